/*
 * Backs a Swing call-list screen: filter, sort and paging settings are held as bound properties,
 * and the action listeners handed to the view turn button presses into requests on the call-list
 * service, whose results land in a CallListTableModel. The constructor subscribes to group events,
 * so group settings refill the group choices. setUciServiceRequests must be called before any
 * action reaches the server, since every action returns early while the request handle is null.
 * After that, server events for new, updated and deleted entries edit the same table model, and
 * CDR events are only printed. Row actions read selectedRows, a list the class exposes but never
 * fills itself.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciCallListEvents;
import de.bravaria.integration.uci.java.v30.messages.events.UciCdrDataEvents;
import de.bravaria.integration.uci.java.v30.messages.events.UciGroupEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciCallListRequests;
import de.bravaria.integration.uci.java.v30.types.CallList;
import de.bravaria.integration.uci.java.v30.types.CallListEntry;
import de.bravaria.integration.uci.java.v30.types.CdrDataInfo;
import de.bravaria.integration.uci.java.v30.types.GroupSetting;
import de.bravaria.integration.uci.java.v30.values.CallListEntryDirection;
import de.bravaria.integration.uci.java.v30.values.CallListEntryProperties;
import de.bravaria.integration.uci.java.v30.values.CallListEntryResult;
import de.bravaria.integration.uci.java.v30.values.CdrUpdateType;
import de.bravaria.integration.uci.java.v30.values.OrderDirection;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;
import de.bravaria.integration.uci.v30.client.utils.EventsProvider;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.swing.table.TableModel;

public class CallListViewModel implements UciGroupEvents, UciCdrDataEvents, UciCallListEvents {
    /**
     * Lets the per-row lambdas call request methods that throw UciException, so withSelectedRow
     * can catch it in one place; the row index is passed with the entry so a lambda can also edit
     * the table.
     */
    private interface ExceptionalConsumer<T> {
        void accept(int row, T t) throws UciException;
    }

    private PhoneToUseProvider phoneToUseProvider;
    private UciCallListRequests callListRequests;

    /**
     * Starts with no group settings, an empty-string group restriction, no ordering, offset 0 and
     * a limit of 17. setGroupRestrictionValues runs here before changeSupport is assigned, which
     * is why that method checks changeSupport for null.
     */
    public CallListViewModel(EventsProvider<UciGroupEvents> groupEventsProvider, PhoneToUseProvider phoneToUseProvider) {
        setGroupRestrictionValues(Collections.emptyList());
        this.groupRestriction = "";
        this.orderProperty = null;
        this.orderDirection = null;
        this.countOffset = 0;
        this.countLimit = 17;
        this.selectedRows = new ArrayList<>();

        changeSupport = new PropertyChangeSupport(this);
        groupEventsProvider.subscribeEvents(this);
        this.phoneToUseProvider = phoneToUseProvider;
    }

    /**
     * Fetches the call-list request handle, then subscribes this object asynchronously to CDR and
     * call-list events. If a subscription throws, the handle is already set, so actions work even
     * though no events will arrive.
     */
    public void setUciServiceRequests(UciServiceRequests uciServiceRequests) throws UciException {
        this.callListRequests = uciServiceRequests.getRequests(UciCallListRequests.class);

        uciServiceRequests.subscribeEventsAsync(this, UciCdrDataEvents.class);
        uciServiceRequests.subscribeEventsAsync(this, UciCallListEvents.class);
    }

    @Override
    public void groupSettingsChanged(List<GroupSetting> groupSettings) {
        setGroupRestrictionValues(groupSettings);
    }

    /**
     * Builds one request from the current properties and replaces the table contents with the
     * result. A null startAfter becomes the epoch (new Date(0)) and a null startBefore becomes the
     * current time at the moment of the click. Null direction, result, order property and order
     * direction are passed through unchanged.
     */
    private void doGetCallList() {
        if (callListRequests == null) {
            return;
        }

        try {
            Date startBefore = this.startBefore != null ? this.startBefore : new Date();
            Date startAfter = this.startAfter != null ? this.startAfter : new Date(0);

            // The group choice is either a GroupSetting, sent as its id, or one of the fixed
            // strings from setGroupRestrictionValues, sent as is; a value of any other type fails
            // this cast.
            String groupRestriction = this.groupRestriction instanceof GroupSetting ?
                    ((GroupSetting) this.groupRestriction).getId() :
                    (String) this.groupRestriction;

            CallList callList = callListRequests.getCallList(startAfter, startBefore, this.directionRestriction, this.resultRestriction, groupRestriction, this.orderProperty, this.orderDirection, this.countOffset, this.countLimit);

            callListTableModel.setCallList(callList);
        } catch (UciException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes on the server first and removes the row locally only if that call returned without
     * UciException, so a failed delete leaves the table unchanged.
     */
    private void doDeleteCallListEntry() {
        withSelectedRow((row, entry) -> {
            callListRequests.deleteCallListEntry(entry.getId());
            callListTableModel.removeEntry(row);
        });
    }

    /**
     * Asks for a callback to the entry from the phone that phoneToUseProvider returns at click
     * time, with a fresh random UUID string as the last argument on every click.
     */
    private void doCallbackCallListEntry() {
        withSelectedRow((row, entry) -> callListRequests.placeCallbackCallWithPhone(entry.getId(), phoneToUseProvider.getPhoneToUse(), UUID.randomUUID().toString()));
    }

    private void doSetCalledBackCallListEntry() {
        withSelectedRow((row, entry) -> callListRequests.setCallListEntryCalledBack(entry.getId(), true));
    }

    private void doClearCalledBackCallListEntry() {
        withSelectedRow((row, entry) -> callListRequests.clearCallListEntryCalledBack(entry.getId()));
    }

    /**
     * Sends the current commentText, which is null until setCommentText has been called.
     */
    private void doSetCommentCallListEntry() {
        withSelectedRow((row, entry) -> callListRequests.setCallListEntryComment(entry.getId(), this.commentText));
    }

    private void doClearCommentCallListEntry() {
        withSelectedRow((row, entry) -> callListRequests.clearCallListEntryComment(entry.getId()));
    }

    /**
     * Runs the action only when exactly one row is selected and the request handle is set; with
     * zero or several rows it does nothing. The selected value is used directly as a
     * CallListTableModel row index, so it must index the model as it is now.
     */
    private void withSelectedRow(ExceptionalConsumer<CallListEntry> callListEntryConsumer) {
        if (selectedRows.size() != 1 || callListRequests == null) {
            return;
        }

        final int targetRow = selectedRows.get(0);
        CallListEntry entry = callListTableModel.getEntry(targetRow);
        try {
            callListEntryConsumer.accept(targetRow, entry);
        } catch (UciException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bulk delete for any non-empty selection. The ids are read before any row is removed, because
     * removing rows shifts the indices that selectedRows refers to. Local removal happens only
     * after the server call succeeds.
     */
    private void doDeleteCallListEntries() {
        if (selectedRows.isEmpty() || callListRequests == null) {
            return;
        }

        List<String> idsToDelete = computeSelectedEntryIds();

        try {
            callListRequests.deleteCallListEntries(idsToDelete);
            callListTableModel.removeEntries(selectedRows);
        } catch (UciException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each selected row index to its entry id in selection order; for example, selected rows
     * [4, 1] give the id of row 4 and then the id of row 1.
     */
    private List<String> computeSelectedEntryIds() {
        List<String> entryIds = new ArrayList<>(selectedRows.size());

        for (Integer i : selectedRows) {
            entryIds.add(callListTableModel.getEntry(i).getId());
        }

        return entryIds;
    }

    /**
     * Created once per view model, so each getter returns the same instance every time; each
     * listener ignores its event and runs the matching do method.
     */
    private final ActionListener getCallListActionListener = e -> doGetCallList();
    private final ActionListener deleteCallListEntryActionListener = e -> doDeleteCallListEntry();
    private final ActionListener callbackCallListEntryActionListener = e -> doCallbackCallListEntry();
    private final ActionListener setCalledBackCallListEntryActionListener = e -> doSetCalledBackCallListEntry();
    private final ActionListener setCommentCallListEntryActionListener = e -> doSetCommentCallListEntry();
    private final ActionListener clearCalledBackCallListEntryActionListener = e -> doClearCalledBackCallListEntry();
    private final ActionListener clearCommentCallListEntryActionListener = e -> doClearCommentCallListEntry();
    private final ActionListener deleteCallListEntriesActionListener = e -> doDeleteCallListEntries();

    private final CallListTableModel callListTableModel = new CallListTableModel();

    private Date startBefore = null;
    private Date startAfter = null;
    private CallListEntryDirection directionRestriction = null;
    private CallListEntryResult resultRestriction = null;

    /**
     * Choices for the group selector: the empty string, the string NON_GROUP, then the
     * GroupSetting objects from the latest group event. groupRestriction is typed Object because
     * doGetCallList accepts either a GroupSetting or a String there.
     */
    private List<Object> groupRestrictionValues;
    private Object groupRestriction;
    private CallListEntryProperties orderProperty;
    private OrderDirection orderDirection;
    private int countOffset;
    private int countLimit;

    private String commentText;

    /**
     * Row indices into callListTableModel, written by whoever holds the list returned from
     * getSelectedRows; nothing in this class adds to it.
     */
    private List<Integer> selectedRows;

    private final PropertyChangeSupport changeSupport;

    public void addPropertyChangeListener(PropertyChangeListener x) {
        changeSupport.addPropertyChangeListener(x);
    }

    public void removePropertyChangeListener(PropertyChangeListener x) {
        changeSupport.removePropertyChangeListener(x);
    }

    public static final String PROPERTY_START_BEFORE = "startBefore";
    public static final String PROPERTY_START_AFTER = "startAfter";
    public static final String PROPERTY_DIRECTION_RESTRICTION = "directionRestriction";
    public static final String PROPERTY_RESULT_RESTRICTION = "resultRestriction";
    public static final String PROPERTY_GROUP_RESTRICTION = "groupRestriction";
    public static final String PROPERTY_GROUP_RESTRICTION_VALUES = "groupRestrictionValues";
    public static final String PROPERTY_ORDER_PROPERTY = "orderProperty";
    public static final String PROPERTY_ORDER_DIRECTION = "orderDirection";
    public static final String PROPERTY_COUNT_OFFSET = "countOffset";
    public static final String PROPERTY_COUNT_LIMIT = "countLimit";
    public static final String PROPERTY_COMMENT_TEXT = "commentText";

    public TableModel getCallListTableModel() {
        return callListTableModel;
    }

    public Date getStartBefore() {
        return startBefore;
    }

    /**
     * Like every setter here, stores the value and then fires a change event with the old and new
     * values. PropertyChangeSupport skips the event when both are equal and non-null, so setting
     * the same value again notifies nobody.
     */
    public void setStartBefore(Date startBefore) {
        Date old = this.startBefore;
        this.startBefore = startBefore;
        changeSupport.firePropertyChange(PROPERTY_START_BEFORE, old, startBefore);
    }

    public Date getStartAfter() {
        return startAfter;
    }

    public void setStartAfter(Date startAfter) {
        Date old = this.startAfter;
        this.startAfter = startAfter;
        changeSupport.firePropertyChange(PROPERTY_START_AFTER, old, startAfter);
    }

    public CallListEntryDirection getDirectionRestriction() {
        return directionRestriction;
    }

    public void setDirectionRestriction(CallListEntryDirection directionRestriction) {
        CallListEntryDirection old = this.directionRestriction;
        this.directionRestriction = directionRestriction;
        changeSupport.firePropertyChange(PROPERTY_DIRECTION_RESTRICTION, old, directionRestriction);
    }

    /**
     * The choices are built from all enum constants by Utils.createArrayWithLeadingNull; whatever
     * is selected, null included, is passed to getCallList as is.
     */
    public CallListEntryDirection[] getDirectionRestrictionValues() {
        return Utils.createArrayWithLeadingNull(CallListEntryDirection.values());
    }

    public CallListEntryResult getResultRestriction() {
        return resultRestriction;
    }

    public void setResultRestriction(CallListEntryResult resultRestriction) {
        CallListEntryResult old = this.resultRestriction;
        this.resultRestriction = resultRestriction;
        changeSupport.firePropertyChange(PROPERTY_RESULT_RESTRICTION, old, resultRestriction);
    }

    public CallListEntryResult[] getResultRestrictionValues() {
        return Utils.createArrayWithLeadingNull(CallListEntryResult.values());
    }

    public Object getGroupRestriction() {
        return groupRestriction;
    }

    public void setGroupRestriction(Object groupRestriction) {
        Object old = this.groupRestriction;
        this.groupRestriction = groupRestriction;
        changeSupport.firePropertyChange(PROPERTY_GROUP_RESTRICTION, old, groupRestriction);
    }

    public List<Object> getGroupRestrictionValues() {
        return groupRestrictionValues;
    }

    /**
     * Replaces the list with a new one each time, so a caller still holding the old list from
     * getGroupRestrictionValues sees no change to it. The two leading strings are always added, so
     * an empty settings list still yields two choices.
     */
    private void setGroupRestrictionValues(List<GroupSetting> groupSettings) {
        List<Object> old = this.groupRestrictionValues;
        groupRestrictionValues = new ArrayList<>();
        groupRestrictionValues.add("");
        groupRestrictionValues.add("NON_GROUP");
        groupRestrictionValues.addAll(groupSettings);
        if (changeSupport != null) {
            changeSupport.firePropertyChange(PROPERTY_GROUP_RESTRICTION_VALUES, old, groupRestrictionValues);
        }
    }

    public CallListEntryProperties getOrderProperty() {
        return orderProperty;
    }

    public void setOrderProperty(CallListEntryProperties orderProperty) {
        CallListEntryProperties old = this.orderProperty;
        this.orderProperty = orderProperty;
        changeSupport.firePropertyChange(PROPERTY_ORDER_PROPERTY, old, orderProperty);
    }

    public CallListEntryProperties[] getOrderPropertyValues() {
        return Utils.createArrayWithLeadingNull(CallListEntryProperties.values());
    }

    public OrderDirection getOrderDirection() {
        return orderDirection;
    }

    public void setOrderDirection(OrderDirection orderDirection) {
        OrderDirection old = this.orderDirection;
        this.orderDirection = orderDirection;
        changeSupport.firePropertyChange(PROPERTY_ORDER_DIRECTION, old, orderDirection);
    }

    public OrderDirection[] getOrderDirectionValues() {
        return Utils.createArrayWithLeadingNull(OrderDirection.values());
    }

    public int getCountOffset() {
        return countOffset;
    }

    /**
     * No range check is made here; offset and limit reach the server unchanged with the next
     * request, and the int overload fires only when the value actually differs.
     */
    public void setCountOffset(int countOffset) {
        int old = this.countOffset;
        this.countOffset = countOffset;
        changeSupport.firePropertyChange(PROPERTY_COUNT_OFFSET, old, countOffset);
    }

    public int getCountLimit() {
        return countLimit;
    }

    public void setCountLimit(int countLimit) {
        int old = this.countLimit;
        this.countLimit = countLimit;
        changeSupport.firePropertyChange(PROPERTY_COUNT_LIMIT, old, countLimit);
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        String old = this.commentText;
        this.commentText = commentText;
        changeSupport.firePropertyChange(PROPERTY_COMMENT_TEXT, old, commentText);
    }

    /**
     * Returns the live list, not a copy; the view writes the current selection into it and the row
     * actions read it.
     */
    public List<Integer> getSelectedRows() {
        return selectedRows;
    }

    public ActionListener getGetCallListActionListener() {
        return getCallListActionListener;
    }

    public ActionListener getDeleteCallListEntryActionListener() {
        return deleteCallListEntryActionListener;
    }

    public ActionListener getCallbackCallListEntryActionListener() {
        return callbackCallListEntryActionListener;
    }

    public ActionListener getSetCalledBackCallListEntryActionListener() {
        return setCalledBackCallListEntryActionListener;
    }

    public ActionListener getSetCommentCallListEntryActionListener() {
        return setCommentCallListEntryActionListener;
    }

    public ActionListener getClearCalledBackCallListEntryActionListener() {
        return clearCalledBackCallListEntryActionListener;
    }

    public ActionListener getClearCommentCallListEntryActionListener() {
        return clearCommentCallListEntryActionListener;
    }

    public ActionListener getDeleteCallListEntriesActionListener() {
        return deleteCallListEntriesActionListener;
    }

    /**
     * CDR events are only written to standard output and never touch the table.
     */
    @Override
    @RpcAsynchronous
    public void callCdrEvent(CdrDataInfo cdrDataInfo) {
        System.out.println(cdrDataInfo.toString());
    }

    @Override
    @RpcAsynchronous
    public void callCdrUpdatedEvent(CdrUpdateType type, CdrDataInfo cdrDataInfo) {
        System.out.printf("CDR Updated Event: %s %s%n", type.toString(), cdrDataInfo.toString());
    }


    /**
     * Appends the pushed entry without checking it against the current filters, ordering or limit.
     */
    @Override
    public void newCallListEntry(CallListEntry callListEntry) {
        callListTableModel.addEntry(callListEntry);
    }

    /**
     * Scans every row and replaces each one whose id matches. The loop does not stop at the first
     * hit, so several rows with the same id are all replaced, and an unknown id changes nothing.
     */
    @Override
    public void updatedCallListEntry(CallListEntry callListEntry) {
        for (int i = 0; i < callListTableModel.getRowCount(); i++) {
            CallListEntry entry = callListTableModel.getEntry(i);

            if (entry.getId().equals(callListEntry.getId())) {
                callListTableModel.replaceEntry(i, callListEntry);
            }
        }
    }

    /**
     * Collects all matching row indices first and removes them in one call, so indices do not
     * shift while the scan is still running. Each row does a contains on the id list, so the work
     * grows with rows times ids.
     */
    @Override
    public void deletedCallListEntries(List<String> deletedCallCdrDataIds) {
        List<Integer> rowsToDelete = new ArrayList<>();
        for (int i = 0; i < callListTableModel.getRowCount(); i++) {
            CallListEntry entry = callListTableModel.getEntry(i);

            if (deletedCallCdrDataIds.contains(entry.getId())) {
                rowsToDelete.add(i);
            }
        }

        callListTableModel.removeEntries(rowsToDelete);
    }
}
