package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciFmcPhoneEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciFmcPhoneRequests;
import de.bravaria.integration.uci.java.v30.types.FmcPhone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the UCP server: the FMC phones of each account, kept in memory (none at the
 * start). A saved phone with an unknown FMC id is created with new FMC and telephone ids; every
 * change is sent as fmcPhonesChangedEvent with all phones of the account.
 */
class FmcStandIn implements UciFmcPhoneRequests {

	private final UcpStandIn standIn;

	private final Map<Integer, List<FmcPhone>> fmcPhones = new ConcurrentHashMap<Integer, List<FmcPhone>>();

	private final AtomicInteger lastId = new AtomicInteger(1000);

	FmcStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		for (StandInAccount account : standIn.getWorld().getAccounts()) {
			fmcPhones.put(account.getId(), new ArrayList<FmcPhone>());
		}
		standIn.addRequests(UciFmcPhoneRequests.class, this);
		standIn.addEvents(UciFmcPhoneEvents.class);
	}

	private int callersAccountId() {
		return standIn.getCaller().getAccount().getId();
	}

	@Override
	public void saveFmcPhone(FmcPhone fmcPhone) throws UciException {
		int accountId = callersAccountId();
		List<FmcPhone> phones = fmcPhones.get(accountId);
		synchronized (phones) {
			int index = indexOf(phones, fmcPhone.getFmcId());
			if (index < 0) {
				fmcPhone.setFmcId(lastId.incrementAndGet());
				fmcPhone.setTelephoneId(lastId.incrementAndGet());
				phones.add(fmcPhone);
			}
			else {
				fmcPhone.setTelephoneId(phones.get(index).getTelephoneId());
				phones.set(index, fmcPhone);
			}
			fmcPhonesChanged(accountId, phones);
		}
	}

	@Override
	public void deleteFmcPhone(FmcPhone fmcPhone) throws UciException {
		int accountId = callersAccountId();
		List<FmcPhone> phones = fmcPhones.get(accountId);
		synchronized (phones) {
			int index = indexOf(phones, fmcPhone.getFmcId());
			if (index < 0) {
				throw new UciException("No FMC phone " + fmcPhone.getFmcId());
			}
			phones.remove(index);
			fmcPhonesChanged(accountId, phones);
		}
	}

	@Override
	public List<FmcPhone> getFmcPhones() throws UciException {
		List<FmcPhone> phones = fmcPhones.get(callersAccountId());
		synchronized (phones) {
			return new ArrayList<FmcPhone>(phones);
		}
	}

	private void fmcPhonesChanged(int accountId, List<FmcPhone> phones) {
		standIn.eventsToAccount(accountId, UciFmcPhoneEvents.class).fmcPhonesChangedEvent(new ArrayList<FmcPhone>(phones));
	}

	private static int indexOf(List<FmcPhone> phones, int fmcId) {
		for (int i = 0; i < phones.size(); i++) {
			if (phones.get(i).getFmcId() == fmcId) {
				return i;
			}
		}
		return -1;
	}
}
