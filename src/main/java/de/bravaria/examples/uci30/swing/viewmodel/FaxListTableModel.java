/*
 * A read-only Swing table model over the entries of a FaxList, with columns in a fixed property
 * order and cell values read through Utils.getProperty. Adding, removing, replacing and moving
 * entries change the backing list in place, then tell the registered listeners with insert, delete
 * or whole-table change events.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.FaxList;
import de.bravaria.integration.uci.java.v30.types.FaxListEntry;
import de.bravaria.integration.uci.java.v30.types.FaxListEntryMovedData;
import de.bravaria.integration.uci.java.v30.values.FaxListEntryProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * 
 * This class represents the Model for the Fax-List or in particular the Fax Table
 *
 *
 */
public class FaxListTableModel implements TableModel {

    /**
     * Maps a column index to the entry property shown there. The array length equals the number of
     * property constants, which getColumnCount reports.
     */
    private static final FaxListEntryProperties[] columnOrder = new FaxListEntryProperties[FaxListEntryProperties.values().length];
    static {
        columnOrder[0] = FaxListEntryProperties.id;
        columnOrder[1] = FaxListEntryProperties.receptionTime;
        columnOrder[2] = FaxListEntryProperties.callerNumber;
        columnOrder[3] = FaxListEntryProperties.calledNumber;
        columnOrder[4] = FaxListEntryProperties.folder;
        columnOrder[5] = FaxListEntryProperties.partial;
        columnOrder[6] = FaxListEntryProperties.callDescription;
        columnOrder[7] = FaxListEntryProperties.groupId;
        columnOrder[8] = FaxListEntryProperties.callerJabberId;
    }

    private List<TableModelListener> listeners = new ArrayList<TableModelListener>();

    private FaxList faxList = new FaxList();

    /**
     * Constructor
     */
    public FaxListTableModel() {
        // Starts with an empty entry list, so the row count is 0 before setFaxList supplies server
        // data.
        faxList.setEntries(new ArrayList<FaxListEntry>());
    }

    public void addTableModelListener(TableModelListener listener) {
        listeners.add(listener);
    }

    public Class<?> getColumnClass(int columnIndex) {
        // The property's declared type tells the table which renderer to use for the column.
        return columnOrder[columnIndex].getType();
    }

    public int getColumnCount() {
        return columnOrder.length;
    }

    public String getColumnName(int columnIndex) {
        return columnOrder[columnIndex].name();
    }

    public int getRowCount() {
        return faxList.getEntries().size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return Utils.getProperty(columnOrder[columnIndex], faxList.getEntries().get(rowIndex));
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public void removeTableModelListener(TableModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Does nothing, because isCellEditable returns false for every cell.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
    }

    public FaxListEntry getEntry(int rowIndex) {
        return faxList.getEntries().get(rowIndex);
    }

    public void addEntry(FaxListEntry faxListEntry) {
        // The index is read before adding, so it names the new last row: with 3 entries the new
        // one is row 3.
        int rowIndex = faxList.getEntries().size();
        faxList.getEntries().add(faxListEntry);

        fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }

    public void removeEntry(int rowIndex) {
        // Removes by index, and later entries shift up by one.
        faxList.getEntries().remove(rowIndex);

        fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
    }

    private void fireTableChanged(TableModelEvent e) {
        // Listeners run in registration order on the thread that changed the model.
        synchronized (listeners) {
            for (TableModelListener l : listeners) {
                l.tableChanged(e);
            }
        }
    }

    public FaxList getFaxList() {
        return faxList;
    }

    /**
     * Sets the data retrieved from the server
     * 
     * @param faxList
     *            the fax list to show
     */
    public void setFaxList(FaxList faxList) {
        // Replaces the list reference and reports a whole-table change. The new list must have
        // non-null entries, since every row access reads them.
        this.faxList = faxList;

        fireTableChanged(new TableModelEvent(this));
    }

    public void removeEntries(List<Integer> rows) {
        // Rows are copied and sorted in descending order so that each removal leaves lower indexes
        // valid. For rows [1, 3], row 3 goes first, then row 1. Ascending order would remove 1
        // first, and index 3 would then name the old row 4.
        List<Integer> myRows = new ArrayList<Integer>(rows);
        Collections.sort(myRows);
        Collections.reverse(myRows);

        for (int row : myRows) {
            removeEntry(row);
        }
    }

    public void moveEntries(List<FaxListEntryMovedData> movedFaxCdrEntries) {
        // Each row is compared with every moved entry by id, ignoring case, and takes over the
        // moved entry's folder. If several match, the last one wins. Null moved data is skipped.
        for (int i = 0; i < this.getRowCount(); i++) {
            FaxListEntry entry = this.getEntry(i);

            for (FaxListEntryMovedData movedData : movedFaxCdrEntries) {
                if (entry != null && movedData != null && movedData.getFaxListEntry() != null && movedData.getFaxListEntry().getId().equalsIgnoreCase(entry.getId())) {
                    entry.setFolder(movedData.getFaxListEntry().getFolder());
                }
            }
        }

        // A single whole-table change event is sent after all folders are updated, rather than one
        // per row.
        this.fireTableChanged(new TableModelEvent(this));
    }
}
