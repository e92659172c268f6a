/*
 * Shows a list of FmcPhone objects as a Swing table with six fixed columns, each mapped to one
 * FmcPhoneProperties value. Cell reads and writes go through Utils with the column's property and
 * the row's phone. setFmcPhones swaps the list and notifies every registered listener of a
 * whole-table change.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.FmcPhone;
import de.bravaria.integration.uci.java.v30.values.FmcPhoneProperties;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class FmcPhonesTableModel implements TableModel
{
	/**
	 * This array maps column index to property. Column count, names, classes and the Utils lookups
	 * all come from it, so reordering it reorders the whole table.
	 */
	private static final FmcPhoneProperties[] columnOrder;
	static {
		columnOrder = new FmcPhoneProperties[6];
		columnOrder[0] = FmcPhoneProperties.fmcId;
		columnOrder[1] = FmcPhoneProperties.telephoneId;
		columnOrder[2] = FmcPhoneProperties.number;
		columnOrder[3] = FmcPhoneProperties.delay;
		columnOrder[4] = FmcPhoneProperties.active;
		columnOrder[5] = FmcPhoneProperties.confirm;
	}

	private List<TableModelListener> listeners = new ArrayList<TableModelListener>(1);
	private List<FmcPhone> fmcPhones = new ArrayList<FmcPhone>();


	@Override
	public void addTableModelListener(TableModelListener l) {
		// Adding, removing and firing all lock the listener list, so a registration never overlaps
		// a notification loop.
		synchronized (listeners) {
			listeners.add(l);
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		switch (columnIndex) {
		default:
			return columnOrder[columnIndex].getType();
		}
	}

	@Override
	public int getColumnCount()
	{
		return columnOrder.length;
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		// The header is the enum constant name, e.g. "telephoneId".
		return columnOrder[columnIndex].name();
	}

	@Override
	public int getRowCount()
	{
		return fmcPhones.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		switch (columnIndex) {
		default:
			return Utils.getProperty(columnOrder[columnIndex], fmcPhones.get(rowIndex));
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Columns 0 and 1 hold the ids and are read-only; the number, delay, active and confirm
		// columns are editable.
		switch (columnIndex) {
		case 0://FMC_ID
			return false;
		case 1://TELEPHONE_ID
			return false;
		default:
			return true;
		}
	}

	public List<FmcPhone> getFmcPhones()
	{
		// This returns the live list; a caller that changes it must call setFmcPhones for
		// listeners to learn of the change.
		return fmcPhones;
	}


	public void setFmcPhones(List<FmcPhone> fmcPhones)
	{
		this.fmcPhones = fmcPhones;
		// TableModelEvent(this) tells listeners that any row, and the row count, may have changed.
		fireTableChanged(new TableModelEvent(this));
	}


	public FmcPhone getFmcPhone(int rowIndex)
	{
		return fmcPhones.get(rowIndex);
	}


	@Override
	public void removeTableModelListener(TableModelListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		switch (columnIndex) {
		default:
			Utils.setProperty(columnOrder[columnIndex], fmcPhones.get(rowIndex), value);
		}
	}

	private void fireTableChanged(TableModelEvent e) {
		synchronized (listeners) {
			for (TableModelListener listener : listeners) {
				listener.tableChanged(e);
			}
		}
	}
}
