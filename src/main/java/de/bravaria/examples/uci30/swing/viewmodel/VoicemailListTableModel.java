/*
 * Presents the entries of one VoicemailList as read-only table rows, with one column per entry
 * property in columnOrder, read through Utils.getProperty. A row index is a position in the list's
 * entries. Adding and removing send row-precise insert or delete events, while replacing the list
 * or moving entries sends one event for the whole table. The model keeps the list it is given
 * rather than a copy, so edits made to that list elsewhere show only after the next event.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.VoicemailList;
import de.bravaria.integration.uci.java.v30.types.VoicemailListEntry;
import de.bravaria.integration.uci.java.v30.types.VoicemailListEntryMovedData;
import de.bravaria.integration.uci.java.v30.values.VoicemailListEntryProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * 
 * This class represents the Model for the Voicemail-List or in particular the Voicemail Table
 *
 */
public class VoicemailListTableModel implements TableModel {

    /** The column order. */
    private static final VoicemailListEntryProperties[] columnOrder =
            List.of(VoicemailListEntryProperties.id,
                    VoicemailListEntryProperties.receptionTime,
                    VoicemailListEntryProperties.callerNumber,
                    VoicemailListEntryProperties.calledNumber,
                    VoicemailListEntryProperties.folder,
                    VoicemailListEntryProperties.duration,
                    VoicemailListEntryProperties.callDescription)
                    .toArray(VoicemailListEntryProperties[]::new);

    /**
     * Listeners are called in the order they were added.
     */
    private List<TableModelListener> listeners = new ArrayList<TableModelListener>();

    private VoicemailList voicemailList = new VoicemailList();

    /**
     * Constructor
     */
    public VoicemailListTableModel() {
        // An empty entry list lets the table report zero rows before any server data is set.
        voicemailList.setEntries(new ArrayList<VoicemailListEntry>());
    }

    public void addTableModelListener(TableModelListener listener) {
        listeners.add(listener);
    }

    public Class<?> getColumnClass(int columnIndex) {
        // The property's type becomes the column class, which lets the table pick a renderer by
        // type.
        return columnOrder[columnIndex].getType();
    }

    public int getColumnCount() {
        return columnOrder.length;
    }

    public String getColumnName(int columnIndex) {
        return columnOrder[columnIndex].name();
    }

    public int getRowCount() {
        return voicemailList.getEntries().size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return Utils.getProperty(columnOrder[columnIndex], voicemailList.getEntries().get(rowIndex));
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // All cells are read-only, so the empty setValueAt below is never reached through normal
        // editing.
        return false;
    }

    public void removeTableModelListener(TableModelListener listener) {
        listeners.remove(listener);
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
    }

    public VoicemailListEntry getEntry(int rowIndex) {
        return voicemailList.getEntries().get(rowIndex);
    }

    public void addEntry(VoicemailListEntry voicemailListEntry) {
        // The size is read before adding, so it is the new row's index.
        int rowIndex = voicemailList.getEntries().size();
        // For example, with three entries the new one lands at index 3, and the insert event names
        // row 3.
        voicemailList.getEntries().add(voicemailListEntry);

        fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }

    public void removeEntry(int rowIndex) {
        // Because rowIndex is an int, this is the positional remove, not a removal by object.
        voicemailList.getEntries().remove(rowIndex);

        // The event carries the index the row had before it was removed, which is what a delete
        // event needs.
        fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
    }

    private void fireTableChanged(TableModelEvent e) {
        synchronized (listeners) {
            for (TableModelListener l : listeners) {
                l.tableChanged(e);
            }
        }
    }

    public VoicemailList getVoicemailList() {
        // Returns the held list itself, so changes to it bypass the listeners.
        return voicemailList;
    }

    /**
     * Sets the data retrieved from the server
     * 
     * @param voicemailList
     *            the voicemail list to show
     */
    public void setVoicemailList(VoicemailList voicemailList) {
        // The list is taken as given, and its entries must not be null, because getRowCount calls
        // size on them.
        this.voicemailList = voicemailList;

        fireTableChanged(new TableModelEvent(this));
    }

    public void removeEntries(List<Integer> rows) {
        // Removed highest first, so earlier removals don't shift the rows still to go.
        List<Integer> myRows = new ArrayList<Integer>(rows);
        // The copy keeps the caller's list in its own order. For example, rows 1, 4, 2 are removed
        // as 4, 2, 1. A repeated index removes two different rows, because the second removal hits
        // the row that moved into that slot.
        Collections.sort(myRows);
        Collections.reverse(myRows);

        for (int row : myRows) {
            removeEntry(row);
        }
    }

    public void moveEntries(List<VoicemailListEntryMovedData> movedVoicemailCdrEntries) {
        // Each row is checked against every moved item, and a replaced row keeps its position. If
        // two moved items name the same old id, the later one wins, since entry still holds the
        // row's original entry.
        for (int i = 0; i < this.getRowCount(); i++) {
            VoicemailListEntry entry = this.getEntry(i);

            for (VoicemailListEntryMovedData movedData : movedVoicemailCdrEntries) {
                // A moved voicemail gets a new id, so the row is found by the id it had before the
                // move and replaced by the moved entry.
                if (entry != null && movedData != null && movedData.getVoicemailListEntry() != null
                        && entry.getId().equalsIgnoreCase(movedData.getOldVoicemailId())) {
                    voicemailList.getEntries().set(i, movedData.getVoicemailListEntry());
                }
            }
        }

        // A single full-table event is sent, even when no row matched.
        this.fireTableChanged(new TableModelEvent(this));
    }
}
