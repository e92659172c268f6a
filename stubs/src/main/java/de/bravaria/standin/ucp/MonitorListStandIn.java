package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciMonitorListEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciMonitorListRequests;
import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.types.MonitorList;
import de.bravaria.integration.uci.java.v30.types.MonitorListEntry;
import de.bravaria.integration.uci.java.v30.values.MonitorListEntryProperties;
import de.bravaria.integration.uci.java.v30.values.OrderDirection;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for the UCP server: the monitor list (each monitored call becomes an entry when it ends).
 * The entry belongs to the account of the call's record owner (a login id); its recording is a
 * generated WAV tone as long as the monitoring (1 to 10 seconds).
 */
class MonitorListStandIn implements UciMonitorListRequests, CallObserver {

	private final UcpStandIn standIn;

	private final AtomicLong lastId = new AtomicLong();

	/**
	 * By account id, oldest first.
	 */
	private final Map<Integer, List<MonitorListEntry>> monitorLists = new ConcurrentHashMap<Integer, List<MonitorListEntry>>();

	private final Map<String, File> recordings = new ConcurrentHashMap<String, File>();

	/**
	 * When the monitoring of a call began, by call id.
	 */
	private final Map<String, Date> monitorStarts = new ConcurrentHashMap<String, Date>();

	MonitorListStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		standIn.addRequests(UciMonitorListRequests.class, this);
		standIn.addEvents(UciMonitorListEvents.class);
		standIn.getCalls().addCallObserver(this);
	}

	private List<MonitorListEntry> monitorList(int accountId) {
		return monitorLists.computeIfAbsent(accountId, id -> new ArrayList<MonitorListEntry>());
	}

	@Override
	public void callChanged(StandInAccount owner, Call call) {
		if (call.isRecorded()) {
			monitorStarts.putIfAbsent(call.getId(), CallListStandIn.seconds(new Date()));
		}
	}

	@Override
	public void callIdChanged(StandInAccount owner, String oldId, Call call) {
		Date start = monitorStarts.remove(oldId);
		if (start != null) {
			monitorStarts.put(call.getId(), start);
		}
	}

	/**
	 * A monitored call becomes an entry of its record owner's monitor list, recorded from the
	 * start of the monitoring to now.
	 */
	@Override
	public void callEnded(StandInAccount owner, Call call) {
		Date start = monitorStarts.remove(call.getId());
		if (!call.isRecorded()) {
			return;
		}
		StandInAccount recordOwner = call.getRecordOwner() == null ? null : standIn.getWorld().getAccountByLoginId(call.getRecordOwner());
		int accountId = recordOwner != null ? recordOwner.getId() : owner.getId();
		Date end = CallListStandIn.seconds(new Date());
		MonitorListEntry entry = new MonitorListEntry();
		entry.setId(String.valueOf(lastId.incrementAndGet()));
		entry.setCallercallerid(call.getCallerNumber());
		entry.setCalledcallerid(call.getCalledNumber());
		entry.setCallbacknumber(call.isCaller() ? call.getCalledNumber() : call.getCallerNumber());
		entry.setMonitortimestart(start != null ? start : end);
		entry.setMonitortimeend(end);
		entry.setDuration((int) ((end.getTime() - entry.getMonitortimestart().getTime()) / 1000));
		File recording = VoicemailListStandIn.writeRecording("monitor-" + entry.getId(), Math.max(1, Math.min(entry.getDuration(), 10)));
		entry.setFile(recording.getName());
		recordings.put(entry.getId(), recording);
		List<MonitorListEntry> monitorList = monitorList(accountId);
		synchronized (monitorList) {
			monitorList.add(entry);
		}
		standIn.eventsToAccount(accountId, UciMonitorListEvents.class).newMonitorListEntry(CallListStandIn.copy(entry));
	}

	private int callersAccountId() {
		return standIn.getCaller().getAccount().getId();
	}

	private MonitorListEntry callersEntry(String id) throws UciException {
		List<MonitorListEntry> monitorList = monitorList(callersAccountId());
		synchronized (monitorList) {
			for (MonitorListEntry entry : monitorList) {
				if (entry.getId().equals(id)) {
					return entry;
				}
			}
		}
		throw new UciException("There is no monitor list entry " + id);
	}

	@Override
	public MonitorList getMonitorList(Date startedAfter, Date startedBefore, MonitorListEntryProperties orderProperty, OrderDirection orderDirection,
			int offset, int limit) throws UciException {
		List<MonitorListEntry> found = new ArrayList<MonitorListEntry>();
		List<MonitorListEntry> monitorList = monitorList(callersAccountId());
		synchronized (monitorList) {
			for (MonitorListEntry entry : monitorList) {
				if ((startedAfter == null || !entry.getMonitortimestart().before(startedAfter))
						&& (startedBefore == null || !entry.getMonitortimestart().after(startedBefore))) {
					found.add(CallListStandIn.copy(entry));
				}
			}
		}
		CallListStandIn.order(found, orderProperty == null ? null : orderProperty.name(),
				orderDirection != null ? orderDirection : orderProperty == null ? null : orderProperty.getDefaultOrderDirection());
		MonitorList page = new MonitorList();
		page.setEntries(CallListStandIn.page(found, offset, limit));
		return page;
	}

	@Override
	public void deleteMonitorListEntry(String id) throws UciException {
		deleteMonitorListEntries(Collections.singletonList(id));
	}

	@Override
	public void deleteMonitorListEntries(List<String> ids) throws UciException {
		List<MonitorListEntry> deleted = new ArrayList<MonitorListEntry>();
		for (String id : ids) {
			deleted.add(callersEntry(id));
		}
		List<MonitorListEntry> monitorList = monitorList(callersAccountId());
		synchronized (monitorList) {
			monitorList.removeAll(deleted);
		}
		for (MonitorListEntry entry : deleted) {
			recordings.remove(entry.getId()).delete();
		}
		standIn.eventsToAccount(callersAccountId(), UciMonitorListEvents.class).deletedMonitorListEntries(new ArrayList<String>(ids));
	}

	@Override
	public File getMonitorFile(String id) throws UciException {
		return recordings.get(callersEntry(id).getId());
	}

	@Override
	public String getMonitorFileUrl(String id) throws UciException {
		return standIn.publishFile(getMonitorFile(id));
	}
}
