/*
 * Keeps mailboxes and voicemails in memory only and, in place of real audio, fills each voicemail
 * with a generated tone, so nothing a caller says is ever recorded.
 */
package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciCallEvents;
import de.bravaria.integration.uci.java.v30.messages.events.UciVoicemailListEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciVoicemailListRequests;
import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.types.Mailbox;
import de.bravaria.integration.uci.java.v30.types.MessageWaitingIndicationInfo;
import de.bravaria.integration.uci.java.v30.types.VoicemailList;
import de.bravaria.integration.uci.java.v30.types.VoicemailListEntry;
import de.bravaria.integration.uci.java.v30.types.VoicemailListEntryMovedData;
import de.bravaria.integration.uci.java.v30.values.OrderDirection;
import de.bravaria.integration.uci.java.v30.values.VoicemailListEntryFolder;
import de.bravaria.integration.uci.java.v30.values.VoicemailListEntryProperties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * STAND-IN for the UCP server: the mailboxes and the voicemails left in them. The mailboxes come
 * from the world section "mailboxes" ({"id", "name", "accountId", "number"}); a call transferred
 * to a mailbox becomes a new voicemail in it, whose recording is a short generated WAV tone. A
 * voicemail's id names its folder, so a move gives it a new id. Events go to the clients of the
 * mailbox's account; a move or deletion also sends the mailbox's new message-waiting state.
 */
class VoicemailListStandIn implements UciVoicemailListRequests, CallObserver {

	/**
	 * The length of a recording in seconds.
	 */
	private static final int RECORDING_SECONDS = 2;

	private final UcpStandIn standIn;

	private final AtomicLong lastNumber = new AtomicLong();

	/**
	 * The voicemails by id, in the order they came.
	 */
	private final Map<String, Voicemail> voicemails = Collections.synchronizedMap(new LinkedHashMap<String, Voicemail>());

	/**
	 * The voicemail that a call left, by call id.
	 */
	private final Map<String, Voicemail> voicemailsOfCalls = new ConcurrentHashMap<String, Voicemail>();

	private static class Voicemail {

		final String mailboxId;

		final long number;

		final VoicemailListEntry entry;

		final File recording;

		Voicemail(String mailboxId, long number, VoicemailListEntry entry, File recording) {
			this.mailboxId = mailboxId;
			this.number = number;
			this.entry = entry;
			this.recording = recording;
		}
	}

	VoicemailListStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		standIn.addRequests(UciVoicemailListRequests.class, this);
		standIn.addEvents(UciVoicemailListEvents.class);
		standIn.getCalls().addCallObserver(this);
	}

	/**
	 * @return the mailboxes of the world section, or of one account if accountId is not null
	 */
	List<JSONObject> getMailboxes(Integer accountId) {
		List<JSONObject> mailboxes = new ArrayList<JSONObject>();
		JSONArray section = (JSONArray) standIn.getWorld().getSection("mailboxes");
		for (int i = 0; section != null && i < section.size(); i++) {
			JSONObject mailbox = section.getJSONObject(i);
			if (accountId == null || mailbox.getInt("accountId") == accountId) {
				mailboxes.add(mailbox);
			}
		}
		return mailboxes;
	}

	private JSONObject callersMailbox(String mailboxId) throws UciException {
		for (JSONObject mailbox : getMailboxes(standIn.getCaller().getAccount().getId())) {
			if (mailbox.getString("id").equals(mailboxId)) {
				return mailbox;
			}
		}
		throw new UciException("There is no mailbox " + mailboxId + " of " + standIn.getCaller().getAccount());
	}

	private JSONObject mailbox(String mailboxId) {
		for (JSONObject mailbox : getMailboxes(null)) {
			if (mailbox.getString("id").equals(mailboxId)) {
				return mailbox;
			}
		}
		throw new IllegalArgumentException("There is no mailbox " + mailboxId);
	}

	/**
	 * @return the number of voicemails in the folder New of the mailbox
	 */
	int countNewVoicemails(String mailboxId) {
		int count = 0;
		synchronized (voicemails) {
			for (Voicemail voicemail : voicemails.values()) {
				if (voicemail.mailboxId.equals(mailboxId) && voicemail.entry.getFolder() == VoicemailListEntryFolder.New) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * The other party of the owner's call leaves a new voicemail in the mailbox.
	 */
	@Override
	public void callToMailbox(StandInAccount owner, Call call, String mailboxId) {
		JSONObject mailbox = mailbox(mailboxId);
		long number = lastNumber.incrementAndGet();
		VoicemailListEntry entry = new VoicemailListEntry();
		entry.setId(id(mailboxId, VoicemailListEntryFolder.New, number));
		entry.setReceptionTime(CallListStandIn.seconds(new Date()));
		entry.setCallerNumber(call.isCaller() ? call.getCalledNumber() : call.getCallerNumber());
		entry.setCalledNumber(mailbox.getString("number"));
		entry.setFolder(VoicemailListEntryFolder.New);
		// The duration is always RECORDING_SECONDS, however long the call to the mailbox lasted,
		// because the recording is generated rather than taken from the call.
		entry.setDuration(RECORDING_SECONDS);
		entry.setCallDescription(call.isCaller() ? call.getCalledName() : call.getCallerName());
		Voicemail voicemail = new Voicemail(mailboxId, number, entry, writeRecording("voicemail-" + number, RECORDING_SECONDS));
		voicemails.put(entry.getId(), voicemail);
		voicemailsOfCalls.put(call.getId(), voicemail);
		standIn.eventsToAccount(mailbox.getInt("accountId"), UciVoicemailListEvents.class).newVoicemailListEntry(CallListStandIn.copy(entry));
	}

	/**
	 * @return the id of the voicemail that the call left (forgotten then), or null
	 */
	String takeVoicemailIdOfCall(String callId) {
		Voicemail voicemail = voicemailsOfCalls.remove(callId);
		return voicemail == null ? null : voicemail.entry.getId();
	}

	@Override
	public void callIdChanged(StandInAccount owner, String oldId, Call call) {
		Voicemail voicemail = voicemailsOfCalls.remove(oldId);
		if (voicemail != null) {
			voicemailsOfCalls.put(call.getId(), voicemail);
		}
	}

	private static String id(String mailboxId, VoicemailListEntryFolder folder, long number) {
		return mailboxId + "/" + folder + "/" + number;
	}

	/**
	 * Writes a WAV file with a tone of the given length (8 kHz, 8 bit, mono) to a new temporary
	 * file, deleted when the stand-in ends.
	 */
	static File writeRecording(String name, int seconds) {
		try {
			// Builds 8000 samples per second, each a 440 Hz sine at amplitude 40 out of 127. For 2
			// seconds that is 16000 bytes of a steady tone, not the caller's voice as a voicemail
			// system would store it.
			byte[] samples = new byte[8000 * seconds];
			for (int i = 0; i < samples.length; i++) {
				samples[i] = (byte) (40 * Math.sin(2 * Math.PI * 440 * i / 8000));
			}
			AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
			File file = Files.createTempFile(name + "-", ".wav").toFile();
			file.deleteOnExit();
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length), AudioFileFormat.Type.WAVE, file);
			return file;
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the caller's voicemail of the id
	 */
	private Voicemail callersVoicemail(String id) throws UciException {
		Voicemail voicemail = voicemails.get(id);
		if (voicemail == null) {
			throw new UciException("There is no voicemail " + id);
		}
		callersMailbox(voicemail.mailboxId);
		return voicemail;
	}

	@Override
	public VoicemailList getVoicemailList(Date receivedBefore, Date receivedAfter, String mailboxId, VoicemailListEntryFolder folder,
			VoicemailListEntryProperties orderProperty, OrderDirection orderDirection, int offset, int limit) throws UciException {
		List<String> mailboxIds = new ArrayList<String>();
		if (mailboxId == null || mailboxId.isEmpty()) {
			for (JSONObject mailbox : getMailboxes(standIn.getCaller().getAccount().getId())) {
				mailboxIds.add(mailbox.getString("id"));
			}
		}
		else {
			mailboxIds.add(callersMailbox(mailboxId).getString("id"));
		}
		List<VoicemailListEntry> found = new ArrayList<VoicemailListEntry>();
		synchronized (voicemails) {
			for (Voicemail voicemail : voicemails.values()) {
				VoicemailListEntry entry = voicemail.entry;
				if (mailboxIds.contains(voicemail.mailboxId)
						&& (receivedBefore == null || !entry.getReceptionTime().after(receivedBefore))
						&& (receivedAfter == null || !entry.getReceptionTime().before(receivedAfter))
						&& (folder == null || folder == entry.getFolder())) {
					found.add(CallListStandIn.copy(entry));
				}
			}
		}
		CallListStandIn.order(found, orderProperty == null ? null : orderProperty.name(),
				orderDirection != null ? orderDirection : orderProperty == null ? null : orderProperty.getDefaultOrderDirection());
		VoicemailList page = new VoicemailList();
		page.setEntries(CallListStandIn.page(found, offset, limit));
		return page;
	}

	@Override
	public void deleteVoicemailListEntry(String id) throws UciException {
		deleteVoicemailListEntries(Collections.singletonList(id));
	}

	@Override
	public void deleteVoicemailListEntries(List<String> ids) throws UciException {
		List<Voicemail> deleted = new ArrayList<Voicemail>();
		for (String id : ids) {
			deleted.add(callersVoicemail(id));
		}
		Set<String> mailboxIds = new LinkedHashSet<String>();
		for (Voicemail voicemail : deleted) {
			voicemails.remove(voicemail.entry.getId());
			voicemail.recording.delete();
			mailboxIds.add(voicemail.mailboxId);
		}
		standIn.eventsToAccount(standIn.getCaller().getAccount().getId(), UciVoicemailListEvents.class).deletedVoicemailListEntries(new ArrayList<String>(ids));
		messageWaitingChanged(mailboxIds);
	}

	@Override
	public void moveVoicemailListEntry(String id, VoicemailListEntryFolder folder) throws UciException {
		moveVoicemailListEntries(Collections.singletonList(id), folder);
	}

	@Override
	public void moveVoicemailListEntries(List<String> ids, VoicemailListEntryFolder folder) throws UciException {
		List<Voicemail> moving = new ArrayList<Voicemail>();
		for (String id : ids) {
			moving.add(callersVoicemail(id));
		}
		List<VoicemailListEntryMovedData> moved = new ArrayList<VoicemailListEntryMovedData>();
		Set<String> mailboxIds = new LinkedHashSet<String>();
		for (Voicemail voicemail : moving) {
			if (voicemail.entry.getFolder() != folder) {
				mailboxIds.add(voicemail.mailboxId);
				VoicemailListEntryMovedData movedData = new VoicemailListEntryMovedData();
				movedData.setOldVoicemailId(voicemail.entry.getId());
				synchronized (voicemails) {
					voicemails.remove(voicemail.entry.getId());
					voicemail.entry.setFolder(folder);
					voicemail.entry.setId(id(voicemail.mailboxId, folder, voicemail.number));
					voicemails.put(voicemail.entry.getId(), voicemail);
				}
				movedData.setVoicemailListEntry(CallListStandIn.copy(voicemail.entry));
				moved.add(movedData);
			}
		}
		if (!moved.isEmpty()) {
			standIn.eventsToAccount(standIn.getCaller().getAccount().getId(), UciVoicemailListEvents.class).movedVoicemailListEntries(moved);
		}
		messageWaitingChanged(mailboxIds);
	}

	/**
	 * Sends the mailboxes' numbers of new voicemails to their accounts.
	 */
	private void messageWaitingChanged(Set<String> mailboxIds) {
		for (String mailboxId : mailboxIds) {
			JSONObject mailbox = mailbox(mailboxId);
			MessageWaitingIndicationInfo info = new MessageWaitingIndicationInfo();
			info.setVoiceMailBoxId(mailboxId);
			info.setVoiceMailBoxName(mailbox.getString("name"));
			info.setNewMessagesCount(countNewVoicemails(mailboxId));
			standIn.eventsToAccount(mailbox.getInt("accountId"), UciCallEvents.class).newMessageWaitingIndicationEvent(info);
		}
	}

	@Override
	public String getVoicemailFileUrl(String id) throws UciException {
		return standIn.publishFile(getVoicemailFile(id));
	}

	@Override
	public File getVoicemailFile(String id) throws UciException {
		return callersVoicemail(id).recording;
	}

	@Override
	public List<Mailbox> getMailboxes() throws UciException {
		List<Mailbox> mailboxes = new ArrayList<Mailbox>();
		for (JSONObject data : getMailboxes(standIn.getCaller().getAccount().getId())) {
			Mailbox mailbox = new Mailbox();
			mailbox.setId(data.getString("id"));
			mailbox.setName(data.getString("name"));
			mailboxes.add(mailbox);
		}
		return mailboxes;
	}

	@Override
	public void callMailboxWithPhone(String mailboxId, String phoneId) throws UciException {
		standIn.getCalls().placeCallWithPhone(phoneId, callersMailbox(mailboxId).getString("number"), null);
	}

	@Override
	public void callMailboxWithNumber(String mailboxId, String phoneNumber) throws UciException {
		standIn.getCalls().placeCallWithNumber(phoneNumber, callersMailbox(mailboxId).getString("number"), null);
	}

	/**
	 * Calls the voicemail's mailbox from the number, which plays the voicemail.
	 */
	@Override
	public void callVoicemailWithNumber(String id, String phoneNumber) throws UciException {
		// Only the voicemail's mailbox is taken from the id. The call goes to the mailbox number
		// like callMailboxWithNumber, and nothing here selects which voicemail gets played.
		callMailboxWithNumber(callersVoicemail(id).mailboxId, phoneNumber);
	}

	/**
	 * Calls the voicemail's mailbox with the phone, which plays the voicemail.
	 */
	@Override
	public void callVoicemailWithPhone(String id, String phoneId) throws UciException {
		callMailboxWithPhone(callersVoicemail(id).mailboxId, phoneId);
	}
}
