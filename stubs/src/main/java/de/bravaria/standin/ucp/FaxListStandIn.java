/*
 * Keeps one list of fax entries per account, locked while it is read or changed, and hands out
 * only copies; ids come from one counter shared by every account, and the document of each entry
 * is kept by its id. getFaxList keeps the entries within both time bounds (the bounds themselves
 * count), in the folder and in the group ("NON_GROUP" keeps the faxes without a group), sorts them
 * with the getter that the order property names, and then cuts them by offset and limit; a limit
 * of 0 or less keeps the rest of the list, so offset 2 and limit 0 on 5 found entries gives the
 * last 3. Delete and move first look up every id and throw on an unknown one, so no entry changes,
 * and only then send the event. The document of an entry is only given to the account whose list
 * holds that entry.
 */
package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciFaxListEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciFaxListRequests;
import de.bravaria.integration.uci.java.v30.types.FaxList;
import de.bravaria.integration.uci.java.v30.types.FaxListEntry;
import de.bravaria.integration.uci.java.v30.types.FaxListEntryMovedData;
import de.bravaria.integration.uci.java.v30.values.FaxListEntryFolder;
import de.bravaria.integration.uci.java.v30.values.FaxListEntryProperties;
import de.bravaria.integration.uci.java.v30.values.OrderDirection;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * STAND-IN for the UCP server: the fax list of each account, each entry with its document. The
 * received faxes of the world come from its "faxList" section (accountId, folder, callerNumber,
 * calledNumber, callDescription, receptionTime, groupId, file); a fax sent by {@link FaxStandIn}
 * adds an entry to the sender's SENT folder and, if it reached an account's fax number, to that
 * account's NEW folder. New, deleted and moved entries are sent to the account's subscribed
 * clients. The document can be had as a URL the stand-in serves or as a File (automatic file
 * download).
 */
class FaxListStandIn implements UciFaxListRequests {

	private static final String NON_GROUP = "NON_GROUP";

	private final UcpStandIn standIn;

	/**
	 * By account id, in the order of arrival.
	 */
	private final Map<Integer, List<FaxListEntry>> entries = new ConcurrentHashMap<Integer, List<FaxListEntry>>();

	/**
	 * The documents by entry id.
	 */
	private final Map<String, File> files = new ConcurrentHashMap<String, File>();

	private final AtomicInteger lastEntryId = new AtomicInteger();

	FaxListStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		JSONArray faxListData = (JSONArray) standIn.getWorld().getSection("faxList");
		for (int i = 0; faxListData != null && i < faxListData.size(); i++) {
			JSONObject data = faxListData.getJSONObject(i);
			FaxListEntry entry = new FaxListEntry();
			entry.setFolder(FaxListEntryFolder.valueOf(data.getString("folder")));
			entry.setCallerNumber(data.optString("callerNumber"));
			entry.setCalledNumber(data.optString("calledNumber"));
			entry.setCallDescription(data.optString("callDescription"));
			entry.setReceptionTime(Date.from(Instant.parse(data.getString("receptionTime"))));
			entry.setGroupId(data.optString("groupId"));
			add(data.getInt("accountId"), entry, new File(data.getString("file")));
		}
		standIn.addRequests(UciFaxListRequests.class, this);
		standIn.addEvents(UciFaxListEvents.class);
	}

	private List<FaxListEntry> entriesOf(int accountId) {
		return entries.computeIfAbsent(accountId, id -> new ArrayList<FaxListEntry>());
	}

	private FaxListEntry add(int accountId, FaxListEntry entry, File file) {
		entry.setId("faxlist-" + lastEntryId.incrementAndGet());
		files.put(entry.getId(), file);
		List<FaxListEntry> list = entriesOf(accountId);
		synchronized (list) {
			list.add(entry);
			return copy(entry);
		}
	}

	/**
	 * Adds the sent fax to the sender's SENT folder and, if the receiver is an account, to its NEW
	 * folder, and sends newFaxListEntry.
	 */
	void addSentFax(StandInAccount sender, StandInAccount receiver, String faxNumber, File pdfFile) {
		// whole seconds, as dates travel (a list asked for up to now finds it)
		Date now = new Date(System.currentTimeMillis() / 1000 * 1000);
		FaxListEntry sent = new FaxListEntry();
		sent.setFolder(FaxListEntryFolder.SENT);
		sent.setCallerNumber(faxNumberOf(sender));
		sent.setCalledNumber(faxNumber);
		sent.setCallDescription(receiver == null ? "" : receiver.getName());
		sent.setReceptionTime(now);
		sent.setCallerJabberId(sender.getData().optString("jabberId"));
		sent.setCallPartnerAccountId(receiver == null ? "" : String.valueOf(receiver.getId()));
		standIn.eventsToAccount(sender.getId(), UciFaxListEvents.class).newFaxListEntry(add(sender.getId(), sent, pdfFile));
		if (receiver != null) {
			FaxListEntry received = new FaxListEntry();
			received.setFolder(FaxListEntryFolder.NEW);
			received.setCallerNumber(sent.getCallerNumber());
			received.setCalledNumber(faxNumber);
			received.setCallDescription(sender.getName());
			received.setReceptionTime(now);
			received.setCallerJabberId(sent.getCallerJabberId());
			received.setCallPartnerAccountId(String.valueOf(sender.getId()));
			standIn.eventsToAccount(receiver.getId(), UciFaxListEvents.class).newFaxListEntry(add(receiver.getId(), received, pdfFile));
		}
	}

	/**
	 * @return the account's fax number (national and local prefix and number), else its first
	 *         number that is not internal, else ""
	 */
	private static String faxNumberOf(StandInAccount account) {
		JSONArray numbers = account.getData().optJSONArray("numbers");
		JSONObject chosen = null;
		for (int i = 0; numbers != null && i < numbers.size(); i++) {
			if ((chosen == null && !numbers.getJSONObject(i).optBoolean("internal")) || numbers.getJSONObject(i).optBoolean("fax")) {
				chosen = numbers.getJSONObject(i);
			}
		}
		return chosen == null ? "" : chosen.optString("nationalPrefix") + chosen.optString("localPrefix") + chosen.getString("number");
	}

	@Override
	public FaxList getFaxList(Date receivedBefore, Date receivedAfter, FaxListEntryFolder folder, String groupId,
			FaxListEntryProperties orderProperty, OrderDirection orderDirection, int offset, int limit) throws UciException {
		List<FaxListEntry> found = new ArrayList<FaxListEntry>();
		List<FaxListEntry> list = entriesOf(standIn.getCaller().getAccount().getId());
		synchronized (list) {
			for (FaxListEntry entry : list) {
				if ((receivedBefore == null || !entry.getReceptionTime().after(receivedBefore))
						&& (receivedAfter == null || !entry.getReceptionTime().before(receivedAfter))
						&& (folder == null || entry.getFolder() == folder)
						&& (groupId == null || groupId.isEmpty() || (NON_GROUP.equals(groupId) ? !entry.isGroupFax() : groupId.equals(entry.getGroupId())))) {
					found.add(copy(entry));
				}
			}
		}
		if (orderProperty != null) {
			Comparator<FaxListEntry> order = Comparator.comparing(entry -> (Comparable) value(orderProperty, entry), Comparator.nullsFirst(Comparator.naturalOrder()));
			OrderDirection direction = orderDirection == null ? orderProperty.getDefaultOrderDirection() : orderDirection;
			Collections.sort(found, direction == OrderDirection.DESCENDING ? order.reversed() : order);
		}
		FaxList faxList = new FaxList();
		int from = Math.min(Math.max(offset, 0), found.size());
		faxList.setEntries(new ArrayList<FaxListEntry>(found.subList(from, limit > 0 ? Math.min(from + limit, found.size()) : found.size())));
		return faxList;
	}

	private static Object value(FaxListEntryProperties property, FaxListEntry entry) {
		try {
			return new PropertyDescriptor(property.name(), FaxListEntry.class).getReadMethod().invoke(entry);
		}
		catch (IntrospectionException | ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void deleteFaxListEntry(String id) throws UciException {
		deleteFaxListEntries(Collections.singletonList(id));
	}

	@Override
	public void deleteFaxListEntries(List<String> ids) throws UciException {
		int accountId = standIn.getCaller().getAccount().getId();
		List<FaxListEntry> list = entriesOf(accountId);
		synchronized (list) {
			for (String id : ids) {
				entry(list, id);
			}
			for (String id : ids) {
				list.remove(entry(list, id));
				files.remove(id);
			}
		}
		standIn.eventsToAccount(accountId, UciFaxListEvents.class).deletedFaxListEntries(new ArrayList<String>(ids));
	}

	@Override
	public void moveFaxListEntry(String id, FaxListEntryFolder folder) throws UciException {
		moveFaxListEntries(Collections.singletonList(id), folder);
	}

	@Override
	public void moveFaxListEntries(List<String> ids, FaxListEntryFolder folder) throws UciException {
		if (folder == null) {
			throw new UciException("No folder given.");
		}
		int accountId = standIn.getCaller().getAccount().getId();
		List<FaxListEntryMovedData> moved = new ArrayList<FaxListEntryMovedData>();
		List<FaxListEntry> list = entriesOf(accountId);
		synchronized (list) {
			for (String id : ids) {
				entry(list, id);
			}
			for (String id : ids) {
				FaxListEntry entry = entry(list, id);
				entry.setFolder(folder);
				FaxListEntryMovedData movedData = new FaxListEntryMovedData();
				movedData.setFaxListEntry(copy(entry));
				moved.add(movedData);
			}
		}
		standIn.eventsToAccount(accountId, UciFaxListEvents.class).movedFaxListEntries(moved);
	}

	@Override
	public String getFaxFileUrl(String id) throws UciException {
		return standIn.publishFile(file(id));
	}

	@Override
	public File getFaxFile(String id) throws UciException {
		return file(id);
	}

	private File file(String id) throws UciException {
		List<FaxListEntry> list = entriesOf(standIn.getCaller().getAccount().getId());
		synchronized (list) {
			entry(list, id);
		}
		return files.get(id);
	}

	private static FaxListEntry entry(List<FaxListEntry> list, String id) throws UciException {
		for (FaxListEntry entry : list) {
			if (entry.getId().equals(id)) {
				return entry;
			}
		}
		throw new UciException("No fax list entry " + id + ".");
	}

	private static FaxListEntry copy(FaxListEntry entry) {
		FaxListEntry copy = new FaxListEntry();
		copy.setId(entry.getId());
		copy.setCalledNumber(entry.getCalledNumber());
		copy.setCallerNumber(entry.getCallerNumber());
		copy.setCallDescription(entry.getCallDescription());
		copy.setFolder(entry.getFolder());
		copy.setReceptionTime(entry.getReceptionTime());
		copy.setPartial(entry.isPartial());
		copy.setGroupId(entry.getGroupId());
		copy.setCallerJabberId(entry.getCallerJabberId());
		copy.setCallPartnerAccountId(entry.getCallPartnerAccountId());
		return copy;
	}
}
