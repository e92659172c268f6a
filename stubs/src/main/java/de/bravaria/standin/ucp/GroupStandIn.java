package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciGroupEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciGroupRequests;
import de.bravaria.integration.uci.java.v30.types.GroupSetting;
import de.bravaria.integration.uci.java.v30.types.PhoneNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * STAND-IN for the UCP server: the groups and the log-on state of their members. The groups come
 * from the "groups" section of the world file (id, name, logonId, phoneNumbers, members: account
 * ids, loggedOn: the account ids logged on at start). Each member's log-on state is its own. A
 * change is sent as groupSettingsChanged, with all group settings of the account, to the
 * account's subscribed clients.
 */
class GroupStandIn implements UciGroupRequests {

	private final UcpStandIn standIn;

	private final List<JSONObject> groups = new ArrayList<JSONObject>();

	/**
	 * By group id: the ids of the accounts logged on to the group.
	 */
	private final Map<String, Set<Integer>> loggedOnAccounts = new ConcurrentHashMap<String, Set<Integer>>();

	GroupStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		JSONArray groupsData = (JSONArray) standIn.getWorld().getSection("groups");
		for (int i = 0; groupsData != null && i < groupsData.size(); i++) {
			JSONObject group = groupsData.getJSONObject(i);
			groups.add(group);
			Set<Integer> loggedOn = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
			JSONArray loggedOnData = group.optJSONArray("loggedOn");
			for (int j = 0; loggedOnData != null && j < loggedOnData.size(); j++) {
				loggedOn.add(loggedOnData.getInt(j));
			}
			loggedOnAccounts.put(group.getString("id"), loggedOn);
		}
		standIn.addRequests(UciGroupRequests.class, this);
		standIn.addEvents(UciGroupEvents.class);
	}

	/**
	 * @return the settings of the groups the account is a member of, with its own log-on state
	 */
	List<GroupSetting> getGroupSettings(int accountId) {
		List<GroupSetting> groupSettings = new ArrayList<GroupSetting>();
		for (JSONObject group : groups) {
			if (isMember(group, accountId)) {
				GroupSetting groupSetting = new GroupSetting();
				groupSetting.setId(group.getString("id"));
				groupSetting.setName(group.getString("name"));
				groupSetting.setLogonId(group.getString("logonId"));
				List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();
				JSONArray phoneNumbersData = group.getJSONArray("phoneNumbers");
				for (int i = 0; i < phoneNumbersData.size(); i++) {
					PhoneNumber phoneNumber = new PhoneNumber();
					phoneNumber.setId(phoneNumbersData.getJSONObject(i).getString("id"));
					phoneNumber.setNumber(phoneNumbersData.getJSONObject(i).getString("number"));
					phoneNumbers.add(phoneNumber);
				}
				groupSetting.setPhoneNumbers(phoneNumbers);
				groupSetting.setLoggedOn(loggedOnAccounts.get(groupSetting.getId()).contains(accountId));
				groupSettings.add(groupSetting);
			}
		}
		return groupSettings;
	}

	private static boolean isMember(JSONObject group, int accountId) {
		JSONArray members = group.getJSONArray("members");
		for (int i = 0; i < members.size(); i++) {
			if (members.getInt(i) == accountId) {
				return true;
			}
		}
		return false;
	}

	private int callersAccountId() {
		return standIn.getCaller().getAccount().getId();
	}

	@Override
	public List<GroupSetting> getGroupSettings() throws UciException {
		return getGroupSettings(callersAccountId());
	}

	@Override
	public void setGroupSetting(GroupSetting groupSetting) throws UciException {
		setGroupSettings(Collections.singletonList(groupSetting));
	}

	/**
	 * Logs the caller on to or off from each group; all must be groups of the caller.
	 */
	@Override
	public synchronized void setGroupSettings(List<GroupSetting> groupSettings) throws UciException {
		int accountId = callersAccountId();
		for (GroupSetting groupSetting : groupSettings) {
			if (!isGroupOf(groupSetting.getId(), accountId)) {
				throw new UciException("The user is no member of the group " + groupSetting.getId() + ".");
			}
		}
		for (GroupSetting groupSetting : groupSettings) {
			if (groupSetting.isLoggedOn()) {
				loggedOnAccounts.get(groupSetting.getId()).add(accountId);
			}
			else {
				loggedOnAccounts.get(groupSetting.getId()).remove(accountId);
			}
		}
		standIn.eventsToAccount(accountId, UciGroupEvents.class).groupSettingsChanged(getGroupSettings(accountId));
	}

	private boolean isGroupOf(String groupId, int accountId) {
		for (JSONObject group : groups) {
			if (group.getString("id").equals(groupId)) {
				return isMember(group, accountId);
			}
		}
		return false;
	}
}
