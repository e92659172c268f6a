/*
 * Shows queue settings as a five-column Swing table with one row per setting, where only the
 * maxWaitingTime column is editable. The list is replaced whole with setQueueSettings or changed
 * one queue at a time with updateQueueSetting, and both notify every listener with a whole-table
 * change event. Cell reads and the single cell write go through Utils with the column's property
 * from queueColumnOrder. Accessors let callers fetch a row's setting or look up a queue's name by
 * account id.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.QueueSetting;
import de.bravaria.integration.uci.java.v30.values.QueueSettingProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class QueueSettingsTableModel implements TableModel {

    private static final QueueSettingProperties[] queueColumnOrder;

    static {
        queueColumnOrder = new QueueSettingProperties[5];
        queueColumnOrder[0] = QueueSettingProperties.name;
        queueColumnOrder[1] = QueueSettingProperties.id;
        queueColumnOrder[2] = QueueSettingProperties.accountId;
        queueColumnOrder[3] = QueueSettingProperties.maxWaitingTime;
        queueColumnOrder[4] = QueueSettingProperties.size;
    }
    private List<TableModelListener> listeners = new ArrayList<TableModelListener>( 1 );
    private List<QueueSetting> queueSettings = new ArrayList<QueueSetting>();

    public QueueSettingsTableModel() {
    }

    @Override
    public void addTableModelListener( TableModelListener l ) {
        synchronized ( listeners ) {
            this.listeners.add( l );
        }
    }

    @Override
    public Class<?> getColumnClass( int columnIndex ) {
        switch ( columnIndex ) {
            // The accountId column reports String instead of its property's own type.
            case 2:
                return String.class;
            default:
                return queueColumnOrder[columnIndex].getType();
        }
    }

    @Override
    public int getColumnCount() {
        return queueColumnOrder.length;
    }

    @Override
    public String getColumnName( int columnIndex ) {
        return queueColumnOrder[columnIndex].name();
    }

    @Override
    public int getRowCount() {
        return queueSettings.size();
    }

    @Override
    public Object getValueAt( int rowIndex, int columnIndex ) {
        switch ( columnIndex ) {
            default:
                return Utils.getProperty( queueColumnOrder[columnIndex], this.queueSettings.get( rowIndex ) );
        }
    }

    @Override
    public boolean isCellEditable( int rowIndex, int columnIndex ) {
        switch ( columnIndex ) {
            case 3:
                return true;
            default:
                return false;
        }
    }

    public List<QueueSetting> getQueueSettings() {
        // Returns the live list, so changes a caller makes reach the table without any event.
        return queueSettings;
    }

    public void setQueueSettings( List<QueueSetting> QueueSettings ) {
        this.queueSettings = QueueSettings;
        fireTableChanged( new TableModelEvent( this ) );
    }

    /**
     * Removes the first setting with this account id, then appends queueSetting if it is not null,
     * so passing null deletes the row. An updated queue therefore moves to the last row, and the
     * event fires even when nothing matched. A null queueAccountId throws a NullPointerException
     * as soon as a row is compared.
     */
    public void updateQueueSetting( Integer queueAccountId, QueueSetting queueSetting ) {

        Iterator<QueueSetting> it = this.queueSettings.iterator();

        while ( it.hasNext() ) {
            QueueSetting oldSetting = it.next();
            if ( oldSetting.getAccountId() == queueAccountId.intValue() ) {
                it.remove();
                break;
            }
        }

        if ( queueSetting != null )
            this.queueSettings.add( queueSetting );
        fireTableChanged( new TableModelEvent( this ) );
    }

    public QueueSetting getQueueSetting( int rowIndex ) {
        return queueSettings.get( rowIndex );
    }

    @Override
    public void removeTableModelListener( TableModelListener l ) {
        synchronized ( listeners ) {
            this.listeners.remove( l );
        }
    }

    @Override
    public void setValueAt( Object value, int rowIndex, int columnIndex ) {
        switch ( columnIndex ) {
            case 3:
                // Only the maxWaitingTime column writes back, into the setting object held in the
                // list, and no change event is fired after the write.
                Utils.setProperty( queueColumnOrder[columnIndex], this.queueSettings.get( rowIndex ), value );
                break;
        }
    }

    private void fireTableChanged( TableModelEvent e ) {
        synchronized ( listeners ) {
            for ( TableModelListener l : this.listeners ) {
                l.tableChanged( e );
            }
        }
    }

    /**
     * Linear search by account id that returns the first match's name, or null when none matches.
     */
    public String getQueueName( int accountId ) {
        for ( QueueSetting qs : queueSettings )
            if ( qs.getAccountId() == accountId ) {
                return qs.getName();
            }
        return null;
    }
}
