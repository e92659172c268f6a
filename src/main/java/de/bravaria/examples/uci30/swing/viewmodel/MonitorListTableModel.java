/*
 * Read-only Swing table model that shows one monitor list entry per row and one entry property per
 * column. The static column order array picks each column's property, and the value is read
 * through Utils.getProperty. The row list can be replaced as a whole by setMonitorList or changed
 * by addEntry, removeEntry and removeEntries. Each change is announced through fireTableChanged so
 * that attached tables repaint.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.MonitorListEntry;
import de.bravaria.integration.uci.java.v30.values.MonitorListEntryProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.lang3.StringUtils;

// This table model takes care of storing the data and notifying all registered
// listeners when the data is modified.
public class MonitorListTableModel implements TableModel {

	/**
	 * Maps a column index to the property shown in that column; the array has one slot per
	 * property constant, and getColumnCount, getColumnName and getColumnClass all read it.
	 */
	private static final MonitorListEntryProperties[] columnOrder = new MonitorListEntryProperties[MonitorListEntryProperties
			.values().length];

	static {
		columnOrder[0] = MonitorListEntryProperties.id;
		columnOrder[1] = MonitorListEntryProperties.callercallerid;
		columnOrder[2] = MonitorListEntryProperties.calledcallerid;
		columnOrder[3] = MonitorListEntryProperties.callbacknumber;
		columnOrder[4] = MonitorListEntryProperties.file;
		columnOrder[5] = MonitorListEntryProperties.monitortimestart;
		columnOrder[6] = MonitorListEntryProperties.monitortimeend;
		columnOrder[7] = MonitorListEntryProperties.duration;
	}

	private List<TableModelListener> listeners = new ArrayList<TableModelListener>();
	private List<MonitorListEntry> listEntries = new ArrayList<MonitorListEntry>();

	public MonitorListTableModel() {
		super();
	}

	@Override
	public int getRowCount() {
		return listEntries.size();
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

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows past the end yield null instead of an exception; e.g. with three entries, rowIndex
		// 3 returns null.
		if (rowIndex > listEntries.size() - 1)
			return null;

		return Utils
				.getProperty(columnOrder[columnIndex], listEntries.get(rowIndex));
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// We don't allow this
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
	 * Sends the same event object to the listeners in registration order while holding the
	 * listener list's monitor.
	 */
	private void fireTableChanged(TableModelEvent event) {
		synchronized (listeners) {
			for (TableModelListener l : listeners)
				l.tableChanged(event);
		}
	}

	public void setMonitorList(List<MonitorListEntry> listEntries) {
		// Keeps the caller's list itself, so later removals and additions through this model
		// change that list; an event without row bounds tells listeners the whole table changed.
		this.listEntries = listEntries;
		fireTableChanged(new TableModelEvent(this));
	}

	public void removeEntry(String entryId) {
		int rowIndex = 0;

		ListIterator<MonitorListEntry> listIterator = listEntries
				.listIterator();
		while (listIterator.hasNext()) {
			// StringUtils.equals treats two nulls as equal, and the loop keeps going after a hit,
			// so every entry with the id is removed and each removal gets its own DELETE event.
			if (StringUtils.equals(listIterator.next().getId(), entryId)) {
				listIterator.remove();

				// This is an inexpensive update only for one row
				fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex,
						TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
			}
			// Tracks the index of the next element so a hit is reported at the row it occupied;
			// e.g. removing "b" from [a, b, c] fires rows 1..1 and leaves [a, c].
			rowIndex = listIterator.nextIndex();
		}
	}

	public void removeEntries(List<String> entryIds) {
		boolean removedEntry = false;

		ListIterator<MonitorListEntry> listIterator = listEntries
				.listIterator();
		while (listIterator.hasNext()) {
			if (entryIds.contains(listIterator.next().getId())) {
				listIterator.remove();
				removedEntry = true;
			}
		}

		// With no matching ids, including an empty id list, no event is sent.
		if (removedEntry) {
			// This is an expensive update for the whole table
			fireTableChanged(new TableModelEvent(this));
		}
	}

	public MonitorListEntry getListEntry(int rowIndex) {
		if (rowIndex > listEntries.size() - 1)
			return null;
		return listEntries.get(rowIndex);
	}

	public void addEntry(MonitorListEntry monitorListEntry) {
		listEntries.add(monitorListEntry);

		// This is an expensive update for the whole table
		fireTableChanged(new TableModelEvent(this));
	}
}
