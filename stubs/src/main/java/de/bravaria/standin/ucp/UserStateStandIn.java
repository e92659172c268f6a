package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciUserStateEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciUserStateRequests;
import de.bravaria.integration.uci.java.v30.types.CallInfo;
import de.bravaria.integration.uci.java.v30.types.Image;
import de.bravaria.integration.uci.java.v30.types.RedirectSetting;
import de.bravaria.integration.uci.java.v30.types.UserState;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the UCP server: the user state of each account (do not disturb, chat presence
 * message). A change is sent as userStateChanged to the account's subscribed clients.
 */
class UserStateStandIn implements UciUserStateRequests {

	private final UcpStandIn standIn;

	private final Map<Integer, UserState> userStates = new ConcurrentHashMap<Integer, UserState>();

	UserStateStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		for (StandInAccount account : standIn.getWorld().getAccounts()) {
			UserState userState = new UserState();
			userState.setAccountId(account.getId());
			userStates.put(account.getId(), userState);
		}
		standIn.addRequests(UciUserStateRequests.class, this);
		standIn.addEvents(UciUserStateEvents.class);
	}

	private UserState callersUserState() {
		return userStates.get(standIn.getCaller().getAccount().getId());
	}

	@Override
	public UserState getUserState() throws UciException {
		UserState userState = callersUserState();
		synchronized (userState) {
			return new UserState(userState);
		}
	}

	@Override
	public void setDoNotDisturbSetting(boolean doNotDisturb) throws UciException {
		UserState userState = callersUserState();
		synchronized (userState) {
			userState.setDoNotDisturbSetting(doNotDisturb);
			userStateChanged(userState);
		}
	}

	@Override
	public void setChatPresenceMessage(String presenceMessage) throws UciException {
		UserState userState = callersUserState();
		synchronized (userState) {
			userState.setChatPresenceMessage(presenceMessage);
			userStateChanged(userState);
		}
	}

	private void userStateChanged(UserState userState) {
		standIn.eventsToAccount(userState.getAccountId(), UciUserStateEvents.class).userStateChanged(new UserState(userState));
	}

	@Override
	public String getUserName() throws UciException {
		return standIn.getCaller().getAccount().getName();
	}

	@Override
	public List<CallInfo> getCallInfoByAccountId(int accountId) throws UciException {
		throw notYetServed();
	}

	@Override
	public List<RedirectSetting> getRedirectSettingsByAccountId(int accountId) throws UciException {
		throw notYetServed();
	}

	@Override
	public List<UserState> getUserStatesByAccountId(List<Integer> accountIds, boolean subscribe) throws UciException {
		throw notYetServed();
	}

	@Override
	public void unsubscribeUserStatesByAccountId(List<Integer> accountIds) throws UciException {
		throw notYetServed();
	}

	@Override
	public void unsubscribeAllUserStates() throws UciException {
		throw notYetServed();
	}

	@Override
	public List<Integer> getSubscribedAccountIds() throws UciException {
		throw notYetServed();
	}

	@Override
	public Image getAvatarImage() throws UciException {
		throw notYetServed();
	}

	@Override
	public void setAvatarImage(Image image) throws UciException {
		throw notYetServed();
	}

	@Override
	public void setAvatarImageFile(File avatarImageFile) throws UciException {
		throw notYetServed();
	}

	private static UciException notYetServed() {
		return new UciException("The stand-in does not serve this request yet.");
	}
}
