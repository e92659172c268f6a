package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciFunctionKeyEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciFunctionKeyRequests;
import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.types.CallInfo;
import de.bravaria.integration.uci.java.v30.types.ContactInfo;
import de.bravaria.integration.uci.java.v30.types.FunctionKey;
import de.bravaria.integration.uci.java.v30.types.FunctionKeySearchResult;
import de.bravaria.integration.uci.java.v30.types.Image;
import de.bravaria.integration.uci.java.v30.types.RedirectSetting;
import de.bravaria.integration.uci.java.v30.types.UserState;
import de.bravaria.integration.uci.java.v30.values.CallState;
import de.bravaria.integration.uci.java.v30.values.FunctionKeyState;
import de.bravaria.integration.uci.java.v30.values.FunctionKeyType;
import de.bravaria.integration.uci.java.v30.values.TelephonyState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * STAND-IN for the UCP server: the function keys (busy-lamp fields, quick dials) and the user search.
 * The keys of each account come from the world section "functionKeys" (by account id: [{id, name,
 * type, and accountId of the watched account (busy-lamp field) or number (quick dial)}]). A
 * busy-lamp field shows the watched account's user state, its state the telephony state of the
 * account's calls; each call or user state change of the account is sent to the key's owner as
 * receiveFunctionKeyState. Pressing a key calls the watched account's primary phone or the quick
 * dial number. A search finds accounts as busy-lamp fields; it ends with functionKeySearchTerminates
 * when the client terminates it or after {@link #SEARCH_SECONDS}.
 */
class FunctionKeyStandIn implements UciFunctionKeyRequests, CallObserver {

	private static final Log log = LogFactory.getLog(FunctionKeyStandIn.class);

	private static final int SEARCH_SECONDS = 120;

	private final UcpStandIn standIn;

	/**
	 * The search ids of the running searches of each client.
	 */
	private final Map<StandInClient, Set<String>> searches = new ConcurrentHashMap<StandInClient, Set<String>>();

	private final AtomicInteger lastSearchId = new AtomicInteger();

	private final ScheduledExecutorService searchEnds = Executors.newSingleThreadScheduledExecutor(runnable -> {
		Thread thread = new Thread(runnable, "FunctionKeyStandIn");
		thread.setDaemon(true);
		return thread;
	});

	FunctionKeyStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		standIn.getCalls().addCallObserver(this);
		standIn.addRequests(UciFunctionKeyRequests.class, this);
		standIn.addEvents(UciFunctionKeyEvents.class);
	}

	/**
	 * @return IDLE without calls, RINGING if all calls ring, else BUSY
	 */
	static TelephonyState telephonyState(List<Call> calls) {
		TelephonyState state = TelephonyState.IDLE;
		for (Call call : calls) {
			state = call.getState() == CallState.RINGING && state != TelephonyState.BUSY ? TelephonyState.RINGING : TelephonyState.BUSY;
		}
		return state;
	}

	private List<JSONObject> keysData(int accountId) {
		List<JSONObject> keys = new ArrayList<JSONObject>();
		JSONObject all = (JSONObject) standIn.getWorld().getSection("functionKeys");
		JSONArray accountsKeys = all == null ? null : all.optJSONArray(String.valueOf(accountId));
		for (int i = 0; accountsKeys != null && i < accountsKeys.size(); i++) {
			keys.add(accountsKeys.getJSONObject(i));
		}
		return keys;
	}

	private JSONObject callersKeyData(String functionKeyId) throws UciException {
		for (JSONObject keyData : keysData(standIn.getCaller().getAccount().getId())) {
			if (keyData.getString("id").equals(functionKeyId)) {
				return keyData;
			}
		}
		throw new UciException("There is no function key " + functionKeyId);
	}

	/**
	 * @return the watched account of a busy-lamp field, the account of a quick dial's number, or null
	 */
	private StandInAccount target(JSONObject keyData) {
		return keyData.has("accountId") ? standIn.getWorld().getAccountById(keyData.getInt("accountId"))
				: standIn.getPhones().getAccountOfNumber(keyData.getString("number"));
	}

	/**
	 * @return the number the key calls
	 */
	private String number(JSONObject keyData) throws UciException {
		String number = keyData.has("number") ? keyData.getString("number")
				: standIn.getPhones().getPhoneNumber(standIn.getPhones().getPrimaryPhoneId(keyData.getInt("accountId")));
		if (number == null) {
			throw new UciException("The function key " + keyData.getString("id") + " has no number to call");
		}
		return number;
	}

	private FunctionKey key(JSONObject keyData) {
		FunctionKey key = new FunctionKey();
		key.setId(keyData.getString("id"));
		key.setName(keyData.getString("name"));
		key.setType(FunctionKeyType.valueOf(keyData.getString("type")));
		key.setState(FunctionKeyState.IDLE);
		if (key.getType() == FunctionKeyType.BUSY_LAMP_FIELD) {
			watch(key, target(keyData));
		}
		return key;
	}

	/**
	 * Shows the account's user state and telephony state on the key.
	 */
	private void watch(FunctionKey key, StandInAccount account) {
		UserState userState = standIn.getUserState().getUserStateOf(account.getId());
		userState.setTelephonyState(telephonyState(standIn.getCalls().getCalls(account.getId())));
		key.setUserState(userState);
		key.setState(FunctionKeyState.valueOf(userState.getTelephonyState().name()));
	}

	@Override
	public List<FunctionKey> getFunctionKeys() throws UciException {
		List<FunctionKey> keys = new ArrayList<FunctionKey>();
		for (JSONObject keyData : keysData(standIn.getCaller().getAccount().getId())) {
			keys.add(key(keyData));
		}
		return keys;
	}

	/**
	 * Starts a search of the caller's client with the accounts that match, each as a busy-lamp
	 * field; the search id is the format id if one is given.
	 */
	private FunctionKeySearchResult search(String searchTerm, String formatId, Predicate<StandInAccount> matches) {
		StandInClient client = standIn.getCaller();
		String searchId = formatId == null || formatId.isEmpty() ? "search-" + lastSearchId.incrementAndGet() : formatId;
		Map<String, FunctionKey> keys = new LinkedHashMap<String, FunctionKey>();
		for (StandInAccount account : standIn.getWorld().getAccounts()) {
			if (matches.test(account)) {
				FunctionKey key = new FunctionKey();
				key.setId("account-" + account.getId());
				key.setName(account.getName());
				key.setType(FunctionKeyType.BUSY_LAMP_FIELD);
				watch(key, account);
				keys.put(key.getId(), key);
			}
		}
		FunctionKeySearchResult result = new FunctionKeySearchResult();
		result.setSearchId(searchId);
		result.setSearchTerm(searchTerm);
		result.setResultList(keys);
		searches.computeIfAbsent(client, c -> new CopyOnWriteArraySet<String>()).add(searchId);
		searchEnds.schedule(() -> endSearch(client, searchId), SEARCH_SECONDS, TimeUnit.SECONDS);
		return result;
	}

	/**
	 * Ends the client's running search and tells the client.
	 */
	private void endSearch(StandInClient client, String searchId) {
		if (searches.getOrDefault(client, Collections.<String>emptySet()).remove(searchId) && client.isSubscribed(UciFunctionKeyEvents.class)) {
			try {
				client.events(UciFunctionKeyEvents.class).functionKeySearchTerminates(searchId);
			}
			catch (Exception e) {
				log.warn("Could not send functionKeySearchTerminates to " + client, e);
			}
		}
	}

	private static boolean contains(String text, String part) {
		return text != null && text.toLowerCase().contains(part.toLowerCase());
	}

	@Override
	public FunctionKeySearchResult getAllFunctionKeys() throws UciException {
		return search("", "", account -> true);
	}

	/**
	 * Finds the accounts whose name, login id or e-mail contains the term, or whose phone number
	 * starts with it.
	 */
	@Override
	public FunctionKeySearchResult searchFunctionKeys(String searchString, String formatId) throws UciException {
		return search(searchString, formatId, account -> {
			if (contains(account.getName(), searchString) || contains(account.getLoginId(), searchString)
					|| contains(account.getData().optString("email"), searchString)) {
				return true;
			}
			for (String phoneId : standIn.getPhones().getPhoneIds(account.getId())) {
				if (standIn.getPhones().getPhoneNumber(phoneId).startsWith(searchString)) {
					return true;
				}
			}
			return false;
		});
	}

	@Override
	public FunctionKeySearchResult searchFunctionKeysByJabberId(String searchString, String formatId) throws UciException {
		return search(searchString, formatId, account -> account.getData().optString("jabberId").equalsIgnoreCase(searchString));
	}

	@Override
	public FunctionKeySearchResult searchFunctionKeysByEmail(String searchString, String formatId) throws UciException {
		StandInAccount first = null;
		for (StandInAccount account : standIn.getWorld().getAccounts()) {
			if (first == null && account.getData().optString("email").equalsIgnoreCase(searchString)) {
				first = account;
			}
		}
		StandInAccount found = first;
		return search(searchString, formatId, account -> account == found);
	}

	@Override
	public FunctionKeySearchResult searchFunctionKeysByAccountId(Integer searchString, String formatId) throws UciException {
		return search(String.valueOf(searchString), formatId, account -> searchString != null && account.getId() == searchString);
	}

	@Override
	public void terminateSearchRequest(String searchId) throws UciException {
		endSearch(standIn.getCaller(), searchId);
	}

	/**
	 * Calls the key's number from the phone given first (the primary phone if none).
	 */
	@Override
	public void pressKey(String functionKey, Object... arguments) throws UciException {
		JSONObject keyData = callersKeyData(functionKey);
		String phoneId = arguments != null && arguments.length > 0 && arguments[0] != null ? arguments[0].toString() : "";
		standIn.getCalls().placeCallWithPhone(phoneId, number(keyData), null);
	}

	/**
	 * @return the active redirect settings of the key's account
	 */
	@Override
	public List<RedirectSetting> getRedirectSettingsForKey(String functionKey) throws UciException {
		StandInAccount account = target(callersKeyData(functionKey));
		return account == null ? new ArrayList<RedirectSetting>() : standIn.getUserState().getRedirectSettingsByAccountId(account.getId());
	}

	@Override
	public ContactInfo getContactInfoForKey(String functionKey) throws UciException {
		JSONObject keyData = callersKeyData(functionKey);
		StandInAccount account = target(keyData);
		ContactInfo contactInfo = new ContactInfo();
		contactInfo.setPhone(number(keyData));
		if (account == null) {
			contactInfo.setFamilyName(keyData.getString("name"));
		}
		else {
			contactInfo.setFirstName(account.getData().optString("firstName"));
			contactInfo.setFamilyName(account.getData().optString("lastName", account.getName()));
			contactInfo.setEmail(account.getData().optString("email"));
			contactInfo.setJabberId(account.getData().optString("jabberId"));
		}
		return contactInfo;
	}

	/**
	 * @return the ongoing calls of the key's account
	 */
	@Override
	public List<CallInfo> getCallInfoForKey(String functionKey) throws UciException {
		StandInAccount account = target(callersKeyData(functionKey));
		return account == null ? new ArrayList<CallInfo>() : standIn.getUserState().getCallInfoByAccountId(account.getId());
	}

	/**
	 * @return the avatar image of the key's account, or null
	 */
	@Override
	public Image getImageForKey(String functionKey) throws UciException {
		StandInAccount account = target(callersKeyData(functionKey));
		return account == null ? null : standIn.getUserState().getAvatarImageOf(account.getId());
	}

	@Override
	public void callChanged(StandInAccount owner, Call call) {
		watchedAccountChanged(owner.getId());
	}

	@Override
	public void callEnded(StandInAccount owner, Call call) {
		watchedAccountChanged(owner.getId());
	}

	/**
	 * @param userState the new user state of an account, sent to its busy-lamp fields
	 */
	void userStateChanged(UserState userState) {
		watchedAccountChanged(userState.getAccountId());
	}

	/**
	 * Sends the busy-lamp fields that watch the account to their owners.
	 */
	private void watchedAccountChanged(int accountId) {
		for (StandInAccount owner : standIn.getWorld().getAccounts()) {
			for (JSONObject keyData : keysData(owner.getId())) {
				if (keyData.optInt("accountId", -1) == accountId) {
					standIn.eventsToAccount(owner.getId(), UciFunctionKeyEvents.class).receiveFunctionKeyState(key(keyData));
				}
			}
		}
	}
}
