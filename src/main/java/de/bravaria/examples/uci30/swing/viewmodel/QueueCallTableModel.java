/*
 * Keeps every known queue call in an insertion-ordered map keyed by call id, and shows only the
 * calls whose queue account id equals the selected queue as a read-only seven-column table. The
 * change paths init, updateCall, updateCallId and setSelectedQueueId edit the map and then call
 * fireTableChanged. That method first rebuilds the visible list from the map and then notifies
 * listeners, so the row list lags the map until the next fire. Row count and cell reads use that
 * list under the same object lock as the updates, and agent ids are turned into names through the
 * QueueViewModel passed to the constructor.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.UciQueueCall;
import de.bravaria.integration.uci.java.v30.values.QueueCallState;
import de.bravaria.integration.uci.java.v30.values.UciQueueCallProperties;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class QueueCallTableModel implements TableModel {

    /**
     * Supplies agent names for the agents column.
     */
    private QueueViewModel view;

    private final List<TableModelListener> listeners = new ArrayList<>( 1 );
    private int currentlySelectedGroupAccountId = 0;
    private static final UciQueueCallProperties[] queueCallColumnOrder;

    static {
        queueCallColumnOrder = new UciQueueCallProperties[7];
        queueCallColumnOrder[0] = UciQueueCallProperties.callId;
        queueCallColumnOrder[1] = UciQueueCallProperties.callerName;
        queueCallColumnOrder[2] = UciQueueCallProperties.callerNumber;
        queueCallColumnOrder[3] = UciQueueCallProperties.state;
        queueCallColumnOrder[4] = UciQueueCallProperties.incommingTime;
        queueCallColumnOrder[5] = UciQueueCallProperties.connectedTime;
        queueCallColumnOrder[6] = UciQueueCallProperties.agents;
    }

    /**
     * Shared by all instances, and shows times as hours, minutes and seconds only.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat( "HH:mm:ss" );
    /**
     * Times that are not after this instant are treated as unset and shown as "-".
     */
    private static final Date tooOldDate = new Date( 10 );
    /**
     * Keyed by call id. Insertion order fixes the row order, and putting a key that already exists
     * keeps its place.
     */
    LinkedHashMap<String, UciQueueCall> callMap = new LinkedHashMap<>();
    ArrayList<UciQueueCall> currentQueuCalls = new ArrayList<>();

    public QueueCallTableModel( QueueViewModel queueViewModel ) {
        this.view = queueViewModel;
    }

    public synchronized void updateCall( UciQueueCall call ) {
        // This is computed before the map changes. Only a call for the selected queue fires an
        // event, so calls for other queues change the map silently and show up when that queue is
        // selected.
        boolean currentView = call.getQueueAccountId().intValue() == currentlySelectedGroupAccountId;

        // A call not seen before is stored whatever its state, even exited. A known call is
        // removed once it reports exited and is replaced otherwise.
        if ( callMap.get( call.getCallId() ) == null ) {
            callMap.put( call.getCallId(), call );
        } else if ( call.getState() == QueueCallState.exited ) {
            callMap.remove( call.getCallId() );
        } else {
            callMap.put( call.getCallId(), call );
        }
        if ( currentView ) {
            fireTableChanged( new TableModelEvent( this ) );
        }
    }

    public synchronized void setSelectedQueueId( int queueId ) {
        this.currentlySelectedGroupAccountId = queueId;
        fireTableChanged( new TableModelEvent( this ) );
    }

    private void fireTableChanged( TableModelEvent e ) {
        // Rebuilding before the listeners run keeps getRowCount and getValueAt consistent with the
        // event the table receives.
        rebuildCurrentCallList();

        synchronized ( listeners ) {
            for ( TableModelListener l : listeners ) {
                l.tableChanged( e );
            }
        }
    }

    private void rebuildCurrentCallList() {
        currentQueuCalls.clear();
        for ( UciQueueCall call : callMap.values() ) {
            if ( call.getQueueAccountId().intValue() == currentlySelectedGroupAccountId ) {
                currentQueuCalls.add( call );
            }
        }
    }

    @Override
    public synchronized int getRowCount() {
        return currentQueuCalls.size();
    }

    @Override
    public int getColumnCount() {
        return queueCallColumnOrder.length;
    }

    @Override
    public String getColumnName( int columnIndex ) {
        return queueCallColumnOrder[columnIndex].name();
    }

    @Override
    public Class<?> getColumnClass( int columnIndex ) {
        switch ( columnIndex ) {
            // Both time columns and the agents column are turned into text by getValueAt, so they
            // report String instead of the property type.
            case 4:
            case 5:
            case 6:
                return String.class;
            default:
                return queueCallColumnOrder[columnIndex].getType();
        }
    }

    @Override
    public boolean isCellEditable( int rowIndex, int columnIndex ) {
        return false;
    }

    @Override
    public synchronized Object getValueAt( int rowIndex, int columnIndex ) {
        UciQueueCall call = currentQueuCalls.get( rowIndex );
        switch ( columnIndex ) {
            case 4:
                if ( call.getIncommingTime() != null && call.getIncommingTime().after( tooOldDate ) )
                    return makeTime( call.getIncommingTime() );
                return "-";

            case 5:
                if ( call.getConnectedTime() != null && call.getConnectedTime().after( tooOldDate ) )
                    return makeTime( call.getConnectedTime() );
                return "-";

            case 6:
                return makeAgentNames( call );

            default:
                return Utils.getProperty( queueCallColumnOrder[columnIndex], call );
        }
    }

    private String makeTime( Date connectedTime ) {
        return dateFormat.format( connectedTime );

    }

    private String makeAgentNames( UciQueueCall uciQueueCall ) {
        List<Integer> agents = uciQueueCall.getAgents();

        if ( agents != null && !agents.isEmpty() ) {
            StringBuilder sb = new StringBuilder();
            // Joins at most the first two agent names with a comma, and further agents are not
            // shown. For agents [7, 9, 12] the result is the names of 7 and 9.
            sb.append( view.getAgentName( agents.get( 0 ) ) );

            Iterator<Integer> it = agents.iterator();
            it.next();

            if ( it.hasNext() ) {
                sb.append( ", " );
                sb.append( view.getAgentName( it.next() ) );
            }

            return sb.toString();
        }
        return "";
    }

    @Override
    public void setValueAt( Object value, int rowIndex, int columnIndex ) {
        switch ( columnIndex ) {
            default:
        }
    }

    @Override
    public void addTableModelListener( TableModelListener l ) {
        synchronized ( listeners ) {
            listeners.add( l );
        }
    }

    @Override
    public void removeTableModelListener( TableModelListener l ) {
        synchronized ( listeners ) {
            listeners.remove( l );
        }
    }

    /**
     * Adds to the map without clearing it first, and a call id that is already present is replaced
     * in place.
     */
    public synchronized void init( List<UciQueueCall> calls ) {
        for ( UciQueueCall call : calls ) {
            callMap.put( call.getCallId(), call );
        }
        fireTableChanged( new TableModelEvent( this ) );
    }

    /**
     * The call object moves to the new key, so it goes to the end of the row order. The event
     * fires even when the old id is unknown.
     */
    public synchronized void updateCallId( String oldCallId, String newCallId ) {
        UciQueueCall call = callMap.remove( oldCallId );
        if ( call != null ) {
            call.setCallId( newCallId );
            callMap.put( newCallId, call );
        }
        fireTableChanged( new TableModelEvent( this ) );
    }

}
