/*
 * Shows one call as a fixed, read-only two-column table of property names and their values. Rows
 * come from a static array of CallProperties filled once, in a set order, when the class loads;
 * column 0 shows the key and column 1 its value for the current call. Callers swap the displayed
 * call with updateCallDetails or blank it with clearCallDetails, and each of these notifies every
 * registered listener with a whole-table change event. The row count never depends on the call, so
 * the keys stay visible when no call is set.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.values.CallProperties;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The table model of the CallDetails.
 */
public class CallDetailsTableModel implements TableModel {

    /** The Constant columnOrder. */
    private static final String[] columnOrder = {"keys", "values"};
    
    /** The listeners. */
    private List<TableModelListener> listeners = new ArrayList<>();
    
    /** The call keys. */
    private static final CallProperties[] callKeys = new CallProperties[CallProperties.values().length];
    
    /** The call. */
    private Call call = null;


    /**
     * Retrieve All the CallPropertiesKey. and Fill the callKeys.
     */
    static{
        // The order of these assignments sets the row order, since row i shows callKeys[i].
        callKeys[0] = CallProperties.id;
        callKeys[1] = CallProperties.state;
        callKeys[2] = CallProperties.timestamp; 
        callKeys[3] = CallProperties.calledNumber; 
        callKeys[4] = CallProperties.calledName; 
        callKeys[5] = CallProperties.callerNumber; 
        callKeys[6] = CallProperties.callerName;
        callKeys[7] = CallProperties.groupId; 
        callKeys[8] = CallProperties.peerNames;
        callKeys[9] = CallProperties.channelNames;
        callKeys[10] = CallProperties.sipCallIds; 
        callKeys[11] = CallProperties.caller; 
        callKeys[12] = CallProperties.connectedTimestamp; 
        callKeys[13] = CallProperties.recorder; 
        callKeys[14] = CallProperties.recorded; 
        callKeys[15] = CallProperties.recordOwner; 
        callKeys[16] = CallProperties.avatarHash; 
        callKeys[17] = CallProperties.doorlineCamUrl; 
        callKeys[18] = CallProperties.doorlineDtmfCode; 
        callKeys[19] = CallProperties.doorlineImageProviderId; 
        callKeys[20] = CallProperties.forwardType; 
        callKeys[21] = CallProperties.forwarderCallerIdName; 
        callKeys[22] = CallProperties.forwarderCallerIdNumber; 
        callKeys[23] = CallProperties.conferenceRoomId; 
        callKeys[24] = CallProperties.conferenceAdmin; 
        callKeys[25] = CallProperties.referenceOfConsultation; 
        callKeys[26] = CallProperties.duration; 
        callKeys[27] = CallProperties.consultationCall; 
        callKeys[28] = CallProperties.jabberId; 
        callKeys[29] = CallProperties.internalCall; 
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        // This equals the number of CallProperties constants, whether or not a call is set.
        return callKeys.length;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        // Two columns, headed "keys" and "values" in that order.
        return columnOrder.length;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex) {
        return columnOrder[columnIndex];
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Object lets the table fall back to its default renderer, which displays each value's
        // toString text.
        return Object.class;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every cell is read-only, which matches the empty setValueAt.
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Column 0 is the key name, and every other column index is treated as the value column.
        switch (columnIndex) {
            case 0:
                return callKeys[rowIndex].toString();
            default:
                // With no call set, the value cell shows an empty string instead of looking up a
                // property.
                if(call == null){
                    return "";
                }
                // The value for this row's key on the current call comes from Utils.getProperty.
                return Utils.getProperty(callKeys[rowIndex], call);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * javax.swing.table.TableModel#addTableModelListener(javax.swing.event.
     * TableModelListener)
     */
    @Override
    public void addTableModelListener(TableModelListener l) {
        // Listeners are kept in the order they are added, and adding one twice makes it hear each
        // change twice.
        listeners.add(l);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.
     * TableModelListener)
     */
    @Override
    public void removeTableModelListener(TableModelListener l) {
        // Only the first matching registration is removed.
        listeners.remove(l);
    }

    /**
     * Fire table changed.
     *
     * @param e the e
     */
    private void fireTableChanged(final TableModelEvent e){
        // Listeners are told of the change in the order they were added.
        synchronized (listeners) {
            for (TableModelListener l : listeners) {
                l.tableChanged(e);
            }
        }
    }

    /**
     * Update call details.
     *
     * @param call the call
     */
    public void updateCallDetails(Call call) {
        // An event with only a source tells listeners that all row data may have changed, so the
        // table redraws every value.
        this.call = call;
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Clear call details.
     */
    public void clearCallDetails() {
        // Setting the call to null makes every value cell blank while the key column stays filled.
        this.call = null;
        fireTableChanged(new TableModelEvent(this));
        
    }
}
