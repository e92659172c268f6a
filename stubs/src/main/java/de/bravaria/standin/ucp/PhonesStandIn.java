package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciPhoneEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciPhoneRequests;
import de.bravaria.integration.uci.java.v30.types.PhoneNumber;
import de.bravaria.integration.uci.java.v30.types.PushNotificationSetting;
import de.bravaria.integration.uci.java.v30.types.SoftPhoneConfig;
import de.bravaria.integration.uci.java.v30.types.SoftPhoneRegistrationInfo;
import de.bravaria.integration.uci.java.v30.types.SoftPhoneSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * STAND-IN for the UCP server: the phones of each account (primary phone, display numbers, call waiting, soft phones).
 * The phones ({id, accountId, number}), display numbers ({id, accountId, number}) and the SIP server
 * ({realm, serverAddresses}) come from the world sections "phones", "displayNumbers" and "sipServer";
 * the first phone of an account is its primary phone at the start.
 */
class PhonesStandIn implements UciPhoneRequests {

	private final UcpStandIn standIn;

	/**
	 * By account id; "" for none.
	 */
	private final Map<Integer, String> primaryPhoneIds = new ConcurrentHashMap<Integer, String>();

	/**
	 * By account id; "" for none.
	 */
	private final Map<Integer, String> displayNumberIds = new ConcurrentHashMap<Integer, String>();

	private final Map<Integer, Boolean> callWaitingIndications = new ConcurrentHashMap<Integer, Boolean>();

	/**
	 * The registered soft phones by account id and client uuid.
	 */
	private final Map<String, SoftPhoneConfig> softPhones = new ConcurrentHashMap<String, SoftPhoneConfig>();

	PhonesStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		for (StandInAccount account : standIn.getWorld().getAccounts()) {
			List<String> phoneIds = getPhoneIds(account.getId());
			primaryPhoneIds.put(account.getId(), phoneIds.isEmpty() ? "" : phoneIds.get(0));
			displayNumberIds.put(account.getId(), "");
			callWaitingIndications.put(account.getId(), true);
		}
		standIn.addRequests(UciPhoneRequests.class, this);
		standIn.addEvents(UciPhoneEvents.class);
	}

	private List<JSONObject> entries(String section, int accountId) {
		List<JSONObject> entries = new ArrayList<JSONObject>();
		JSONArray all = (JSONArray) standIn.getWorld().getSection(section);
		for (int i = 0; all != null && i < all.size(); i++) {
			if (all.getJSONObject(i).getInt("accountId") == accountId) {
				entries.add(all.getJSONObject(i));
			}
		}
		return entries;
	}

	private JSONObject phone(String phoneId) {
		JSONArray phones = (JSONArray) standIn.getWorld().getSection("phones");
		for (int i = 0; phones != null && i < phones.size(); i++) {
			if (phones.getJSONObject(i).getString("id").equals(phoneId)) {
				return phones.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * @return the phone ids of the account
	 */
	List<String> getPhoneIds(int accountId) {
		List<String> phoneIds = new ArrayList<String>();
		for (JSONObject phone : entries("phones", accountId)) {
			phoneIds.add(phone.getString("id"));
		}
		return phoneIds;
	}

	/**
	 * @return the number of the phone, or null if there is no such phone
	 */
	String getPhoneNumber(String phoneId) {
		JSONObject phone = phone(phoneId);
		return phone == null ? null : phone.getString("number");
	}

	/**
	 * @return the account whose phone has this number, or null
	 */
	StandInAccount getAccountOfNumber(String number) {
		JSONArray phones = (JSONArray) standIn.getWorld().getSection("phones");
		for (int i = 0; phones != null && i < phones.size(); i++) {
			if (phones.getJSONObject(i).getString("number").equals(number)) {
				return standIn.getWorld().getAccountById(phones.getJSONObject(i).getInt("accountId"));
			}
		}
		return null;
	}

	/**
	 * @return the phone of the account with this id or number, or null
	 */
	String findPhoneId(int accountId, String idOrNumber) {
		for (JSONObject phone : entries("phones", accountId)) {
			if (phone.getString("id").equals(idOrNumber) || phone.getString("number").equals(idOrNumber)) {
				return phone.getString("id");
			}
		}
		return null;
	}

	/**
	 * @return the primary phone of the account, "" for none
	 */
	String getPrimaryPhoneId(int accountId) {
		return primaryPhoneIds.get(accountId);
	}

	/**
	 * @return the number of the account's display number with this id, or null
	 */
	String getDisplayNumber(int accountId, String displayNumberId) {
		for (PhoneNumber number : displayNumbers(accountId)) {
			if (number.getId().equals(displayNumberId)) {
				return number.getNumber();
			}
		}
		return null;
	}

	private List<PhoneNumber> displayNumbers(int accountId) {
		List<PhoneNumber> numbers = new ArrayList<PhoneNumber>();
		for (JSONObject entry : entries("displayNumbers", accountId)) {
			PhoneNumber number = new PhoneNumber();
			number.setId(entry.getString("id"));
			number.setNumber(entry.getString("number"));
			numbers.add(number);
		}
		return numbers;
	}

	private int callersAccountId() {
		return standIn.getCaller().getAccount().getId();
	}

	@Override
	public List<String> getPhoneIds() throws UciException {
		return getPhoneIds(callersAccountId());
	}

	@Override
	public String getPrimaryPhoneId() throws UciException {
		return getPrimaryPhoneId(callersAccountId());
	}

	@Override
	public void setPrimaryPhoneId(String phoneId) throws UciException {
		int accountId = callersAccountId();
		if (phoneId == null) {
			phoneId = "";
		}
		else if (!getPhoneIds(accountId).contains(phoneId)) {
			throw new UciException("Not a phone of the account: " + phoneId);
		}
		primaryPhoneIds.put(accountId, phoneId);
		standIn.eventsToAccount(accountId, UciPhoneEvents.class).primaryPhoneChangedEvent(phoneId);
	}

	@Override
	public String getDisplayNumberId() throws UciException {
		return displayNumberIds.get(callersAccountId());
	}

	@Override
	public void setDisplayNumberId(String displayNumberId) throws UciException {
		int accountId = callersAccountId();
		if (displayNumberId == null) {
			displayNumberId = "";
		}
		else if (!displayNumberId.isEmpty() && getDisplayNumber(accountId, displayNumberId) == null) {
			throw new UciException("Not a display number of the account: " + displayNumberId);
		}
		displayNumberIds.put(accountId, displayNumberId);
	}

	@Override
	public List<PhoneNumber> getAvailableDisplayNumbers() throws UciException {
		return displayNumbers(callersAccountId());
	}

	@Override
	public boolean getCallWaitingIndication() throws UciException {
		return callWaitingIndications.get(callersAccountId());
	}

	@Override
	public void setCallWaitingIndication(boolean sendCwInfo) throws UciException {
		callWaitingIndications.put(callersAccountId(), sendCwInfo);
	}

	@Override
	public boolean isSipPhoneInUse(SoftPhoneSetting setting) throws UciException {
		return softPhones.containsKey(callersAccountId() + "/" + setting.getClientUuid());
	}

	@Override
	public SoftPhoneConfig registerSipPhone(SoftPhoneSetting setting) throws UciException {
		StandInAccount account = standIn.getCaller().getAccount();
		SoftPhoneConfig config = softPhones.computeIfAbsent(account.getId() + "/" + setting.getClientUuid(), key -> {
			SoftPhoneConfig newConfig = new SoftPhoneConfig();
			newConfig.setSipUserId(account.getLoginId() + "-" + setting.getClientUuid().substring(0, 8).toLowerCase());
			newConfig.setSipPassword(UUID.randomUUID().toString().substring(0, 12));
			newConfig.setRealm(sipServer().getString("realm"));
			return newConfig;
		});
		SoftPhoneRegistrationInfo info = new SoftPhoneRegistrationInfo();
		info.setSipUserId(config.getSipUserId());
		standIn.eventsToAccount(account.getId(), UciPhoneEvents.class).newSoftPhoneRegisteredEvent(info);
		return config;
	}

	@Override
	public SoftPhoneConfig registerSipPhoneWithPushNotifications(SoftPhoneSetting setting, PushNotificationSetting pushNotificationSetting) throws UciException {
		return registerSipPhone(setting);
	}

	@Override
	public List<String> getAvailableServerAddresses() throws UciException {
		List<String> addresses = new ArrayList<String>();
		JSONArray serverAddresses = sipServer().getJSONArray("serverAddresses");
		for (int i = 0; i < serverAddresses.size(); i++) {
			addresses.add(serverAddresses.getString(i));
		}
		return addresses;
	}

	private JSONObject sipServer() {
		return (JSONObject) standIn.getWorld().getSection("sipServer");
	}
}
