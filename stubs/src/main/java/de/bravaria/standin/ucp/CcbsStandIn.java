package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciCcbsCallEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciCcbsCallRequests;
import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.types.CcbsCall;
import de.bravaria.integration.uci.java.v30.values.CcbsAccountState;
import de.bravaria.integration.uci.java.v30.values.CcbsCallState;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

/**
 * STAND-IN for the UCP server: CCBS (call completion on busy subscriber) calls and the account state.
 * A call that an account places to a busy number (world section "ccbs": "busyNumbers") offers a CCBS
 * call (AVAILABLE, with the id of the call) to the account, unless the section's "disabledAccountIds"
 * disable CCBS for it. A CCBS request makes the CCBS call ACTIVE; removing it makes it INACTIVE, and
 * it is gone. Each change is sent as receiveCcbsCallState to the account's subscribed clients.
 */
class CcbsStandIn implements UciCcbsCallRequests, CallObserver {

	private final UcpStandIn standIn;

	private final List<Object> busyNumbers;

	private final List<Object> disabledAccountIds;

	/**
	 * By account id, then by CCBS call id.
	 */
	private final Map<Integer, Map<String, CcbsCall>> ccbsCalls = new LinkedHashMap<Integer, Map<String, CcbsCall>>();

	/**
	 * The calls to busy numbers that offered a CCBS call, until they end.
	 */
	private final Set<String> offeringCallIds = new HashSet<String>();

	CcbsStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		JSONObject data = (JSONObject) standIn.getWorld().getSection("ccbs");
		busyNumbers = data == null ? new ArrayList<Object>() : data.getJSONArray("busyNumbers");
		disabledAccountIds = data == null ? new ArrayList<Object>() : data.getJSONArray("disabledAccountIds");
		standIn.getCalls().addCallObserver(this);
		standIn.addRequests(UciCcbsCallRequests.class, this);
		standIn.addEvents(UciCcbsCallEvents.class);
	}

	@Override
	public synchronized void callChanged(StandInAccount owner, Call call) {
		if (call.isCaller() && busyNumbers.contains(call.getCalledNumber()) && accountState(owner) == CcbsAccountState.ENABLED
				&& offeringCallIds.add(call.getId())) {
			CcbsCall ccbsCall = new CcbsCall();
			ccbsCall.setId(call.getId());
			ccbsCall.setCcbsCallState(CcbsCallState.AVAILABLE);
			ccbsCall.setTimestamp(new Date());
			ccbsCall.setCalledNumber(call.getCalledNumber());
			ccbsCall.setCalledName(call.getCalledName());
			ccbsCall.setCallerNumber(call.getCallerNumber());
			ccbsCall.setCallerName(call.getCallerName());
			ccbsCall.setGroupId(call.getGroupId());
			ccbsCall.setCaller(true);
			accountsCcbsCalls(owner.getId()).put(ccbsCall.getId(), ccbsCall);
			changed(owner.getId(), ccbsCall);
		}
	}

	@Override
	public synchronized void callEnded(StandInAccount owner, Call call) {
		offeringCallIds.remove(call.getId());
	}

	@Override
	public synchronized List<CcbsCall> getAllCcbsCalls() throws UciException {
		List<CcbsCall> calls = new ArrayList<CcbsCall>();
		for (CcbsCall ccbsCall : accountsCcbsCalls(callersAccountId()).values()) {
			calls.add(copy(ccbsCall));
		}
		return calls;
	}

	@Override
	public CcbsAccountState getCcbsAccountState() throws UciException {
		return accountState(standIn.getCaller().getAccount());
	}

	@Override
	public synchronized void removeAvailableCcbs(String ccbsCallId) throws UciException {
		CcbsCall ccbsCall = callersCcbsCall(ccbsCallId);
		accountsCcbsCalls(callersAccountId()).remove(ccbsCallId);
		ccbsCall.setCcbsCallState(CcbsCallState.INACTIVE);
		changed(callersAccountId(), ccbsCall);
	}

	@Override
	public synchronized void ccbs(String ccbsCallId) throws UciException {
		CcbsCall ccbsCall = callersCcbsCall(ccbsCallId);
		ccbsCall.setCcbsCallState(CcbsCallState.ACTIVE);
		changed(callersAccountId(), ccbsCall);
	}

	private CcbsAccountState accountState(StandInAccount account) {
		return disabledAccountIds.contains(account.getId()) ? CcbsAccountState.DISABLED : CcbsAccountState.ENABLED;
	}

	private Map<String, CcbsCall> accountsCcbsCalls(int accountId) {
		return ccbsCalls.computeIfAbsent(accountId, id -> new LinkedHashMap<String, CcbsCall>());
	}

	private int callersAccountId() {
		return standIn.getCaller().getAccount().getId();
	}

	private CcbsCall callersCcbsCall(String ccbsCallId) throws UciException {
		CcbsCall ccbsCall = accountsCcbsCalls(callersAccountId()).get(ccbsCallId);
		if (ccbsCall == null) {
			throw new UciException("No CCBS call " + ccbsCallId);
		}
		return ccbsCall;
	}

	private void changed(int accountId, CcbsCall ccbsCall) {
		standIn.eventsToAccount(accountId, UciCcbsCallEvents.class).receiveCcbsCallState(copy(ccbsCall));
	}

	/**
	 * @return a copy with the duration (seconds since it was offered) up to now
	 */
	private static CcbsCall copy(CcbsCall ccbsCall) {
		CcbsCall copy = new CcbsCall();
		copy.setId(ccbsCall.getId());
		copy.setCcbsCallState(ccbsCall.getCcbsCallState());
		copy.setTimestamp(ccbsCall.getTimestamp());
		copy.setCalledNumber(ccbsCall.getCalledNumber());
		copy.setCalledName(ccbsCall.getCalledName());
		copy.setCallerNumber(ccbsCall.getCallerNumber());
		copy.setCallerName(ccbsCall.getCallerName());
		copy.setGroupId(ccbsCall.getGroupId());
		copy.setCaller(ccbsCall.isCaller());
		copy.setDuration((int) ((System.currentTimeMillis() - ccbsCall.getTimestamp().getTime()) / 1000));
		return copy;
	}
}
