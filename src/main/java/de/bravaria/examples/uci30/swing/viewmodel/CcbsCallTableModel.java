/*
 * Read-only Swing table model over CcbsCall objects, with one row per call and ten columns in the
 * fixed order of the static block. updateCcbsCall replaces a call by id or appends it, and
 * removeCcbsCall removes calls by id. Both notify the registered listeners with TableModelEvents
 * that name the affected row, and cells are read through Utils.getProperty.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.CcbsCall;
import de.bravaria.integration.uci.java.v30.values.CcbsCallProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class CcbsCallTableModel implements TableModel {

    /**
     * Maps column index to property. The length is fixed at ten, matching indices 0 to 9 filled
     * below, so for example column 1 shows ccbsCallState.
     */
    private static final CcbsCallProperties[] columnOrder = new CcbsCallProperties[10];
    static {
        columnOrder[0] = CcbsCallProperties.id;
        columnOrder[1] = CcbsCallProperties.ccbsCallState;
        columnOrder[2] = CcbsCallProperties.timestamp;
        columnOrder[3] = CcbsCallProperties.calledNumber;
        columnOrder[4] = CcbsCallProperties.calledName;
        columnOrder[5] = CcbsCallProperties.callerNumber;
        columnOrder[6] = CcbsCallProperties.callerName;
        columnOrder[7] = CcbsCallProperties.groupId;
        columnOrder[8] = CcbsCallProperties.caller;
        columnOrder[9] = CcbsCallProperties.duration;
    }

    private List<TableModelListener> listeners = new ArrayList<>();

    private ArrayList<CcbsCall> ccbsCalls = new ArrayList<>();

    @Override
    public int getRowCount() {
        return ccbsCalls.size();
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
     * Returns null rather than throwing for a row at or past the end.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if(rowIndex > ccbsCalls.size()-1){
            return null;
        }
        return Utils.getProperty(columnOrder[columnIndex], ccbsCalls.get(rowIndex));
    }

    /**
     * A no-op, because no cell is editable.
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

    private void fireTableChanged(TableModelEvent event){
        synchronized (listeners) {
            for (TableModelListener l : listeners) {
                l.tableChanged(event);
            }
        }
    }

    /**
     * Replaces the call with the same id, or appends it. rowIndex reaches size only when no
     * element matched; for example, with 3 calls and no match rowIndex ends at 3, the call is
     * appended, and the INSERT names row size - 1 = 3.
     */
    public void updateCcbsCall(CcbsCall call){
        String id = call.getId();
        int rowIndex = 0;
        for (ListIterator<CcbsCall> listIterator = ccbsCalls.listIterator(); listIterator.hasNext(); rowIndex = listIterator.nextIndex()){
            if(listIterator.next().getId().equals(id)){
                listIterator.set(call);
                fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, -1, TableModelEvent.UPDATE));
                break;
            }
        }
        if(rowIndex == ccbsCalls.size()){
            ccbsCalls.add(call);
            fireTableChanged(new TableModelEvent(this, ccbsCalls.size() - 1, ccbsCalls.size() - 1, -1, TableModelEvent.INSERT));
        }
    }

    /**
     * Removes every call with this id. Because nextIndex() after remove equals the removed
     * position, rowIndex tracks the shifted rows, so each DELETE names the row as it stood at that
     * moment.
     */
    public void removeCcbsCall(String callId) {
        int rowIndex = 0;
        for (ListIterator<CcbsCall> listIterator = ccbsCalls.listIterator(); listIterator.hasNext(); rowIndex = listIterator.nextIndex()){
            if(listIterator.next().getId().equals(callId)){
                listIterator.remove();
                fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, -1, TableModelEvent.DELETE));
            }
        }
    }

    /**
     * Throws for an out-of-range index, unlike getValueAt.
     */
    public CcbsCall getCcbsCall(int rowIndex){
        return ccbsCalls.get(rowIndex);
    }
}
