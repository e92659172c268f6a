/*
 * Adapts a list of queue agent states to a read-only Swing table with one row per agent and eight
 * columns in a fixed property order. Callers replace the whole list with setQueueAgents or swap in
 * one agent with updateAgentState, and both notify every registered listener with a whole-table
 * change event. Cells are read through Utils.getProperty with the column's property, so column
 * order, names and types all come from queueAgentColumnOrder. The selected group account id is
 * only stored and returned, and no method here filters rows by it.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.QueueAgentState;
import de.bravaria.integration.uci.java.v30.values.QueueAgentStateProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class QueueAgentTableModel implements TableModel {

    /**
     * Maps column index to property. getColumnCount, getColumnName, getColumnClass and getValueAt
     * all index into this array, so reordering it reorders the whole table.
     */
    private static final QueueAgentStateProperties[] queueAgentColumnOrder;

    static {
        queueAgentColumnOrder = new QueueAgentStateProperties[8];
        queueAgentColumnOrder[0] = QueueAgentStateProperties.name;
        queueAgentColumnOrder[1] = QueueAgentStateProperties.accountId;
        queueAgentColumnOrder[2] = QueueAgentStateProperties.loggedIn;
        queueAgentColumnOrder[3] = QueueAgentStateProperties.chatPresence;
        queueAgentColumnOrder[4] = QueueAgentStateProperties.chatPresenceMessage;
        queueAgentColumnOrder[5] = QueueAgentStateProperties.doNotDisturbSetting;
        queueAgentColumnOrder[6] = QueueAgentStateProperties.redirectAlwaysActive;
        queueAgentColumnOrder[7] = QueueAgentStateProperties.telephonyState;
    }

    private int currentlySelectedGroupAccountId = 0;

    private List<TableModelListener> listeners = new ArrayList<>(1);
    private List<QueueAgentState> agentStates = new ArrayList<>();

    public QueueAgentTableModel() {
    }

    @Override
    public void addTableModelListener( TableModelListener l ) {
        // Adding, removing and firing all lock the same list, so a registration from another
        // thread waits until an event delivery has finished.
        synchronized ( listeners ) {
            listeners.add( l );
        }
    }

    @Override
    public Class<?> getColumnClass( int columnIndex ) {
        switch ( columnIndex ) {
            // The loggedIn column reports String instead of the property's own type, which changes
            // the renderer the table picks for it.
            case 2:
                return String.class;
            default:
                return queueAgentColumnOrder[columnIndex].getType();
        }
    }

    @Override
    public int getColumnCount() {
        return queueAgentColumnOrder.length;
    }

    @Override
    public String getColumnName( int columnIndex ) {
        return queueAgentColumnOrder[columnIndex].name();
    }

    @Override
    public int getRowCount() {
        return agentStates.size();
    }

    @Override
    public Object getValueAt( int rowIndex, int columnIndex ) {
        switch ( columnIndex ) {
            default:
                return Utils.getProperty( queueAgentColumnOrder[columnIndex], agentStates.get( rowIndex ) );
        }
    }

    @Override
    public boolean isCellEditable( int rowIndex, int columnIndex ) {
        return false;
    }

    @Override
    public void removeTableModelListener( TableModelListener l ) {
        synchronized ( listeners ) {
            listeners.remove( l );
        }
    }

    @Override
    public void setValueAt( Object value, int rowIndex, int columnIndex ) {
        switch ( columnIndex ) {
            case 3:
                Utils.setProperty( queueAgentColumnOrder[columnIndex], agentStates.get( rowIndex ), value );
                break;
        }
    }

    public void setQueueAgents( List<QueueAgentState> agentStates, int queueAccountId ) {
        currentlySelectedGroupAccountId = queueAccountId;
        // The caller's list is kept by reference, not copied, so later changes made by
        // updateAgentState act on that same list.
        this.agentStates = agentStates;
        fireTableChanged( new TableModelEvent( this ) );
    }

    private void fireTableChanged( TableModelEvent e ) {
        synchronized ( listeners ) {
            for ( TableModelListener l : listeners ) {
                l.tableChanged( e );
            }
        }
    }

    public void updateAgentState(QueueAgentState agentState) {
        Iterator<QueueAgentState> states = agentStates.iterator();
        QueueAgentState current = null;
        boolean found = false;
        while ( states.hasNext() ) {
            current = states.next();
            // An agent is matched on both its account id and its queue account id, so the same
            // agent in two queues counts as two separate rows.
            if ( current.getAccountId() == agentState.getAccountId() && current.getQueueAccountId() == agentState.getQueueAccountId() ) {
                states.remove();
                found = true;
                break;
            }
        }
        // A state with no matching row is dropped without an event. A matched state is appended,
        // so an updated agent moves to the last row.
        if ( found ) {
            agentStates.add( agentState );
            fireTableChanged( new TableModelEvent( this ) );
        }
    }

    public void init() {
    }

    public int getCurrentlyDisplayedGroupAccountId() {
        return currentlySelectedGroupAccountId;
    }

    public void setCurrentlyDisplayedGroupAccountId( int currentlyDisplayedGroupAccountId ) {
        this.currentlySelectedGroupAccountId = currentlyDisplayedGroupAccountId;
    }

    /**
     * Linear search by account id that returns the first match's name, or null when no agent has
     * that id.
     */
    public String getAgentName( int agentId ) {

        for ( QueueAgentState agent : agentStates ) {
            if ( agent.getAccountId() == agentId )
                return agent.getName();
        }
        return null;
    }
}
