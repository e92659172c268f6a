package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciCallListEvents;
import de.bravaria.integration.uci.java.v30.messages.events.UciCdrDataEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciCallListRequests;
import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.types.CallList;
import de.bravaria.integration.uci.java.v30.types.CallListEntry;
import de.bravaria.integration.uci.java.v30.types.CdrDataInfo;
import de.bravaria.integration.uci.java.v30.values.CallListEntryDirection;
import de.bravaria.integration.uci.java.v30.values.CallListEntryProperties;
import de.bravaria.integration.uci.java.v30.values.CallListEntryResult;
import de.bravaria.integration.uci.java.v30.values.CdrUpdateType;
import de.bravaria.integration.uci.java.v30.values.OrderDirection;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for the UCP server: the call list (each ended call becomes an entry) and the CDR events.
 * An ended call of an account becomes an entry of that account's call list (newCallListEntry and
 * callCdrEvent); a changed comment or called-back flag is sent as updatedCallListEntry and
 * callCdrUpdatedEvent, a deletion as deletedCallListEntries and callCdrUpdatedEvent(DELETED).
 * The ordering and paging helpers here serve the voicemail and monitor lists too.
 */
class CallListStandIn implements UciCallListRequests, CallObserver {

	/**
	 * The group restriction that lists the entries without a group.
	 */
	static final String NON_GROUP = "NON_GROUP";

	private final UcpStandIn standIn;

	private final AtomicLong lastId = new AtomicLong();

	/**
	 * By account id, oldest first.
	 */
	private final Map<Integer, List<CallListEntry>> callLists = new ConcurrentHashMap<Integer, List<CallListEntry>>();

	CallListStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		standIn.addRequests(UciCallListRequests.class, this);
		standIn.addEvents(UciCallListEvents.class);
		standIn.addEvents(UciCdrDataEvents.class);
		standIn.getCalls().addCallObserver(this);
	}

	private List<CallListEntry> callList(int accountId) {
		return callLists.computeIfAbsent(accountId, id -> new ArrayList<CallListEntry>());
	}

	/**
	 * Makes the ended call an entry of its owner's call list and sends its events.
	 */
	@Override
	public void callEnded(StandInAccount owner, Call call) {
		int accountId = owner.getId();
		Date ended = new Date();
		CallListEntry entry = new CallListEntry();
		entry.setId(String.valueOf(lastId.incrementAndGet()));
		entry.setCallerNumber(call.getCallerNumber());
		entry.setCalledNumber(call.getCalledNumber());
		entry.setCallDescription(call.isCaller() ? call.getCalledName() : call.getCallerName());
		entry.setStartTime(seconds(call.getTimestamp() != null ? call.getTimestamp() : ended));
		entry.setDuration(call.getDuration());
		entry.setDirection(call.isCaller() ? CallListEntryDirection.OUTGOING : CallListEntryDirection.INCOMING);
		entry.setResult(call.getConnectedTimestamp() != null ? CallListEntryResult.ANSWERED : CallListEntryResult.NOT_ANSWERED);
		entry.setGroupId(call.getGroupId());
		entry.setCallerJabberId(call.getJabberId());
		entry.setVoicemailId(standIn.getVoicemailList().takeVoicemailIdOfCall(call.getId()));
		List<CallListEntry> callList = callList(accountId);
		synchronized (callList) {
			callList.add(entry);
		}
		CdrDataInfo cdr = cdr(accountId, entry, ended);
		standIn.eventsToAccount(accountId, UciCallListEvents.class).newCallListEntry(copy(entry));
		standIn.eventsToAccount(accountId, UciCdrDataEvents.class).callCdrEvent(cdr);
	}

	private static CdrDataInfo cdr(int accountId, CallListEntry entry, Date ended) {
		CdrDataInfo cdr = new CdrDataInfo();
		cdr.setId(Long.valueOf(entry.getId()));
		cdr.setCdrAccountId(accountId);
		cdr.setCallerCallerId(entry.getCallerNumber());
		cdr.setCalledCallerId(entry.getCalledNumber());
		cdr.setStartTime(entry.getStartTime().getTime());
		if (entry.getResult() == CallListEntryResult.ANSWERED) {
			cdr.setLinkTime(ended.getTime() - entry.getDuration() * 1000L);
		}
		cdr.setCallResultTime(ended.getTime());
		cdr.setCdrCallResult(entry.getResult().name());
		cdr.setCallbackNumber(otherNumber(entry));
		cdr.setIncoming(entry.getDirection() == CallListEntryDirection.INCOMING);
		cdr.setAnswered(entry.getResult() == CallListEntryResult.ANSWERED);
		cdr.setVoicemailAvailable(entry.getVoicemailId() != null);
		cdr.setDeleted(false);
		cdr.setComment(entry.getComment());
		cdr.setCalledBack(entry.isCalledBack());
		return cdr;
	}

	private static String otherNumber(CallListEntry entry) {
		return entry.getDirection() == CallListEntryDirection.INCOMING ? entry.getCallerNumber() : entry.getCalledNumber();
	}

	private int callersAccountId() {
		return standIn.getCaller().getAccount().getId();
	}

	private CallListEntry callersEntry(String id) throws UciException {
		List<CallListEntry> callList = callList(callersAccountId());
		synchronized (callList) {
			for (CallListEntry entry : callList) {
				if (entry.getId().equals(id)) {
					return entry;
				}
			}
		}
		throw new UciException("There is no call list entry " + id);
	}

	/**
	 * The dates bound the start time; the number is the group restriction ("" or null for all,
	 * {@link #NON_GROUP} for the entries without group, else a group id); the entries are ordered
	 * by the property and then paged by the last two (offset and count).
	 */
	@Override
	public CallList getCallList(Date callsAfterDate, Date callsBeforeDate, CallListEntryDirection direction, CallListEntryResult result,
			String number, CallListEntryProperties relatedCallsGid, OrderDirection orderDirection, int entriesPerPage, int currentPageNumber) throws UciException {
		List<CallListEntry> found = new ArrayList<CallListEntry>();
		List<CallListEntry> callList = callList(callersAccountId());
		synchronized (callList) {
			for (CallListEntry entry : callList) {
				if ((callsAfterDate == null || !entry.getStartTime().before(callsAfterDate))
						&& (callsBeforeDate == null || !entry.getStartTime().after(callsBeforeDate))
						&& (direction == null || direction == entry.getDirection())
						&& (result == null || result == entry.getResult())
						&& (number == null || number.isEmpty()
								|| (NON_GROUP.equals(number) ? entry.getGroupId() == null : number.equals(entry.getGroupId())))) {
					found.add(copy(entry));
				}
			}
		}
		order(found, relatedCallsGid == null ? null : relatedCallsGid.name(),
				orderDirection != null ? orderDirection : relatedCallsGid == null ? null : relatedCallsGid.getDefaultOrderDirection());
		CallList page = new CallList();
		page.setEntries(page(found, entriesPerPage, currentPageNumber));
		return page;
	}

	@Override
	public List<CallListEntry> getRedialList() throws UciException {
		List<CallListEntry> redialList = new ArrayList<CallListEntry>();
		List<CallListEntry> callList = callList(callersAccountId());
		synchronized (callList) {
			for (CallListEntry entry : callList) {
				if (entry.getDirection() == CallListEntryDirection.OUTGOING) {
					redialList.add(0, copy(entry));
				}
			}
		}
		return redialList;
	}

	@Override
	public void deleteCallListEntry(String id) throws UciException {
		deleteCallListEntries(Collections.singletonList(id));
	}

	@Override
	public void deleteCallListEntries(List<String> ids) throws UciException {
		int accountId = callersAccountId();
		List<CallListEntry> deleted = new ArrayList<CallListEntry>();
		for (String id : ids) {
			deleted.add(callersEntry(id));
		}
		List<CallListEntry> callList = callList(accountId);
		synchronized (callList) {
			callList.removeAll(deleted);
		}
		standIn.eventsToAccount(accountId, UciCallListEvents.class).deletedCallListEntries(new ArrayList<String>(ids));
		for (CallListEntry entry : deleted) {
			CdrDataInfo cdr = cdr(accountId, entry, new Date(entry.getStartTime().getTime() + entry.getDuration() * 1000L));
			cdr.setDeleted(true);
			standIn.eventsToAccount(accountId, UciCdrDataEvents.class).callCdrUpdatedEvent(CdrUpdateType.DELETED, cdr);
		}
	}

	/**
	 * Calls the other party of the entry with the phone (the number id is not used here).
	 */
	@Override
	public String placeCallbackCallWithPhone(String callListEntryId, String phoneId, String numberId) throws UciException {
		CallListEntry entry = callersEntry(callListEntryId);
		return standIn.getCalls().placeCallWithPhone(phoneId, otherNumber(entry), null);
	}

	@Override
	public void setCallListEntryComment(String id, String comment) throws UciException {
		CallListEntry entry = callersEntry(id);
		synchronized (entry) {
			entry.setComment(comment);
		}
		updated(entry, CdrUpdateType.COMMENT);
	}

	@Override
	public void clearCallListEntryComment(String id) throws UciException {
		setCallListEntryComment(id, null);
	}

	@Override
	public void setCallListEntryCalledBack(String id, boolean markAsCalledBack) throws UciException {
		CallListEntry entry = callersEntry(id);
		synchronized (entry) {
			entry.setCalledBack(markAsCalledBack);
		}
		updated(entry, CdrUpdateType.CALLED_BACK);
	}

	@Override
	public void clearCallListEntryCalledBack(String id) throws UciException {
		setCallListEntryCalledBack(id, false);
	}

	private void updated(CallListEntry entry, CdrUpdateType updateType) {
		int accountId = callersAccountId();
		CdrDataInfo cdr = cdr(accountId, entry, new Date(entry.getStartTime().getTime() + entry.getDuration() * 1000L));
		String author = standIn.getCaller().getAccount().getName();
		if (updateType == CdrUpdateType.COMMENT) {
			cdr.setCommentAuthor(author);
			cdr.setCommentModified(System.currentTimeMillis());
		}
		else {
			cdr.setCalledBackAuthor(author);
			cdr.setCalledBackModified(System.currentTimeMillis());
		}
		standIn.eventsToAccount(accountId, UciCallListEvents.class).updatedCallListEntry(copy(entry));
		standIn.eventsToAccount(accountId, UciCdrDataEvents.class).callCdrUpdatedEvent(updateType, cdr);
	}

	/**
	 * Orders the beans by their property.
	 *
	 * @param property null keeps the list's order (oldest first)
	 * @param direction null for ascending
	 */
	static <T> void order(List<T> beans, final String property, OrderDirection direction) {
		if (property != null) {
			beans.sort(Comparator.comparing((T bean) -> value(bean, property), Comparator.nullsFirst(Comparator.<Comparable<Object>> naturalOrder())));
		}
		if (direction == OrderDirection.DESCENDING) {
			Collections.reverse(beans);
		}
	}

	/**
	 * @return the value of the bean's property, an enum by its name
	 */
	@SuppressWarnings("unchecked")
	private static Comparable<Object> value(Object bean, String property) {
		try {
			for (PropertyDescriptor descriptor : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
				if (descriptor.getName().equals(property)) {
					Object value = descriptor.getReadMethod().invoke(bean);
					return (Comparable<Object>) (value instanceof Enum ? ((Enum<?>) value).name() : value);
				}
			}
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalArgumentException("No property " + property + " of " + bean.getClass().getSimpleName());
	}

	/**
	 * @return the time in whole seconds, as XML-RPC carries the date filters
	 */
	static Date seconds(Date time) {
		return new Date(time.getTime() / 1000 * 1000);
	}

	/**
	 * @return the entries from the offset on, at most count of them
	 */
	static <T> List<T> page(List<T> entries, int offset, int count) {
		int from = Math.min(Math.max(offset, 0), entries.size());
		return new ArrayList<T>(entries.subList(from, Math.min(from + Math.max(count, 0), entries.size())));
	}

	/**
	 * @return a copy of the bean (its bean properties), to send while the original may change
	 */
	@SuppressWarnings("unchecked")
	static <T> T copy(T bean) {
		try {
			T copy = (T) bean.getClass().getConstructor().newInstance();
			synchronized (bean) {
				for (PropertyDescriptor property : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
					if (property.getReadMethod() != null && property.getWriteMethod() != null) {
						property.getWriteMethod().invoke(copy, property.getReadMethod().invoke(bean));
					}
				}
			}
			return copy;
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
