/*
 * Read-only Swing table model over a list of Call objects, with one row per call and columns in
 * the fixed property order set in the static block. updateCall (replace by id or append),
 * removeCall, changeCallId and removeAllCalls keep the rows current, and each fires the matching
 * TableModelEvent to the listeners the table has registered. Cell values are read through
 * Utils.getProperty, and column names and classes come from the property constants themselves.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.values.CallProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class CallTableModel implements TableModel {

    /**
     * Maps column index to property. The array is as long as the enum has constants, and the
     * static block fills indices 0 to 29, so for example column 3 shows calledNumber.
     */
    private static final CallProperties[] columnOrder = new CallProperties[CallProperties.values().length];
    static {
        columnOrder[0] = CallProperties.id;
        columnOrder[1] = CallProperties.state;
        columnOrder[2] = CallProperties.timestamp;
        columnOrder[3] = CallProperties.calledNumber;
        columnOrder[4] = CallProperties.calledName;
        columnOrder[5] = CallProperties.callerNumber;
        columnOrder[6] = CallProperties.callerName;
        columnOrder[7] = CallProperties.groupId;
        columnOrder[8] = CallProperties.peerNames;
        columnOrder[9] = CallProperties.channelNames;
        columnOrder[10] = CallProperties.sipCallIds;
        columnOrder[11] = CallProperties.caller;
        columnOrder[12] = CallProperties.connectedTimestamp;
        columnOrder[13] = CallProperties.recorder;
        columnOrder[14] = CallProperties.recorded;
        columnOrder[15] = CallProperties.recordOwner;
        columnOrder[16] = CallProperties.avatarHash;
        columnOrder[17] = CallProperties.doorlineCamUrl;
        columnOrder[18] = CallProperties.doorlineDtmfCode;
        columnOrder[19] = CallProperties.doorlineImageProviderId;
        columnOrder[20] = CallProperties.forwardType;
        columnOrder[21] = CallProperties.forwarderCallerIdName;
        columnOrder[22] = CallProperties.forwarderCallerIdNumber;
        columnOrder[23] = CallProperties.conferenceRoomId;
        columnOrder[24] = CallProperties.conferenceAdmin;
        columnOrder[25] = CallProperties.referenceOfConsultation;
        columnOrder[26] = CallProperties.duration;
        columnOrder[27] = CallProperties.consultationCall;
        columnOrder[28] = CallProperties.jabberId;
        columnOrder[29] = CallProperties.internalCall;
    }

    private List<TableModelListener> listeners = new ArrayList<>();

    private ArrayList<Call> calls = new ArrayList<>();

    @Override
    public int getRowCount() {
        return calls.size();
    }

    @Override
    public int getColumnCount() {
        return columnOrder.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnOrder[columnIndex].name();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnOrder[columnIndex].getType();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Returns null instead of throwing for a row at or past the end, for example row 3 of a
     * three-call list.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if(rowIndex > calls.size()-1){
            return null;
        }
        return Utils.getProperty(columnOrder[columnIndex], calls.get(rowIndex));
    }

    /**
     * Empty because isCellEditable always returns false, so the table never sends edits.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

    }

    @Override
    public void addTableModelListener(TableModelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTableModelListener(TableModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Delivers the event to each registered listener in registration order while holding the
     * listener list's lock.
     */
    private void fireTableChanged(TableModelEvent event){
        synchronized (listeners) {
            for (TableModelListener l : listeners) {
                l.tableChanged(event);
            }
        }
    }

    /**
     * Replaces the call with the same id in place, or appends it. The update step sets rowIndex to
     * nextIndex() only after a non-matching element, so on a match rowIndex is that element's
     * index and the loop breaks. If nothing matches, rowIndex ends at size. For example, with two
     * calls and no match rowIndex becomes 1, then 2, which equals size 2, so the call is appended
     * as row 2 with an INSERT for row 2. An empty list skips the loop and appends at row 0.
     */
    public void updateCall(Call call){
        String id = call.getId();
        int rowIndex = 0;
        for (ListIterator<Call> listIterator = calls.listIterator(); listIterator.hasNext(); rowIndex = listIterator.nextIndex()){
            if(listIterator.next().getId().equals(id)){
                listIterator.set(call);
                fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, -1, TableModelEvent.UPDATE));
                break;
            }
        }
        if(rowIndex == calls.size()){
            calls.add(call);
            fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, -1, TableModelEvent.INSERT));
        }
    }

    /**
     * Removes every call with this id and fires a DELETE for each. After listIterator.remove(),
     * nextIndex() returns the removed position, so rowIndex keeps matching the shifted rows:
     * removing b from [a, b, c] reports row 1, and c is then checked as row 1.
     */
    public void removeCall(String callId) {
        int rowIndex = 0;
        for (ListIterator<Call> listIterator = calls.listIterator(); listIterator.hasNext(); rowIndex = listIterator.nextIndex()){
            if(listIterator.next().getId().equals(callId)){
                listIterator.remove();
                fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, -1, TableModelEvent.DELETE));
            }
        }
    }

    /**
     * Linear search by id that returns null when no call matches.
     */
    public Call getCall(String callId) {
        for (Call call : calls) {
            if(call.getId().equals(callId)){
                return call;
            }
        }
        return null;
    }

    /**
     * Renames matching calls in place through setId, so any holder of the same Call object sees
     * the new id; fires an UPDATE for each renamed row.
     */
    public void changeCallId(String oldCallId, String newCallId) {
        int rowIndex = 0;
        for (ListIterator<Call> listIterator = calls.listIterator(); listIterator.hasNext(); rowIndex = listIterator.nextIndex()){
            Call call = listIterator.next();
            if(call.getId().equals(oldCallId)){
                call.setId(newCallId);
                fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, -1, TableModelEvent.UPDATE));
            }
        }
    }

    public void removeAllCalls() {
        calls.clear();
        // The event carries no row range, so listeners treat all row data as changed.
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Unlike getValueAt, this throws for an out-of-range index.
     */
    public Call getCall(int rowIndex){
        return calls.get(rowIndex);
    }
}
