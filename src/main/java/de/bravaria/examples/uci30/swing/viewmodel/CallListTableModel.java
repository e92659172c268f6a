package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.CallList;
import de.bravaria.integration.uci.java.v30.types.CallListEntry;
import de.bravaria.integration.uci.java.v30.values.CallListEntryProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The model of the CallList.
 */
public class CallListTableModel implements TableModel {

    /** The column order. */
    private static final CallListEntryProperties[] columnOrder =
            List.of(CallListEntryProperties.id,
                    CallListEntryProperties.startTime,
                    CallListEntryProperties.callerNumber,
                    CallListEntryProperties.calledNumber,
                    CallListEntryProperties.direction,
                    CallListEntryProperties.result,
                    CallListEntryProperties.duration,
                    CallListEntryProperties.callDescription,
                    CallListEntryProperties.voicemailId,
                    CallListEntryProperties.groupId,
                    CallListEntryProperties.callerJabberId,
                    CallListEntryProperties.calledBack,
                    CallListEntryProperties.comment,
                    CallListEntryProperties.answeredBy)
                    .toArray(CallListEntryProperties[]::new );

    /** The call list. */
    private CallList callList;

    /**
     * Instantiates a new call list table model.
     */
    public CallListTableModel() {
        // An empty entry list lets getRowCount return 0 and addEntry work before setCallList is
        // called.
        this.callList = new CallList();
        this.callList.setEntries(new ArrayList<>());
    }
	private List<TableModelListener> listeners = new ArrayList<TableModelListener>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.table.TableModel#addTableModelListener(javax.swing.event.
	 * TableModelListener)
	 */
	@Override
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// The column class comes from the property type, so JTable can pick a renderer that
		// matches each column.
		return columnOrder[columnIndex].getType();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return columnOrder.length;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int columnIndex) {
		// The column header is the enum constant name exactly as declared.
		return columnOrder[columnIndex].name();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return callList.getEntries().size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A row is one entry and a column is one property from columnOrder.
		return Utils.getProperty(columnOrder[columnIndex], callList.getEntries().get(rowIndex));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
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
		listeners.remove(l);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {

	}

    /**
     * Gets the entry.
     *
     * @param rowIndex the row index
     * @return the entry
     */
    public CallListEntry getEntry(int rowIndex) {
        return callList.getEntries().get(rowIndex);
    }

    /**
     * Removes the entry.
     *
     * @param rowIndex the row index
     */
    public void removeEntry(int rowIndex) {
        callList.getEntries().remove(rowIndex);
		// The DELETE event is fired after removal and names the row's index from before it was
		// removed.
		fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
    }

    /**
     * Replace entry.
     *
     * @param rowIndex the row index
     * @param callListEntry the call list entry
     */
    public void replaceEntry(int rowIndex, CallListEntry callListEntry) {
        callList.getEntries().set(rowIndex,callListEntry);
        // Only the replaced row is reported as changed.
        fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
    }

    /**
     * Adds the entry.
     *
     * @param callListEntry the call list entry
     */
    public void addEntry(CallListEntry callListEntry) {
        callList.getEntries().add(callListEntry);
        // A whole-table update is fired instead of an INSERT event for the new last row.
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Gets the call list.
     *
     * @return the call list
     */
    public CallList getCallList() {
        return this.callList;
    }

    /**
     * Sets the call list.
     *
     * @param callList the new call list
     */
    public void setCallList(CallList callList) {
        // The new list's entries are used directly, so the list must have a non-null entry list.
        this.callList = callList;
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Fire table changed.
     *
     * @param e the e
     */
    private void fireTableChanged(final TableModelEvent e){
        synchronized (listeners) {
            for (TableModelListener l : listeners) {
                l.tableChanged(e);
            }
        }
    }

    /**
     * Removes the entries.
     *
     * @param rows the rows
     */
    public void removeEntries(List<Integer> rows) {
        // The copy leaves the caller's list unchanged.
        List<Integer> myRows = new ArrayList<>(rows);
        Collections.sort(myRows);
        // Rows are removed from the highest index down, so lower pending indices do not shift.
        // Example: removing [1, 3] in ascending order would delete old row 1, then row 3, which by
        // then is old row 4. Descending order deletes 3, then 1. A duplicate index would remove a
        // second, different entry.
        Collections.reverse(myRows);

        for (int row : myRows) {
            // Each removal fires its own DELETE event.
            removeEntry(row);
        }
    }
}
