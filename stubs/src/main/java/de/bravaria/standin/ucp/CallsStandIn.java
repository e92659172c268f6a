package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciCallEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciCallRequests;
import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.types.CallIdChanges;
import de.bravaria.integration.uci.java.v30.types.Image;
import de.bravaria.integration.uci.java.v30.types.MessageWaitingIndicationInfo;
import de.bravaria.integration.uci.java.v30.values.CallState;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * STAND-IN for the UCP server: the calls of the accounts' phones. A placed call is connected at
 * once, from the phone's number to the destination; each request changes the call as its name
 * says, and each change is sent as receiveCallState to the owner's subscribed clients and told
 * to the {@link CallObserver}s. A destination that is a doorline of the world section
 * "doorlines" ({number, name, dtmfCode}) gives the call the URL of a (blank) camera image and the
 * door's DTMF code; a mailbox of the world section "mailboxes" is called by its number.
 * <p>
 * Other areas use {@link #placeCall}, {@link #incomingCall}, {@link #endCall}, {@link #findCall},
 * {@link #getCalls(int)}, {@link #getOwner(String)} and {@link #addCallObserver(CallObserver)}.
 */
class CallsStandIn implements UciCallRequests {

	private static final Log log = LogFactory.getLog(CallsStandIn.class);

	private final UcpStandIn standIn;

	private final List<CallObserver> observers = new CopyOnWriteArrayList<CallObserver>();

	/**
	 * The calls by id, in the order they were made; the maps below are guarded by this one's lock
	 * (the lock of this object).
	 */
	private final Map<String, Call> calls = new LinkedHashMap<String, Call>();

	private final Map<String, StandInAccount> owners = new LinkedHashMap<String, StandInAccount>();

	private final Map<String, String> phoneIds = new LinkedHashMap<String, String>();

	/**
	 * Calls whose other party speaks to a mailbox: mailbox id, and the called number and name
	 * before.
	 */
	private final Map<String, String[]> atMailbox = new LinkedHashMap<String, String[]>();

	/**
	 * Parking slot to call id.
	 */
	private final Map<String, String> parkingSlots = new LinkedHashMap<String, String>();

	private File doorlineImage;

	CallsStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		standIn.addRequests(UciCallRequests.class, this);
		standIn.addEvents(UciCallEvents.class);
	}

	void addCallObserver(CallObserver observer) {
		observers.add(observer);
	}

	/**
	 * Places a call that is connected at once.
	 *
	 * @return a copy of the new call
	 */
	Call placeCall(StandInAccount account, String phoneId, String from, String to) {
		Call call = newCall(account, CallState.CONNECTED, true, from, to);
		return add(account, phoneId, call);
	}

	/**
	 * A call from a number to a phone of the account; it rings until it is accepted.
	 *
	 * @return a copy of the new call
	 */
	Call incomingCall(StandInAccount account, String phoneId, String from, String to) {
		Call call = newCall(account, CallState.RINGING, false, from, to);
		return add(account, phoneId, call);
	}

	/**
	 * Ends the call (HANGUP, with its duration); nothing happens for an unknown call.
	 */
	void endCall(String callId) {
		Call ended;
		StandInAccount owner;
		synchronized (this) {
			Call call = calls.remove(callId);
			if (call == null) {
				return;
			}
			owner = owners.remove(callId);
			phoneIds.remove(callId);
			atMailbox.remove(callId);
			parkingSlots.values().remove(callId);
			call.setState(CallState.HANGUP);
			if (call.getConnectedTimestamp() != null) {
				call.setDuration((int) ((System.currentTimeMillis() - call.getConnectedTimestamp().getTime()) / 1000));
			}
			ended = SerializationUtils.clone(call);
		}
		standIn.eventsToAccount(owner.getId(), UciCallEvents.class).receiveCallState(SerializationUtils.clone(ended));
		for (CallObserver observer : observers) {
			observer.callEnded(owner, SerializationUtils.clone(ended));
		}
	}

	/**
	 * @return a copy of the call, or null
	 */
	synchronized Call findCall(String callId) {
		Call call = callId == null ? null : calls.get(callId);
		return call == null ? null : SerializationUtils.clone(call);
	}

	/**
	 * @return copies of the account's calls
	 */
	synchronized List<Call> getCalls(int accountId) {
		List<Call> accountsCalls = new ArrayList<Call>();
		for (Call call : calls.values()) {
			if (owners.get(call.getId()).getId() == accountId) {
				accountsCalls.add(SerializationUtils.clone(call));
			}
		}
		return accountsCalls;
	}

	/**
	 * @return the account whose call it is, or null
	 */
	synchronized StandInAccount getOwner(String callId) {
		return owners.get(callId);
	}

	/**
	 * @return the phone the call is on, or null
	 */
	synchronized String getPhoneId(String callId) {
		return phoneIds.get(callId);
	}

	private Call newCall(StandInAccount account, CallState state, boolean caller, String from, String to) {
		Call call = new Call();
		call.setId(UUID.randomUUID().toString());
		call.setState(state);
		call.setTimestamp(new Date());
		if (state == CallState.CONNECTED) {
			call.setConnectedTimestamp(call.getTimestamp());
		}
		call.setCaller(caller);
		call.setCallerNumber(from);
		call.setCalledNumber(to);
		StandInAccount callerAccount = caller ? account : standIn.getPhones().getAccountOfNumber(from);
		StandInAccount calledAccount = caller ? standIn.getPhones().getAccountOfNumber(to) : account;
		call.setCallerName(callerAccount == null ? null : callerAccount.getName());
		call.setCalledName(calledAccount == null ? null : calledAccount.getName());
		call.setInternalCall(callerAccount != null && calledAccount != null);
		StandInAccount other = caller ? calledAccount : callerAccount;
		if (other != null) {
			String avatarHash = standIn.getUserState().getUserStateOf(other.getId()).getAvatarHash();
			call.setAvatarHash(avatarHash == null || avatarHash.isEmpty() ? null : avatarHash);
		}
		JSONObject doorline = entryWithNumber("doorlines", caller ? to : from);
		if (doorline != null) {
			if (caller) {
				call.setCalledName(doorline.getString("name"));
			}
			else {
				call.setCallerName(doorline.getString("name"));
			}
			call.setDoorlineCamUrl(standIn.publishFile(doorlineImage()));
			call.setDoorlineDtmfCode(doorline.getString("dtmfCode"));
		}
		JSONObject mailbox = entryWithNumber("mailboxes", to);
		if (caller && mailbox != null) {
			call.setCalledName(mailbox.getString("name"));
		}
		return call;
	}

	private Call add(StandInAccount account, String phoneId, Call call) {
		synchronized (this) {
			calls.put(call.getId(), call);
			owners.put(call.getId(), account);
			phoneIds.put(call.getId(), phoneId);
			call = SerializationUtils.clone(call);
		}
		changed(account, call);
		return call;
	}

	/**
	 * Sends the changed call to the owner's clients and tells the observers.
	 */
	private void changed(StandInAccount owner, Call call) {
		standIn.eventsToAccount(owner.getId(), UciCallEvents.class).receiveCallState(SerializationUtils.clone(call));
		for (CallObserver observer : observers) {
			observer.callChanged(owner, SerializationUtils.clone(call));
		}
	}

	/**
	 * Changes the call under the lock, then sends it.
	 *
	 * @return a copy of the changed call
	 */
	private Call change(String callId, Consumer<Call> change) {
		Call changed;
		StandInAccount owner;
		synchronized (this) {
			Call call = calls.get(callId);
			change.accept(call);
			changed = SerializationUtils.clone(call);
			owner = owners.get(callId);
		}
		changed(owner, changed);
		return changed;
	}

	/**
	 * @return the id of the caller's call, or of the caller's first call if callId is empty
	 */
	private synchronized String callersCall(String callId) throws UciException {
		StandInAccount account = standIn.getCaller().getAccount();
		for (Call call : calls.values()) {
			if (owners.get(call.getId()) == account && (callId == null || callId.isEmpty() || callId.equals(call.getId()))) {
				return call.getId();
			}
		}
		throw new UciException(callId == null || callId.isEmpty() ? "There is no active call" : "There is no call " + callId);
	}

	/**
	 * @return the caller's phone with this id or number, or the primary phone if none is given
	 */
	private String callersPhone(String phoneId) throws UciException {
		int accountId = standIn.getCaller().getAccount().getId();
		String id = phoneId == null || phoneId.isEmpty() ? standIn.getPhones().getPrimaryPhoneId(accountId) : standIn.getPhones().findPhoneId(accountId, phoneId);
		if (id == null || id.isEmpty()) {
			throw new UciException(phoneId == null || phoneId.isEmpty() ? "There is no primary phone" : "There is no phone " + phoneId);
		}
		return id;
	}

	/**
	 * @return the entry of the world section (an array) with the number or id, or null
	 */
	private JSONObject entryWithNumber(String section, String numberOrId) {
		JSONArray entries = (JSONArray) standIn.getWorld().getSection(section);
		for (int i = 0; entries != null && i < entries.size(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			if (entry.getString("number").equals(numberOrId) || entry.has("id") && entry.getString("id").equals(numberOrId)) {
				return entry;
			}
		}
		return null;
	}

	private synchronized File doorlineImage() {
		if (doorlineImage == null) {
			try {
				doorlineImage = File.createTempFile("doorline", ".png");
				doorlineImage.deleteOnExit();
				ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", doorlineImage);
			}
			catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return doorlineImage;
	}

	@Override
	public synchronized List<String> getCallIds() throws UciException {
		List<String> callIds = new ArrayList<String>();
		for (Call call : getCalls(standIn.getCaller().getAccount().getId())) {
			callIds.add(call.getId());
		}
		return callIds;
	}

	@Override
	public Call getCallState(String callId) throws UciException {
		try {
			return findCall(callersCall(callId));
		}
		catch (UciException e) {
			return null;
		}
	}

	/**
	 * The call is from the display number if one of the account's is given, else from the phone's
	 * number.
	 */
	@Override
	public String placeCallWithPhone(String phoneId, String phoneNumber, String displayNumberId) throws UciException {
		if (phoneNumber == null || phoneNumber.isEmpty()) {
			throw new UciException("No number to call");
		}
		StandInAccount account = standIn.getCaller().getAccount();
		String phone = callersPhone(phoneId);
		String displayNumber = displayNumberId == null ? null : standIn.getPhones().getDisplayNumber(account.getId(), displayNumberId);
		return placeCall(account, phone, displayNumber == null ? standIn.getPhones().getPhoneNumber(phone) : displayNumber, phoneNumber).getId();
	}

	/**
	 * Calls from the given number (first), with the account's phone of that number if it has one.
	 */
	@Override
	public String placeCallWithNumber(String phoneId, String phoneNumber, String displayNumberId) throws UciException {
		if (phoneId == null || phoneId.isEmpty()) {
			return placeCallWithPhone(phoneId, phoneNumber, displayNumberId);
		}
		if (phoneNumber == null || phoneNumber.isEmpty()) {
			throw new UciException("No number to call");
		}
		StandInAccount account = standIn.getCaller().getAccount();
		String phone = standIn.getPhones().findPhoneId(account.getId(), phoneId);
		return placeCall(account, phone, phone == null ? phoneId : standIn.getPhones().getPhoneNumber(phone), phoneNumber).getId();
	}

	@Override
	public void hangupCall(String callId) throws UciException {
		endCall(callersCall(callId));
	}

	@Override
	public void hold(String callId) throws UciException {
		change(callersCall(callId), call -> call.setState(CallState.PARKED));
	}

	@Override
	public void resume(String callId, String phoneId) throws UciException {
		String id = callersCall(callId);
		String phone = phoneId == null || phoneId.isEmpty() ? getPhoneId(id) : callersPhone(phoneId);
		synchronized (this) {
			parkingSlots.values().remove(id);
		}
		change(id, call -> {
			call.setState(CallState.CONNECTED);
			onPhone(call, phone);
		});
	}

	/**
	 * Puts the call on the phone; the own number of the call becomes the phone's.
	 */
	private void onPhone(Call call, String phone) {
		String number = phone == null ? null : standIn.getPhones().getPhoneNumber(phone);
		if (number != null) {
			phoneIds.put(call.getId(), phone);
			if (call.isCaller()) {
				call.setCallerNumber(number);
			}
			else {
				call.setCalledNumber(number);
			}
		}
	}

	@Override
	public void accept(String callId, String phoneId) throws UciException {
		String id = callersCall(callId);
		String phone = phoneId == null || phoneId.isEmpty() ? getPhoneId(id) : standIn.getPhones().findPhoneId(standIn.getCaller().getAccount().getId(), phoneId);
		if (findCall(id).getState() != CallState.RINGING) {
			throw new UciException("The call " + id + " does not ring");
		}
		change(id, call -> {
			call.setState(CallState.CONNECTED);
			call.setConnectedTimestamp(new Date());
			onPhone(call, phone);
		});
	}

	/**
	 * The ringing call is known here by its call id.
	 */
	@Override
	public void acceptCallElsewhere(String appScriptCallIdent, String phoneId) throws UciException {
		accept(appScriptCallIdent, phoneId);
	}

	/**
	 * The calls join one new room; the target call (or, if it is not one of them, the first) is
	 * its admin.
	 */
	@Override
	public void conference(List<String> callIds, String targetCallId) throws UciException {
		if (callIds == null || callIds.isEmpty()) {
			throw new UciException("No calls to conference");
		}
		List<String> ids = new ArrayList<String>();
		for (String callId : callIds) {
			ids.add(callersCall(callId));
		}
		String admin = ids.contains(targetCallId) ? targetCallId : ids.get(0);
		String roomId = "room-" + UUID.randomUUID().toString().substring(0, 8);
		for (String id : ids) {
			change(id, call -> {
				call.setState(CallState.CONNECTED);
				call.setConferenceRoomId(roomId);
				call.setConferenceAdmin(id.equals(admin));
			});
		}
	}

	@Override
	public void forward(String callId, String phoneTarget) throws UciException {
		if (phoneTarget == null || phoneTarget.isEmpty()) {
			throw new UciException("No forward target");
		}
		String id = callersCall(callId);
		StandInAccount owner = getOwner(id);
		StandInAccount target = standIn.getPhones().getAccountOfNumber(phoneTarget);
		String phoneNumber = standIn.getPhones().getPhoneNumber(getPhoneId(id));
		change(id, call -> {
			call.setForwardType("unconditional");
			call.setForwarderCallerIdNumber(phoneNumber);
			call.setForwarderCallerIdName(owner.getName());
			call.setCalledNumber(phoneTarget);
			call.setCalledName(target == null ? null : target.getName());
		});
	}

	/**
	 * To another call of the account: the two other parties are connected and both calls end.
	 * To a number: the call is handed on and ends here.
	 */
	@Override
	public void transfer(String callId, String phoneTarget) throws UciException {
		if (phoneTarget == null || phoneTarget.isEmpty()) {
			throw new UciException("No transfer target");
		}
		String id = callersCall(callId);
		String otherId = getOwner(phoneTarget) == getOwner(id) ? phoneTarget : null;
		endCall(id);
		if (otherId != null) {
			endCall(otherId);
		}
	}

	/**
	 * Call2go: given one of the caller's phones, the current call moves to it; given a call, that
	 * call moves to the account's next phone. The moved call gets a new id.
	 */
	@Override
	public void switchPhone(String phoneId) throws UciException {
		int accountId = standIn.getCaller().getAccount().getId();
		String phone = phoneId == null ? null : standIn.getPhones().findPhoneId(accountId, phoneId);
		String oldId = callersCall(phone == null ? phoneId : null);
		if (phone == null) {
			List<String> phones = standIn.getPhones().getPhoneIds(accountId);
			if (phones.isEmpty()) {
				throw new UciException("There is no phone");
			}
			phone = phones.get((phones.indexOf(getPhoneId(oldId)) + 1) % phones.size());
		}
		String newId = UUID.randomUUID().toString();
		StandInAccount owner;
		Call moved;
		synchronized (this) {
			Call call = calls.remove(oldId);
			owner = owners.remove(oldId);
			call.setId(newId);
			calls.put(newId, call);
			owners.put(newId, owner);
			phoneIds.put(newId, phoneIds.remove(oldId));
			if (atMailbox.containsKey(oldId)) {
				atMailbox.put(newId, atMailbox.remove(oldId));
			}
			parkingSlots.replaceAll((slot, id) -> id.equals(oldId) ? newId : id);
			onPhone(call, phone);
			moved = SerializationUtils.clone(call);
		}
		CallIdChanges changes = new CallIdChanges();
		changes.setOldId(oldId);
		changes.setNewId(newId);
		standIn.eventsToAccount(owner.getId(), UciCallEvents.class).callChangesIdEvent(changes);
		for (CallObserver observer : observers) {
			observer.callIdChanged(owner, oldId, SerializationUtils.clone(moved));
		}
		changed(owner, moved);
	}

	/**
	 * Each entry of the set is a call of the caller, or an account id whose calls are all
	 * monitored. A monitored call is recorded, owned by the caller's login.
	 */
	@Override
	public void monitor(String accountSet) throws UciException {
		if (accountSet == null || accountSet.trim().isEmpty()) {
			throw new UciException("Nothing to monitor");
		}
		List<String> ids = new ArrayList<String>();
		for (String entry : accountSet.split(",")) {
			entry = entry.trim();
			if (getOwner(entry) != null) {
				ids.add(callersCall(entry));
			}
			else if (entry.matches("\\d+") && standIn.getWorld().getAccountById(Integer.parseInt(entry)) != null) {
				for (Call call : getCalls(Integer.parseInt(entry))) {
					ids.add(call.getId());
				}
			}
			else {
				throw new UciException("Neither a call nor an account: " + entry);
			}
		}
		String recordOwner = standIn.getCaller().getAccount().getLoginId();
		for (String id : ids) {
			change(id, call -> {
				call.setRecorded(true);
				call.setRecorder(true);
				call.setRecordOwner(recordOwner);
			});
		}
	}

	/**
	 * The call is held in the parking slot; the orbit phone (or the call's own) takes it when it
	 * is resumed.
	 */
	@Override
	public void parkAndOrbit(String callId, String parkingSlotNumber, String phoneId) throws UciException {
		if (parkingSlotNumber == null || parkingSlotNumber.isEmpty()) {
			throw new UciException("No parking slot");
		}
		String id = callersCall(callId);
		String phone = phoneId == null || phoneId.isEmpty() ? getPhoneId(id) : callersPhone(phoneId);
		synchronized (this) {
			String parked = parkingSlots.get(parkingSlotNumber);
			if (parked != null && !parked.equals(id)) {
				throw new UciException("The parking slot " + parkingSlotNumber + " is taken");
			}
			parkingSlots.values().remove(id);
			parkingSlots.put(parkingSlotNumber, id);
			phoneIds.put(id, phone);
		}
		change(id, call -> call.setState(CallState.PARKED));
	}

	/**
	 * A mailbox (id or number) is called from the primary phone; given one of the caller's phones
	 * (or nothing), the caller's own mailbox is called from it.
	 */
	@Override
	public void callVoicemailBox(String phoneTarget) throws UciException {
		StandInAccount account = standIn.getCaller().getAccount();
		JSONObject mailbox = phoneTarget == null || phoneTarget.isEmpty() ? null : entryWithNumber("mailboxes", phoneTarget);
		String phone = callersPhone(mailbox == null ? phoneTarget : null);
		if (mailbox == null) {
			JSONArray mailboxes = (JSONArray) standIn.getWorld().getSection("mailboxes");
			for (int i = 0; mailboxes != null && i < mailboxes.size() && mailbox == null; i++) {
				mailbox = mailboxes.getJSONObject(i).getInt("accountId") == account.getId() ? mailboxes.getJSONObject(i) : null;
			}
		}
		if (mailbox == null) {
			throw new UciException("There is no mailbox " + phoneTarget);
		}
		placeCall(account, phone, standIn.getPhones().getPhoneNumber(phone), mailbox.getString("number"));
	}

	/**
	 * Takes back the call that speaks to a mailbox, given the call or the mailbox (id or number;
	 * then its latest call).
	 */
	@Override
	public void grabVoicemailBoxCallerWithPhone(String targetVoiceMailBox, String phoneId) throws UciException {
		StandInAccount account = standIn.getCaller().getAccount();
		String grabbed = null;
		String[] before;
		synchronized (this) {
			JSONObject mailbox = entryWithNumber("mailboxes", targetVoiceMailBox);
			for (Map.Entry<String, String[]> entry : atMailbox.entrySet()) {
				if (owners.get(entry.getKey()) == account
						&& (entry.getKey().equals(targetVoiceMailBox) || mailbox != null && entry.getValue()[0].equals(mailbox.getString("id")))) {
					grabbed = entry.getKey();
				}
			}
			if (grabbed == null) {
				throw new UciException("No caller speaks to the mailbox " + targetVoiceMailBox);
			}
			before = atMailbox.remove(grabbed);
		}
		String phone = phoneId == null || phoneId.isEmpty() ? getPhoneId(grabbed) : callersPhone(phoneId);
		change(grabbed, call -> {
			call.setState(CallState.CONNECTED);
			call.setCalledNumber(before[1]);
			call.setCalledName(before[2]);
			onPhone(call, phone);
		});
	}

	/**
	 * The other party speaks to the mailbox (id or number) now: the call stays, held at the
	 * mailbox, until it is hung up or grabbed back. The mailbox's account hears the new
	 * message-waiting state.
	 */
	@Override
	public void transferToVoicemailBox(String callId, String targetVoiceMailBox) throws UciException {
		JSONObject mailbox = targetVoiceMailBox == null ? null : entryWithNumber("mailboxes", targetVoiceMailBox);
		if (mailbox == null) {
			throw new UciException("There is no mailbox " + targetVoiceMailBox);
		}
		String id = callersCall(callId);
		Call before = findCall(id);
		synchronized (this) {
			atMailbox.put(id, new String[] {mailbox.getString("id"), before.getCalledNumber(), before.getCalledName()});
		}
		for (CallObserver observer : observers) {
			observer.callToMailbox(getOwner(id), SerializationUtils.clone(before), mailbox.getString("id"));
		}
		change(id, call -> {
			call.setState(CallState.PARKED);
			call.setCalledNumber(mailbox.getString("number"));
			call.setCalledName(mailbox.getString("name"));
		});
		sendMessageWaitingState(mailbox.getInt("accountId"), mailbox);
	}

	private void sendMessageWaitingState(int accountId, JSONObject mailbox) {
		MessageWaitingIndicationInfo info = new MessageWaitingIndicationInfo();
		info.setVoiceMailBoxId(mailbox.getString("id"));
		info.setVoiceMailBoxName(mailbox.getString("name"));
		info.setNewMessagesCount(standIn.getVoicemailList().countNewVoicemails(mailbox.getString("id")));
		standIn.eventsToAccount(accountId, UciCallEvents.class).newMessageWaitingIndicationEvent(info);
	}

	/**
	 * Sends the state of each of the caller's mailboxes.
	 */
	@Override
	public void getCurrentMessageWaitingState() throws UciException {
		int accountId = standIn.getCaller().getAccount().getId();
		JSONArray mailboxes = (JSONArray) standIn.getWorld().getSection("mailboxes");
		for (int i = 0; mailboxes != null && i < mailboxes.size(); i++) {
			if (mailboxes.getJSONObject(i).getInt("accountId") == accountId) {
				sendMessageWaitingState(accountId, mailboxes.getJSONObject(i));
			}
		}
	}

	/**
	 * The tones reach the other party; a doorline's code opens its door.
	 */
	@Override
	public void playDtmf(String callId, String dtmf) throws UciException {
		if (dtmf == null || !dtmf.matches("[0-9*#,]+")) {
			throw new UciException("Not a DTMF sequence: " + dtmf);
		}
		Call call = findCall(callersCall(callId));
		log.info("playDtmf: " + dtmf + " to " + call.getCalledNumber() + " in call " + call.getId());
		if (dtmf.equals(call.getDoorlineDtmfCode())) {
			log.info("playDtmf: The door " + call.getCalledName() + " opens");
		}
	}

	/**
	 * The avatar image that an account set, by its hash.
	 */
	@Override
	public Image getImageOfHash(String imageHash) throws UciException {
		for (StandInAccount account : standIn.getWorld().getAccounts()) {
			if (imageHash != null && imageHash.equals(standIn.getUserState().getUserStateOf(account.getId()).getAvatarHash())) {
				return standIn.getUserState().getAvatarImageOf(account.getId());
			}
		}
		return null;
	}

	/**
	 * The related call is held, and a consultation call placed from the phone.
	 */
	@Override
	public String placeConsultationCallWithPhone(String relatedCallId, String consultationPhoneId, String phoneNumber, String displayNumberId) throws UciException {
		if (relatedCallId == null || relatedCallId.isEmpty() || phoneNumber == null || phoneNumber.isEmpty()) {
			throw new UciException("A consultation call needs the related call and a number");
		}
		String related = callersCall(relatedCallId);
		StandInAccount account = standIn.getCaller().getAccount();
		String phone = consultationPhoneId == null || consultationPhoneId.isEmpty() ? getPhoneId(related) : callersPhone(consultationPhoneId);
		String displayNumber = displayNumberId == null ? null : standIn.getPhones().getDisplayNumber(account.getId(), displayNumberId);
		change(related, call -> call.setState(CallState.PARKED));
		Call call = newCall(account, CallState.CONSULT, true, displayNumber == null ? standIn.getPhones().getPhoneNumber(phone) : displayNumber, phoneNumber);
		call.setConsultationCall(true);
		call.setReferenceOfConsultation(related);
		return add(account, phone, call).getId();
	}

	private String relatedCall(String consultationCallId) throws UciException {
		String related = findCall(callersCall(consultationCallId)).getReferenceOfConsultation();
		if (related == null || getOwner(related) == null) {
			throw new UciException("The call " + consultationCallId + " is no consultation of a call");
		}
		return related;
	}

	/**
	 * The related call's other party is connected to the consultation's; both calls end here.
	 */
	@Override
	public void transferConsultationCall(String consultationCallId) throws UciException {
		String related = relatedCall(consultationCallId);
		endCall(consultationCallId);
		endCall(related);
	}

	/**
	 * The related call and the consultation call join one new room, the related call as admin.
	 */
	@Override
	public void transferToConferenceConsultationCall(String consultationCallId) throws UciException {
		String related = relatedCall(consultationCallId);
		conference(List.of(related, consultationCallId), related);
		change(consultationCallId, call -> {
			call.setConsultationCall(false);
			call.setReferenceOfConsultation(null);
		});
	}
}
