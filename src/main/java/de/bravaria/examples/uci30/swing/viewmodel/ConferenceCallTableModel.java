package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.ConferenceCall;
import de.bravaria.integration.uci.java.v30.values.ConferenceCallProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * TableModel for ConferenceCalls
 * 
 */
public class ConferenceCallTableModel implements TableModel {

	/**
	 * Array that defines the order of the columns.
	 * 
	 * If the array order is changed the columns will be shown in the corresponding order.
	 */
	private static final ConferenceCallProperties columnOrder[] = new ConferenceCallProperties[ConferenceCallProperties.values().length];
	static {
		// The array length equals the number of ConferenceCallProperties constants, so all 14
		// slots must be filled. An unset slot stays null and breaks getColumnName and
		// getColumnClass for that column.
		columnOrder[0] = ConferenceCallProperties.id;
		columnOrder[1] = ConferenceCallProperties.number;
		columnOrder[2] = ConferenceCallProperties.name;
		columnOrder[3] = ConferenceCallProperties.listening;
		columnOrder[4] = ConferenceCallProperties.muted;
		columnOrder[5] = ConferenceCallProperties.talking;
		columnOrder[6] = ConferenceCallProperties.wantToSpeak;
		columnOrder[7] = ConferenceCallProperties.admin;
		columnOrder[8] = ConferenceCallProperties.state;
		columnOrder[9] = ConferenceCallProperties.roomId;
		columnOrder[10] = ConferenceCallProperties.enteredTimestamp;
		columnOrder[11] = ConferenceCallProperties.duration;
		columnOrder[12] = ConferenceCallProperties.jabberId;
		columnOrder[13] = ConferenceCallProperties.avatarHash;
	}

	/** listeners to notify about table data changes */
	private List<TableModelListener> listeners = new ArrayList<TableModelListener>();

	/** stored conferenceCalls of the conferenceCall table */
	private ArrayList<ConferenceCall> conferenceCalls = new ArrayList<ConferenceCall>();

	/** {@inheritDoc} */
	@Override
	public int getRowCount() {
		return conferenceCalls.size();
	}

	/** {@inheritDoc} */
	@Override
	public int getColumnCount() {
		return columnOrder.length;
	}

	/** {@inheritDoc} */
	@Override
	public String getColumnName(int columnIndex) {
		return columnOrder[columnIndex].name();
	}

	/** {@inheritDoc} */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columnOrder[columnIndex].getType();
	}

	/** {@inheritDoc} */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// There is no range check here. A row index outside conferenceCalls throws from the list
		// instead of returning null.
		return Utils.getProperty(columnOrder[columnIndex],
				conferenceCalls.get(rowIndex));
	}

	/** {@inheritDoc} */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Not editable so we don't give access to modify data
	}

	/** {@inheritDoc} */
	@Override
	public void addTableModelListener(TableModelListener listener) {
		listeners.add(listener);
	}

	/** {@inheritDoc} */
	@Override
	public void removeTableModelListener(TableModelListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Notifies all listeners that the table data has changed.
	 * 
	 * @param event
	 *            TableModelEvent to fire
	 */
	private void fireTableChanged(TableModelEvent event) {
		// Listeners run on the calling thread while this code holds the monitor of the listener
		// list.
		synchronized (listeners) {
			for (TableModelListener l : listeners) {
				l.tableChanged(event);
			}
		}
	}

	/**
	 * Updates or inserts a conferenceCall to/into the
	 * {@link #conferenceCalls} list.
	 * 
	 * @param call
	 *            conferenceCall to update or add
	 */
	public void updateConferenceCall(ConferenceCall call) {
		// Conference calls are matched by getId(). The passed object replaces the stored one as a
		// whole.
		String callId = call.getId();
		int rowIndex = 0;
		ListIterator<ConferenceCall> listIterator = conferenceCalls
				.listIterator();
		while (listIterator.hasNext()) {
			// find call
			if (listIterator.next().getId().equals(callId)) {
				listIterator.set(call);
				fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex,
						TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
				break;
			}
			// If no id matches, rowIndex ends at conferenceCalls.size(). For example, 5 rows with
			// no match leave it at 5.
			rowIndex = listIterator.nextIndex();
		}
		// This is true only when no row matched, including the empty list. A match breaks out
		// earlier with rowIndex below the size.
		if (rowIndex == conferenceCalls.size()) {
			// not found
			conferenceCalls.add(call);
			fireTableChanged(new TableModelEvent(this, conferenceCalls.size() - 1,
					conferenceCalls.size() - 1, TableModelEvent.ALL_COLUMNS,
					TableModelEvent.INSERT));
		}
	}

	/**
	 * Removes a conference call from the {@link #conferenceCalls} list.
	 * 
	 * @param callId
	 *            ID of the call to remove
	 */
	public void removeConferenceCall(String callId) {
		int rowIndex = 0;
		ListIterator<ConferenceCall> listIterator = conferenceCalls
				.listIterator();
		while (listIterator.hasNext()) {
			// Matching continues after a removal, so every row with this id goes.
			if (listIterator.next().getId().equals(callId)) {
				listIterator.remove();
				fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex,
						TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
			}
			// After remove(), nextIndex() is the removed position, which keeps rowIndex on the row
			// now at that slot.
			rowIndex = listIterator.nextIndex();
		}
	}

	/**
	 * Gets a call from the {@link #conferenceCalls} list by index of its row in
	 * the {@link javax.swing.JTable} object.
	 * 
	 * @param rowIndex
	 *            index of a table row
	 * @return the call showed in the row with the given index
	 */
	public ConferenceCall getConferenceCall(int rowIndex) {
		return conferenceCalls.get(rowIndex);
	}

	/**
	 * Sets the content table of this TableModel
	 * 
	 * @param conferenceCalls
	 *            new data rows
	 */
	public void setConferenceCalls(List<ConferenceCall> conferenceCalls) {
		// The passed list is copied into a new backing store, so any List type works and later
		// changes made through it do not reach the table.
		this.conferenceCalls = new ArrayList<ConferenceCall>(conferenceCalls);
		// A source-only event tells listeners that every row may have changed.
		fireTableChanged(new TableModelEvent(this));
	}
}
