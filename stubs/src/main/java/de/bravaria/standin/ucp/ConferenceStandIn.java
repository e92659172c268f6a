package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciConferenceCallEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciConferenceCallRequests;
import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.types.ConferenceCall;
import de.bravaria.integration.uci.java.v30.values.CallState;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * STAND-IN for the UCP server: the conference rooms and their calls. Each account owns the managed
 * rooms its world section "conferenceRooms" gives it, and the unmanaged rooms it starts or that the
 * call requests make of its calls (seen as a {@link CallObserver}); a room that is not managed is
 * gone when its last call left. Every change of a call
 * in a room is sent as receiveConferenceCallState to the owner's subscribed clients; a call in
 * state HANGUP has left the room.
 */
class ConferenceStandIn implements UciConferenceCallRequests, CallObserver {

	private final UcpStandIn standIn;

	/**
	 * By room id, in the order they were made.
	 */
	private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();

	private int lastId;

	ConferenceStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		JSONArray roomsData = (JSONArray) standIn.getWorld().getSection("conferenceRooms");
		for (int i = 0; roomsData != null && i < roomsData.size(); i++) {
			JSONObject roomData = roomsData.getJSONObject(i);
			Room room = new Room(roomData.getString("id"), roomData.getInt("accountId"), true);
			rooms.put(room.id, room);
		}
		standIn.getCalls().addCallObserver(this);
		standIn.addRequests(UciConferenceCallRequests.class, this);
		standIn.addEvents(UciConferenceCallEvents.class);
	}

	/**
	 * One room: its owner and its calls, each with the account that joined it (0 for a call of a number).
	 */
	private static class Room {

		final String id;

		final int accountId;

		final boolean managed;

		final Map<String, ConferenceCall> calls = new LinkedHashMap<String, ConferenceCall>();

		final Map<String, Integer> joinedAccounts = new LinkedHashMap<String, Integer>();

		Room(String id, int accountId, boolean managed) {
			this.id = id;
			this.accountId = accountId;
			this.managed = managed;
		}
	}

	/**
	 * A call that the call requests put into a room (its conference room id) brings the room, with
	 * the owner in it as its admin, and its other party into the room; the other party keeps the
	 * call's id.
	 */
	@Override
	public synchronized void callChanged(StandInAccount owner, Call call) {
		if (call.getConferenceRoomId() != null) {
			Room room = rooms.get(call.getConferenceRoomId());
			if (room == null) {
				room = new Room(call.getConferenceRoomId(), owner.getId(), false);
				rooms.put(room.id, room);
				addCall(room, newId(), call.isCaller() ? call.getCallerNumber() : call.getCalledNumber(), owner.getName(), owner.getId());
			}
			if (!room.calls.containsKey(call.getId())) {
				addOtherParty(room, call.getId(), call);
			}
		}
	}

	/**
	 * The other party of an ended call leaves its room.
	 */
	@Override
	public synchronized void callEnded(StandInAccount owner, Call call) {
		Room room = call.getConferenceRoomId() == null ? null : rooms.get(call.getConferenceRoomId());
		if (room != null && room.calls.containsKey(call.getId())) {
			removeCall(room, room.calls.get(call.getId()));
		}
	}

	@Override
	public synchronized List<String> getAllConferences() throws UciException {
		List<String> ids = new ArrayList<String>();
		for (Room room : rooms.values()) {
			if (room.accountId == callersAccount().getId()) {
				ids.add(room.id);
			}
		}
		return ids;
	}

	@Override
	public synchronized List<ConferenceCall> getAllConferenceCallsInRoom(String conferenceId) throws UciException {
		List<ConferenceCall> calls = new ArrayList<ConferenceCall>();
		for (ConferenceCall call : callersRoom(conferenceId).calls.values()) {
			calls.add(copy(call));
		}
		return calls;
	}

	@Override
	public synchronized void hangupCall(String conferenceCallId) throws UciException {
		Room room = roomOfCall(conferenceCallId);
		removeCall(room, room.calls.get(conferenceCallId));
	}

	@Override
	public synchronized void transferToConference(String conferenceId, String callId) throws UciException {
		Room room = callersRoom(conferenceId);
		Call call = standIn.getCalls().findCall(callId);
		if (call == null || standIn.getCalls().getOwner(callId) != callersAccount()) {
			throw new UciException("No call " + callId);
		}
		addOtherParty(room, newId(), call);
		standIn.getCalls().endCall(callId);
	}

	@Override
	public synchronized void callNumberToConference(String conferenceId, String phoneNumber) throws UciException {
		addCall(callersRoom(conferenceId), newId(), phoneNumber, null, 0);
	}

	@Override
	public synchronized void joinToConference(String conferenceId, String phoneId) throws UciException {
		join(callersRoom(conferenceId), callersPhoneNumber(phoneId));
	}

	@Override
	public synchronized void leaveConference(String conferenceId) throws UciException {
		Room room = callersRoom(conferenceId);
		int accountId = callersAccount().getId();
		for (ConferenceCall call : new ArrayList<ConferenceCall>(room.calls.values())) {
			if (room.joinedAccounts.get(call.getId()) == accountId) {
				removeCall(room, call);
			}
		}
	}

	@Override
	public synchronized void quitConference(String conferenceId) throws UciException {
		Room room = callersRoom(conferenceId);
		for (ConferenceCall call : new ArrayList<ConferenceCall>(room.calls.values())) {
			removeCall(room, call);
		}
	}

	@Override
	public synchronized void muteToConference(String conferenceCallId, boolean mute) throws UciException {
		Room room = roomOfCall(conferenceCallId);
		ConferenceCall call = room.calls.get(conferenceCallId);
		setMuted(call, mute);
		changed(room, call);
	}

	@Override
	public synchronized void listenToConference(String conferenceCallId, boolean listen) throws UciException {
		Room room = roomOfCall(conferenceCallId);
		ConferenceCall call = room.calls.get(conferenceCallId);
		call.setListening(listen);
		changed(room, call);
	}

	@Override
	public synchronized void wantToTalkToConference(String conferenceCallId) throws UciException {
		Room room = roomOfCall(conferenceCallId);
		ConferenceCall call = room.calls.get(conferenceCallId);
		call.setWantToSpeak(true);
		changed(room, call);
	}

	@Override
	public synchronized void allHearInRoom(String conferenceId) throws UciException {
		Room room = callersRoom(conferenceId);
		for (ConferenceCall call : room.calls.values()) {
			call.setListening(true);
			changed(room, call);
		}
	}

	@Override
	public synchronized void allCanSpeakInRoom(String conferenceId) throws UciException {
		Room room = callersRoom(conferenceId);
		for (ConferenceCall call : room.calls.values()) {
			setMuted(call, false);
			changed(room, call);
		}
	}

	@Override
	public synchronized void onlyOneCanSpeakInRoom(String conferenceCallId) throws UciException {
		Room room = roomOfCall(conferenceCallId);
		for (ConferenceCall call : room.calls.values()) {
			setMuted(call, !call.getId().equals(conferenceCallId));
			changed(room, call);
		}
	}

	@Override
	public synchronized void startManagedConferenceById(String conferenceId, String phoneId) throws UciException {
		String number = callersPhoneNumber(phoneId);
		join(conferenceId.isEmpty() ? newRoom(callersAccount().getId()) : callersRoom(conferenceId), number);
	}

	private void join(Room room, String number) {
		StandInAccount account = callersAccount();
		addCall(room, newId(), number, account.getName(), account.getId());
	}

	/**
	 * @return the number of the caller's phone (its primary phone if none is given)
	 */
	private String callersPhoneNumber(String phoneId) throws UciException {
		int accountId = callersAccount().getId();
		PhonesStandIn phones = standIn.getPhones();
		String id = phoneId == null || phoneId.isEmpty() ? phones.getPrimaryPhoneId(accountId) : phones.findPhoneId(accountId, phoneId);
		String number = id == null ? null : phones.getPhoneNumber(id);
		if (number == null) {
			throw new UciException("No phone " + phoneId);
		}
		return number;
	}

	private Room newRoom(int accountId) {
		Room room = new Room("room-" + (++lastId), accountId, false);
		rooms.put(room.id, room);
		return room;
	}

	private void addOtherParty(Room room, String id, Call call) {
		if (call.isCaller()) {
			addCall(room, id, call.getCalledNumber(), call.getCalledName(), 0);
		}
		else {
			addCall(room, id, call.getCallerNumber(), call.getCallerName(), 0);
		}
	}

	private String newId() {
		return "conf-" + (++lastId);
	}

	/**
	 * A call enters the room, listening and allowed to speak; a call of the room's owner is its admin.
	 */
	private void addCall(Room room, String id, String number, String name, int accountId) {
		ConferenceCall call = new ConferenceCall();
		call.setId(id);
		call.setNumber(number);
		call.setName(name);
		call.setListening(true);
		setMuted(call, false);
		call.setAdmin(accountId == room.accountId);
		call.setState(CallState.CONNECTED);
		call.setRoomId(room.id);
		call.setEnteredTimestamp(new Date());
		room.calls.put(call.getId(), call);
		room.joinedAccounts.put(call.getId(), accountId);
		changed(room, call);
	}

	/**
	 * The call leaves the room; the call of the call requests that brought it ends as well.
	 */
	private void removeCall(Room room, ConferenceCall call) {
		room.calls.remove(call.getId());
		room.joinedAccounts.remove(call.getId());
		call.setState(CallState.HANGUP);
		changed(room, call);
		if (room.calls.isEmpty() && !room.managed) {
			rooms.remove(room.id);
		}
		standIn.getCalls().endCall(call.getId());
	}

	/**
	 * A call talks while it is not muted.
	 */
	private static void setMuted(ConferenceCall call, boolean muted) {
		call.setMuted(muted);
		call.setTalking(!muted);
		if (!muted) {
			call.setWantToSpeak(false);
		}
	}

	private void changed(Room room, ConferenceCall call) {
		standIn.eventsToAccount(room.accountId, UciConferenceCallEvents.class).receiveConferenceCallState(copy(call));
	}

	/**
	 * @return a copy with the duration up to now
	 */
	private static ConferenceCall copy(ConferenceCall call) {
		ConferenceCall copy = new ConferenceCall();
		copy.setId(call.getId());
		copy.setNumber(call.getNumber());
		copy.setName(call.getName());
		copy.setListening(call.isListening());
		copy.setMuted(call.isMuted());
		copy.setTalking(call.isTalking());
		copy.setWantToSpeak(call.isWantToSpeak());
		copy.setAdmin(call.isAdmin());
		copy.setState(call.getState());
		copy.setRoomId(call.getRoomId());
		copy.setEnteredTimestamp(call.getEnteredTimestamp());
		copy.setDuration((int) ((System.currentTimeMillis() - call.getEnteredTimestamp().getTime()) / 1000));
		return copy;
	}

	private StandInAccount callersAccount() {
		return standIn.getCaller().getAccount();
	}

	private Room callersRoom(String conferenceId) throws UciException {
		Room room = rooms.get(conferenceId);
		if (room == null || room.accountId != callersAccount().getId()) {
			throw new UciException("No conference room " + conferenceId);
		}
		return room;
	}

	private Room roomOfCall(String conferenceCallId) throws UciException {
		for (Room room : rooms.values()) {
			if (room.accountId == callersAccount().getId() && room.calls.containsKey(conferenceCallId)) {
				return room;
			}
		}
		throw new UciException("No conference call " + conferenceCallId);
	}
}
