/*
 * Backs a Swing user-state panel by linking bound properties and button actions to the UCI
 * user-state and account requests. setUciServiceRequests must run first: it fetches both request
 * interfaces, registers this object for user-state events and records the logged-in account id,
 * and until then the request fields stay null. Server events and manual fetches both end in
 * property setters, which notify the view through the shared PropertyChangeSupport. Each button
 * gets a stored ActionListener that calls one do/get method. That method reads input the view has
 * written through setters (account ids, search term, search-type flags, login, message). It then
 * updates properties, fills the user-data table model or shows a message through GeneralViewTasks.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.examples.uci30.swing.view.ToolTipCellRenderer;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciUserStateEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciAccountRequests;
import de.bravaria.integration.uci.java.v30.messages.requests.UciUserStateRequests;
import de.bravaria.integration.uci.java.v30.types.CallInfo;
import de.bravaria.integration.uci.java.v30.types.Image;
import de.bravaria.integration.uci.java.v30.types.RedirectSetting;
import de.bravaria.integration.uci.java.v30.types.UserData;
import de.bravaria.integration.uci.java.v30.types.UserDataSearchType;
import de.bravaria.integration.uci.java.v30.types.UserState;
import de.bravaria.integration.uci.java.v30.values.CallInfoState;
import de.bravaria.integration.uci.java.v30.values.ChatPresence;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingDestinationType;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingType;
import de.bravaria.integration.uci.java.v30.values.TelephonyState;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements UciUserStateEvents so the service client can call userStateChanged and accountRemoved
 * on this instance once it is subscribed.
 */
public class UserStateViewModel implements UciUserStateEvents {

	private UciUserStateRequests userStateRequests;
	private UciAccountRequests uciAccountRequests;
    /**
     * Set once in setUciServiceRequests and read by userStateChanged to pick out the logged-in
     * user's own state; it stays 0 until that call.
     */
    private int loggedInAccountId;

	public UserStateViewModel(GeneralViewTasks generalViewTasks) {
		this.generalViewTasks = generalViewTasks;
	}

	/**
	 * Order matters: both request interfaces must be fetched before the event subscription and the
	 * initial getUserState call use them. Any UciException is passed to the caller, leaving the
	 * remaining steps undone.
	 */
	public void setUciServiceRequests(UciServiceRequests uciServiceRequests) throws UciException {
		userStateRequests = uciServiceRequests.getRequests(UciUserStateRequests.class);
		uciAccountRequests = uciServiceRequests.getRequests(UciAccountRequests.class);
		uciServiceRequests.subscribeEventsAsync(this, UciUserStateEvents.class);

        // Only the account id is taken from this first state; the displayed properties are filled
        // later by doGetUserState or by incoming events.
        loggedInAccountId = userStateRequests.getUserState().getAccountId();
	}

	@Override
	public void userStateChanged(UserState state) {
		// only the logged-in user's own state is reflected in the view
		if (state.getAccountId() == loggedInAccountId) {
			// Each setter fires only when the value really changes, because PropertyChangeSupport
			// skips events whose old and new values are equal and non-null. A repeated identical
			// state therefore leaves the view quiet.
			setChatPresence(state.getChatPresence());
			setChatPresenceMessage(state.getChatPresenceMessage());
			setAvatarHash(state.getAvatarHash());
			setRedirectAlwaysActive(state.isRedirectAlwaysActive());
			setTelephonyState(state.getTelephonyState());
			setDoNotDisturbSetting(state.isDoNotDisturbSetting());
		}
	}

	@Override
	public void accountRemoved(int accountId) {
		// The removed account is only reported to the user; no property or subscription here is
		// changed.
		generalViewTasks.displayInfo("accountRemoved event", "The account with the id " + accountId + " was removed.");
	}

	/**
	 * Runs the search with the current term and the searchTypes list and replaces the table
	 * contents with the result. Unlike the other actions, a UciException here is rethrown
	 * unchecked, so it leaves the action listener instead of being printed.
	 */
	protected void doSearchUserData() {
		try {
			List<UserData> userdata = uciAccountRequests.searchUserData(searchTearm, searchTypes);
			userDataTableModel.setInput(userdata);
		} catch (UciException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sends the parsed id list together with the flag from setSubscribeUserStateByAccountId. The
	 * call's result is not used here; later changes reach this object only through
	 * userStateChanged, which ignores other accounts.
	 */
	protected void doGetUserStateByAccountId() {
		try {
			userStateRequests.getUserStatesByAccountId(getAccountIdList(), subscribeUserStateByAccountId);
		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the comma-separated input into ids. For example " 12, 7,, " splits into " 12", " 7",
	 * "", " ", trims to "12", "7", "", "" and keeps [12, 7]. A non-numeric entry throws
	 * NumberFormatException, which the callers' UciException handlers do not catch. A null
	 * accountIds fails at split.
	 */
	private List<Integer> getAccountIdList() {
		return  Arrays.stream(accountIds.split(","))
				.map(String::trim)
				.filter(StringUtils::isNotEmpty)
				.map(Integer::parseInt)
				.collect(Collectors.toList());
	}

	/**
	 * Uses the same parsing as the subscribe action, so the same id text can be reused to undo a
	 * subscription.
	 */
	protected void doUnsubscribeUserStateByAccountId() {
		try {
			userStateRequests.unsubscribeUserStatesByAccountId(getAccountIdList());
		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the server's subscribed ids back into the input field as a comma-joined string. For
	 * example [3, 9] becomes "3,9", which getAccountIdList parses back to the same list.
	 */
	protected void getSubscribedAccountIds() {
		try {
			String old = accountIds;
			accountIds = userStateRequests.getSubscribedAccountIds().stream().map(String::valueOf).collect(Collectors.joining(","));
			// setAccountIds fires no event, so this explicit notification is what makes the view
			// show the fetched ids.
			changeSupport.firePropertyChange(PROPERTY_ACCOUNT_ID_INPUT, old, accountIds);
		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	protected void getCallInfoByAccountId() {
		try {
			// The single accountId text is parsed here; an empty or non-numeric value throws
			// NumberFormatException before any request is sent.
			List<CallInfo> callInfos = userStateRequests.getCallInfoByAccountId(Integer.parseInt(accountId));
			if(callInfos.isEmpty()) {
				// An empty list may also mean missing permission, so the message covers both
				// cases.
				generalViewTasks.displayInfo("Call infos", "No active calls or no permission to see them.");
			} else {
				generalViewTasks.displayInfo("Call infos", "Active calls:\n" + callInfos.stream().map(this::stringifyCallInfos).collect(Collectors.joining("\n")));
			}
		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats one call for the info dialog. A RINGING call with number 100 gives "Incoming call
	 * from 100 (desc)". An ACTIVE call with duration 42 gives "Active call from 100 (desc) since
	 * 42 seconds.". Any other state is printed through its toString.
	 */
	private String stringifyCallInfos(CallInfo call) {
		if(call.getState() == CallInfoState.RINGING) {
			return "Incoming call from " + call.getNumber() + " (" + call.getDescription() + ")";
		} else if (call.getState() == CallInfoState.ACTIVE){
			return "Active call from " + call.getNumber() + " (" + call.getDescription() + ") since " + call.getDuration() + " seconds.";
		} else {
			return call.getState() + " from " + call.getNumber() + " (" + call.getDescription() + ")";
		}
	}

	protected void getRedirectSettingsByAccountId() {
		try {
			// Same parsing rule as getCallInfoByAccountId: the accountId text must be a valid int.
			List<RedirectSetting> redirects = userStateRequests.getRedirectSettingsByAccountId(Integer.parseInt(accountId));
			if(redirects.isEmpty()) {
				generalViewTasks.displayInfo("Redirect settings", "No enabled redirect settings.");
			} else {
				generalViewTasks.displayInfo("Redirect settings", "Active redirect settings:\n" + redirects.stream().map(this::stringifyRedirectSetting).collect(Collectors.joining("\n")));
			}
		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one line per redirect. For example a TIMEOUT redirect with timeout 20 to VOICEMAIL,
	 * whose destination equals the id of a mailbox named Main with id 5, gives "TIMEOUT(20s) =>
	 * VOICEMAIL: Main (5)", with the types printed by their toString.
	 */
	private String stringifyRedirectSetting(RedirectSetting redir) {
		StringBuilder result = new StringBuilder();
		result.append(redir.getType());
		if(redir.getType() == RedirectSettingType.TIMEOUT) {
			result.append("(").append(redir.getTimeout()).append("s)");
		}
		result.append(" => ");

		result.append(redir.getDestinationType()).append(": ");

		if(redir.getDestinationType() == RedirectSettingDestinationType.VOICEMAIL) {
			var mailboxDestination = redir.getDestination();
			// The destination is looked up among the setting's own mailboxes by id so that a
			// readable name can be shown next to it.
			var mailbox = redir.getMailboxes().stream()
					.filter(mb -> mb.getId().equals(mailboxDestination))
					.findFirst()
					.orElse(null);
			if(mailbox != null) {
				result.append(mailbox.getName()).append(" (").append(redir.getDestination()).append(")");
			} else {
				// When no mailbox id matches, only the raw destination is printed.
				result.append(redir.getDestination());
			}
		} else {
			result.append(redir.getDestination());
		}
		return result.toString();
	}

	protected void doUnsubscribeAll() {
		try {
			// Affects only server-side subscriptions; the accountIds input is left as typed.
			userStateRequests.unsubscribeAllUserStates();
		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	private void doGetUserState() {
		try {
			userStateChanged(userStateRequests.getUserState());
		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	private void doGetAvatarHash() {
		try {
			// Uses the login typed into the login field. The hash is only shown in a dialog; the
			// avatarHash property is left unchanged.
			String avatarImageHashByLogin = uciAccountRequests.getAvatarImageHashByLogin(loginInput);
			generalViewTasks.displayInfo("AvatarHash", avatarImageHashByLogin);
		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	private void doGetPasswordChangeRequired() {
		try {
			boolean passwordChangeRequired = uciAccountRequests.getPasswordChangeRequired();
			generalViewTasks.displayInfo("PasswordChangeRequired",Boolean.toString(passwordChangeRequired));
		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	private void doSetChatPresenceMessage() {
		try {
			// Sends the message currently held in the property, so the view must have called
			// setChatPresenceMessage before this action runs.
			userStateRequests.setChatPresenceMessage(chatPresenceMessage);
		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	private void doSetDoNotDisturbSetting() {
		try {
			// Sends the current property value, which the view updates through
			// setDoNotDisturbSetting.
			userStateRequests.setDoNotDisturbSetting(doNotDisturbSetting);
		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	private void doGetAvatarImage() {
		try {
			Image image = userStateRequests.getAvatarImage();
			// No image from the server clears the avatar.
			if (image == null) {
				setAvatar(null);
			} else {
				Icon icon = scaleImageToIcon(image, 64);
				// A null icon means the data could not be decoded, and then the previous avatar
				// stays as it is.
				if (icon != null) {
					setAvatar(icon);
				}
			}
		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	private void doGetUserName() {
		try {
			setUserName(userStateRequests.getUserName());
		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the image bytes with the first ImageIO reader registered for the image's MIME type
	 * and returns null if there is none or reading fails. The result is stretched to size by size
	 * without keeping the aspect ratio, so a 128x64 image at size 64 becomes 64x64.
	 */
	public static Icon scaleImageToIcon(Image image, int size) {
		try {
			ImageReader reader = getImageReaderForMimeType(image.getMimeType());

			if (reader == null) {
				return null;
			}

			MemoryCacheImageInputStream input = new MemoryCacheImageInputStream(new ByteArrayInputStream(image.getData()));
			BufferedImage bufferedImage;
			try {
				reader.setInput(input);
				// Only the first frame (index 0) is read, so for multi-frame formats only that
				// frame is shown.
				bufferedImage = reader.read(0);
			} finally {
				// The finally block releases the reader and the stream even when read throws,
				// before the IOException reaches the outer handler.
				reader.dispose();
				input.close();
			}
			return new ImageIcon(bufferedImage.getScaledInstance(size, size, java.awt.Image.SCALE_SMOOTH));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void doSetAvatarImage() {
		try {
			// A null file from the chooser means nothing is uploaded; the view's avatar is not
			// refreshed by this method.
			File file = generalViewTasks.selectFile(new ImageFileFilter());
			if (file != null) {
				userStateRequests.setAvatarImageFile(file);
			}
		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no reader is registered for the MIME type, which callers treat as
	 * undecodable.
	 */
	private static ImageReader getImageReaderForMimeType(String mimeType) {
		Iterator<ImageReader> readers = ImageIO.getImageReadersByMIMEType(mimeType);

		if (readers.hasNext()) {
			return readers.next();
		}

		return null;
	}

	/**
	 * Each listener ignores the event object and only calls its method. The fields are final, so
	 * every getter returns the same instance.
	 */
	private final ActionListener getAvatarImageActionListener = e -> doGetAvatarImage();

	private final ActionListener setAvatarImageActionListener = e -> doSetAvatarImage();

	private final ActionListener getUserStateActionListener = e -> doGetUserState();

	private final ActionListener setChatPresenceMessageActionListener = e -> doSetChatPresenceMessage();

	private final ActionListener setDoNotDisturbSettingActionListener = e -> doSetDoNotDisturbSetting();

	private final ActionListener userNameActionListener = e -> doGetUserName();

	private final ActionListener getAvatarHashByLoginActionListener = e -> doGetAvatarHash();

	private final ActionListener getPasswordChangeRequiredActionListener = e -> doGetPasswordChangeRequired();

	private final ActionListener searchUserDataActionListener = e -> doSearchUserData();

	private final ActionListener getUserStateByAccountIdActionListener = e -> doGetUserStateByAccountId();

	private final ActionListener unsubscribeUserStateByAccountIdActionListener = e -> doUnsubscribeUserStateByAccountId();

	private final ActionListener unsubscribeAllActionListener = e -> doUnsubscribeAll();

	private final ActionListener getSubscribedAccountIdsActionListener = e -> getSubscribedAccountIds();

	private final ActionListener getRedirectSettingsByAccountIdActionListener = e -> getRedirectSettingsByAccountId();

	private final ActionListener getCallInfoByAccountIdActionListener = e -> getCallInfoByAccountId();

	private final GeneralViewTasks generalViewTasks;
	private boolean doNotDisturbSetting;
	private boolean redirectAlwaysActive;
	private ChatPresence chatPresence;
	/**
	 * Starts as an empty string, so the message differs from null before the first server state
	 * arrives.
	 */
	private String chatPresenceMessage = "";
	private String loginInput = "";
	private String avatarHash;
	private TelephonyState telephonyState;
	private Icon avatar;
	private String userName;
	/**
	 * Holds the raw comma-separated text; it stays null until the view or getSubscribedAccountIds
	 * sets it.
	 */
	private String accountIds;
	private String accountId;
	private boolean subscribeUserStateByAccountId;
	private String searchTearm;
	/**
	 * Copied into an ArrayList because List.of is immutable and setSearchType changes this list.
	 * Name search is enabled from the start.
	 */
	private List<UserDataSearchType> searchTypes = new ArrayList<>(List.of(UserDataSearchType.SearchByName));
	/**
	 * The map gives a computed value for the "# numbers" column; a user with three phone numbers
	 * shows "3  (ℹ)", pointing to the tooltip that lists them. The other column names are handled
	 * by SimpleBeanTableModel.
	 */
	private final SimpleBeanTableModel<UserData> userDataTableModel = new SimpleBeanTableModel<>(
			new String[] { "accountId", "firstName", "lastName", "email", "# numbers" },
			Map.of("# numbers", user -> user.getPhoneNumbers().size() + "  (ℹ)")	);

	/**
	 * Builds the multi-line tooltip for a table row and uses only the row index, so the text is
	 * the same for every column of that row. Lines are separated by "\r\n".
	 */
	private final ToolTipCellRenderer.TableToolTipProvider userDataTooltipProvider = (table, value, isSelected, hasFocus, row, column)
			-> {
		UserData userData = userDataTableModel.getElementAt(row);
		return userData.getFirstName() + " " + userData.getLastName() + "\r\n"
				+  userData.getPhoneNumbers().size() + " Numbers: \r\n"
				+ userData.getPhoneNumbers().stream()
				.map(number -> {
					String bulletPoint = "-";
					// Numbers whose id equals the user's primary internal or primary external
					// number id are marked with "*"; all others get "-".
					if(number.getTelephoneNumberId() == userData.getPrimaryInternalNumberId() || number.getTelephoneNumberId() == userData.getPrimaryExternalNumberId()) {
						bulletPoint = "*";
					}
					StringBuilder line = new StringBuilder();
					line.append(bulletPoint).append(" ");
					line.append(number.getNationalPrefix() + number.getLocalPrefix() + number.getPhoneNumber());
					line.append(number.isInternalNumber() ? " (int)" : " (ext)");
					if(number.isFaxNumber()) {
						line.append(" (fax)");
					}
					// The number id is appended in brackets so an entry can be matched to the
					// primary ids used for the marker.
					line.append(" [" + number.getTelephoneNumberId() + "]");
					return line.toString();
				})
				.collect(Collectors.joining("\r\n"));
	};

	/**
	 * Every setter fires through this instance, with this view model as the event source.
	 */
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/**
	 * Listeners tell properties apart by these names, so a renamed constant must match what the
	 * view binds to.
	 */
	public static final String PROPERTY_DO_NOT_DISTURB_SETTING = "doNotDisturbSetting";
	public static final String PROPERTY_REDIRECT_ALWAYS_ACTIVE = "redirectAlwaysActive";
	public static final String PROPERTY_CHAT_PRESENCE = "chatPresence";
	public static final String PROPERTY_CHAT_PRESENCE_MESSAGE = "chatPresenceMessage";
	public static final String PROPERTY_LOGIN_INPUT = "loginInput";
	public static final String PROPERTY_AVATAR_HASH = "avatarHash";
	public static final String PROPERTY_TELEPHONY_STATE = "telephonyState";
	public static final String PROPERTY_AVATAR = "avatar";
	public static final String PROPERTY_USER_NAME = "userName";
	/**
	 * The value "accountIds" is the event name for the comma-separated id input, as fired by
	 * getSubscribedAccountIds.
	 */
	public static final String PROPERTY_ACCOUNT_ID_INPUT = "accountIds";
	public static final String PROPERTY_SUBSCRIBE_USERSTATE_BY_ACC_ID = "subscribeUserStateByAccountId";
	public static final String PROPERTY_SEARCH_TERM = "searchTerm";

	public static final String PROPERTY_SEARCH_BY_EMAIL = "searchByEmail";
	public static final String PROPERTY_SEARCH_BY_JABBERID = "searchByJabberId";
	public static final String PROPERTY_SEARCH_BY_ACCOUNTID = "searchByAccountId";
	public static final String PROPERTY_SEARCH_BY_PHONENUMBER = "searchByPhoneNumber";
	public static final String PROPERTY_SEARCH_BY_NAME = "searchByName";
	public static final String PROPERTY_ACCOUNT_ID = "accountId";

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Returns every constant of the enum, in declaration order.
	 */
	public TelephonyState[] getTelephonyStateValues() {
		return TelephonyState.values();
	}

	public ChatPresence[] getChatPresenceValues() {
		return ChatPresence.values();
	}

	public ActionListener getGetUserStateActionListener() {
		return getUserStateActionListener;
	}

	public ActionListener getSetChatPresenceMessageActionListener() {
		return setChatPresenceMessageActionListener;
	}

	public ActionListener getSetDoNotDisturbSettingActionListener() {
		return setDoNotDisturbSettingActionListener;
	}

	public ActionListener getGetAvatarImageActionListener() {
		return getAvatarImageActionListener;
	}

	public ActionListener getUserNameActionListener() {
		return userNameActionListener;
	}

	public ActionListener getGetAvatarHashByLoginActionListener() {
		return getAvatarHashByLoginActionListener;
	}

	public ActionListener getSetAvatarImageActionListener() {
		return setAvatarImageActionListener;
	}

	public boolean getDoNotDisturbSetting() {
		return doNotDisturbSetting;
	}

	public void setDoNotDisturbSetting(boolean doNotDisturbSetting) {
		boolean old = this.doNotDisturbSetting;
		this.doNotDisturbSetting = doNotDisturbSetting;
		// The boolean overload fires only when old and new differ.
		changeSupport.firePropertyChange(PROPERTY_DO_NOT_DISTURB_SETTING, old, doNotDisturbSetting);
	}

	public boolean isRedirectAlwaysActive() {
		return redirectAlwaysActive;
	}

	public void setRedirectAlwaysActive(boolean redirectAlwaysActive) {
		boolean old = this.redirectAlwaysActive;
		this.redirectAlwaysActive = redirectAlwaysActive;
		changeSupport.firePropertyChange(PROPERTY_REDIRECT_ALWAYS_ACTIVE, old, redirectAlwaysActive);
	}

	public ChatPresence getChatPresence() {
		return chatPresence;
	}

	public void setChatPresence(ChatPresence chatPresence) {
		ChatPresence old = this.chatPresence;
		this.chatPresence = chatPresence;
		changeSupport.firePropertyChange(PROPERTY_CHAT_PRESENCE, old, chatPresence);
	}

	public String getChatPresenceMessage() {
		return chatPresenceMessage;
	}

	public void setChatPresenceMessage(String chatPresenceMessage) {
		String old = this.chatPresenceMessage;
		this.chatPresenceMessage = chatPresenceMessage;
		changeSupport.firePropertyChange(PROPERTY_CHAT_PRESENCE_MESSAGE, old, chatPresenceMessage);
	}

	public void setLoginInput(String loginInput) {
		String old = this.loginInput;
		this.loginInput = loginInput;
		changeSupport.firePropertyChange(PROPERTY_LOGIN_INPUT, old, loginInput);
	}

	public String getLoginInput() {
		return loginInput;
	}

	public String getAvatarHash() {
		return avatarHash;
	}

	public void setAvatarHash(String avatarHash) {
		String old = this.avatarHash;
		this.avatarHash = avatarHash;
		// Comes from server state events; doGetAvatarHash reports a hash but does not change it.
		changeSupport.firePropertyChange(PROPERTY_AVATAR_HASH, old, avatarHash);
	}

	public TelephonyState getTelephonyState() {
		return telephonyState;
	}

	public void setTelephonyState(TelephonyState telephonyState) {
		TelephonyState old = this.telephonyState;
		this.telephonyState = telephonyState;
		changeSupport.firePropertyChange(PROPERTY_TELEPHONY_STATE, old, telephonyState);
	}

	public Icon getAvatar() {
		return avatar;
	}

	public void setAvatar(Icon avatar) {
		Icon old = this.avatar;
		this.avatar = avatar;
		// Icons are compared with equals, so setting the same icon again fires nothing, while a
		// newly scaled copy of the same image fires.
		changeSupport.firePropertyChange(PROPERTY_AVATAR, old, avatar);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		String old = this.userName;
		this.userName = userName;
		changeSupport.firePropertyChange(PROPERTY_USER_NAME, old, userName);
	}

	public ActionListener getGetPasswordChangeRequiredActionListener() {
		return getPasswordChangeRequiredActionListener;
	}

	public ActionListener getGetUserStateByAccountIdActionListener() {
		return getUserStateByAccountIdActionListener;
	}

	public ActionListener getUnsubscribeUserStateByAccountIdActionListener() {
		return unsubscribeUserStateByAccountIdActionListener;
	}

	public ActionListener getUnsubscribeAllActionListener() {
		return unsubscribeAllActionListener;
	}

	public ActionListener getGetSubscribedAccountIdsActionListener() {
		return getSubscribedAccountIdsActionListener;
	}

	public String getAccountIds() {
		return accountIds;
	}

	public void setAccountIds(String accountIds) {
		// Fires no event; the text is parsed only when an id-based action runs.
		this.accountIds = accountIds;
	}

	public boolean isSubscribeUserStateByAccountId() {
		return subscribeUserStateByAccountId;
	}

	public void setSubscribeUserStateByAccountId(boolean subscribeUserStateByAccountId) {
		// Read only by doGetUserStateByAccountId, as the flag sent with the id list.
		this.subscribeUserStateByAccountId = subscribeUserStateByAccountId;
	}

	public String getSearchTerm() {
		return searchTearm;
	}

	public void setSearchTerm(String searchTearm) {
		// Fires no event; doSearchUserData reads the value when the search action runs.
		this.searchTearm = searchTearm;
	}

	public boolean isSearchByEmail() {
		return searchTypes.contains(UserDataSearchType.SearchByEmail);
	}

	public void setSearchByEmail(boolean searchByEmail) {
		setSearchType(searchByEmail, UserDataSearchType.SearchByEmail);
	}

	public boolean isSearchByJabberId() {
		return searchTypes.contains(UserDataSearchType.SearchByJabberId);
	}

	public void setSearchByJabberId(boolean searchByJabberId) {
		setSearchType(searchByJabberId, UserDataSearchType.SearchByJabberId);
	}

	public boolean isSearchByAccountId() {
		return searchTypes.contains(UserDataSearchType.SearchByAccountId);
	}

	public void setSearchByAccountId(boolean searchByAccountId) {
		setSearchType(searchByAccountId, UserDataSearchType.SearchByAccountId);
	}

	public boolean isSearchByPhoneNumber() {
		return searchTypes.contains(UserDataSearchType.SearchByPhoneNumber);
	}

	public void setSearchByPhoneNumber(boolean searchByPhoneNumber) {
		setSearchType(searchByPhoneNumber, UserDataSearchType.SearchByPhoneNumber);
	}

	public boolean isSearchByName() {
		return searchTypes.contains(UserDataSearchType.SearchByName);
	}

	public void setSearchByName(boolean searchByName) {
		setSearchType(searchByName, UserDataSearchType.SearchByName);
	}

	/**
	 * Adding does not check for duplicates, so enabling a type twice stores it twice, and then one
	 * disable removes only one copy and the type stays active.
	 */
	private void setSearchType(boolean active, UserDataSearchType searchType) {
		if(active) {
			searchTypes.add(searchType);
		} else {
			searchTypes.remove(searchType);
		}
	}

	public ActionListener getSearchUserDataActionListener() {
		return searchUserDataActionListener;
	}

	public SimpleBeanTableModel<UserData> getUserDataTableModel() {
		return userDataTableModel;
	}

	public ToolTipCellRenderer.TableToolTipProvider getUserDataTooltipProvider() {
		return userDataTooltipProvider;
	}

	public ActionListener getGetRedirectSettingsByAccountIdActionListener() {
		return getRedirectSettingsByAccountIdActionListener;
	}

	public ActionListener getGetCallInfoByAccountIdActionListener() {
		return getCallInfoByAccountIdActionListener;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		// Stored as text and parsed with Integer.parseInt only by the call-info and redirect
		// actions.
		this.accountId = accountId;
	}
}
