package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciUserStateEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciUserStateRequests;
import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.types.CallInfo;
import de.bravaria.integration.uci.java.v30.types.Image;
import de.bravaria.integration.uci.java.v30.types.RedirectSetting;
import de.bravaria.integration.uci.java.v30.types.UserState;
import de.bravaria.integration.uci.java.v30.values.CallInfoState;
import de.bravaria.integration.uci.java.v30.values.CallState;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * STAND-IN for the UCP server: the user state of each account (do not disturb, chat presence
 * message, avatar image and its hash; the telephony state and the redirect-always flag come from
 * the calls and redirect areas). A change is sent as userStateChanged to the account's subscribed
 * clients and to the clients that subscribed the account's state by its id.
 */
class UserStateStandIn implements UciUserStateRequests {

	private static final Log log = LogFactory.getLog(UserStateStandIn.class);

	private final UcpStandIn standIn;

	private final Map<Integer, UserState> userStates = new ConcurrentHashMap<Integer, UserState>();

	/**
	 * The avatar image of each account that set one.
	 */
	private final Map<Integer, Image> avatarImages = new ConcurrentHashMap<Integer, Image>();

	/**
	 * The account ids whose user states each client subscribed.
	 */
	private final Map<StandInClient, Set<Integer>> subscriptions = new ConcurrentHashMap<StandInClient, Set<Integer>>();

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
			return current(userState);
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

	/**
	 * @return a copy of the state with the account's telephony state (from its calls) and whether
	 *         a redirect ALWAYS is enabled
	 */
	private UserState current(UserState userState) {
		UserState current = new UserState(userState);
		current.setTelephonyState(FunctionKeyStandIn.telephonyState(standIn.getCalls().getCalls(userState.getAccountId())));
		for (RedirectSetting redirectSetting : standIn.getRedirect().getRedirectSettings(userState.getAccountId())) {
			if (redirectSetting.isEnabled() && redirectSetting.getType() == RedirectSettingType.ALWAYS) {
				current.setRedirectAlwaysActive(true);
			}
		}
		return current;
	}

	/**
	 * Sends the state to the account's clients, to the other accounts' clients that subscribed it
	 * and to the busy-lamp fields of the function key area and the queues whose agent it is.
	 */
	private void userStateChanged(UserState userState) {
		standIn.eventsToAccount(userState.getAccountId(), UciUserStateEvents.class).userStateChanged(current(userState));
		standIn.getFunctionKey().userStateChanged(current(userState));
		standIn.getQueue().userStateChanged(current(userState));
		for (Map.Entry<StandInClient, Set<Integer>> subscription : subscriptions.entrySet()) {
			StandInClient client = subscription.getKey();
			if (client.getAccount().getId() != userState.getAccountId() && subscription.getValue().contains(userState.getAccountId())
					&& client.isSubscribed(UciUserStateEvents.class)) {
				try {
					client.events(UciUserStateEvents.class).userStateChanged(current(userState));
				}
				catch (Exception e) {
					log.warn("Could not send userStateChanged to " + client, e);
				}
			}
		}
	}

	@Override
	public String getUserName() throws UciException {
		return standIn.getCaller().getAccount().getName();
	}

	/**
	 * @return the account's incoming ringing calls and its connected calls, from the other party's side
	 */
	@Override
	public List<CallInfo> getCallInfoByAccountId(int accountId) throws UciException {
		List<CallInfo> callInfos = new ArrayList<CallInfo>();
		for (Call call : standIn.getCalls().getCalls(accountId)) {
			CallInfo callInfo = new CallInfo();
			if (call.getState() == CallState.RINGING && !call.isCaller()) {
				callInfo.setState(CallInfoState.RINGING);
			}
			else if (call.getState() == CallState.CONNECTED) {
				callInfo.setState(CallInfoState.ACTIVE);
				if (call.getConnectedTimestamp() != null) {
					callInfo.setDuration((int) ((System.currentTimeMillis() - call.getConnectedTimestamp().getTime()) / 1000));
				}
			}
			else {
				continue;
			}
			callInfo.setNumber(call.isCaller() ? call.getCalledNumber() : call.getCallerNumber());
			callInfo.setDescription(call.isCaller() ? call.getCalledName() : call.getCallerName());
			callInfos.add(callInfo);
		}
		return callInfos;
	}

	/**
	 * @return the account's enabled redirect settings
	 */
	@Override
	public List<RedirectSetting> getRedirectSettingsByAccountId(int accountId) throws UciException {
		List<RedirectSetting> enabled = new ArrayList<RedirectSetting>();
		for (RedirectSetting redirectSetting : standIn.getRedirect().getRedirectSettings(accountId)) {
			if (redirectSetting.isEnabled()) {
				enabled.add(redirectSetting);
			}
		}
		return enabled;
	}

	/**
	 * @return the states of the known accounts among the ids
	 */
	@Override
	public List<UserState> getUserStatesByAccountId(List<Integer> accountIds, boolean subscribe) throws UciException {
		List<UserState> result = new ArrayList<UserState>();
		for (Integer accountId : accountIds) {
			UserState userState = userStates.get(accountId);
			if (userState != null) {
				synchronized (userState) {
					result.add(current(userState));
				}
				if (subscribe) {
					callersSubscriptions().add(accountId);
				}
			}
		}
		return result;
	}

	@Override
	public void unsubscribeUserStatesByAccountId(List<Integer> accountIds) throws UciException {
		callersSubscriptions().removeAll(accountIds);
	}

	@Override
	public void unsubscribeAllUserStates() throws UciException {
		callersSubscriptions().clear();
	}

	@Override
	public List<Integer> getSubscribedAccountIds() throws UciException {
		return new ArrayList<Integer>(callersSubscriptions());
	}

	private Set<Integer> callersSubscriptions() {
		return subscriptions.computeIfAbsent(standIn.getCaller(), client -> new CopyOnWriteArraySet<Integer>());
	}

	@Override
	public Image getAvatarImage() throws UciException {
		return getAvatarImageOf(standIn.getCaller().getAccount().getId());
	}

	/**
	 * @return a copy of the account's avatar image, or null if it has none
	 */
	Image getAvatarImageOf(int accountId) {
		Image image = avatarImages.get(accountId);
		if (image == null) {
			return null;
		}
		Image copy = new Image();
		copy.setMimeType(image.getMimeType());
		copy.setData(image.getData().clone());
		return copy;
	}

	/**
	 * Takes the image if an image reader can read its data, and sets the user state's
	 * avatar hash to the SHA-1 of its data.
	 */
	@Override
	public void setAvatarImage(Image image) throws UciException {
		if (image == null || image.getData() == null || readerMimeType(image.getData()) == null) {
			throw new UciException("Not an image");
		}
		Image copy = new Image();
		copy.setMimeType(image.getMimeType() == null ? readerMimeType(image.getData()) : image.getMimeType());
		copy.setData(image.getData().clone());
		UserState userState = callersUserState();
		synchronized (userState) {
			avatarImages.put(userState.getAccountId(), copy);
			userState.setAvatarHash(sha1(copy.getData()));
			userStateChanged(userState);
		}
	}

	@Override
	public void setAvatarImageFile(File avatarImageFile) throws UciException {
		Image image = new Image();
		try {
			image.setData(Files.readAllBytes(avatarImageFile.toPath()));
		}
		catch (IOException e) {
			throw new UciException("Cannot read the avatar image file");
		}
		image.setMimeType(readerMimeType(image.getData()));
		setAvatarImage(image);
	}

	/**
	 * @return the MIME type of the first image reader that can read the data, or null
	 */
	private static String readerMimeType(byte[] data) {
		try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
			while (readers.hasNext()) {
				String[] mimeTypes = readers.next().getOriginatingProvider().getMIMETypes();
				if (mimeTypes != null && mimeTypes.length > 0) {
					return mimeTypes[0];
				}
			}
			return null;
		}
		catch (IOException e) {
			return null;
		}
	}

	private static String sha1(byte[] data) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(data));
		}
		catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return a copy of the account's user state, or null for an unknown account
	 */
	UserState getUserStateOf(int accountId) {
		UserState userState = userStates.get(accountId);
		if (userState == null) {
			return null;
		}
		synchronized (userState) {
			return current(userState);
		}
	}
}
