/*
 * Presents a list of function keys to a Swing table as four read-only columns (id, name, type,
 * state), taking each cell value from Utils.getProperty. Replacing the whole list through
 * setFunctionKeys notifies listeners that the entire table changed. setFunctionKeyState instead
 * updates a matching key in place and reports only that row.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.FunctionKey;
import de.bravaria.integration.uci.java.v30.values.FunctionKeyProperties;
import de.bravaria.integration.uci.java.v30.values.FunctionKeyState;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class FunctionKeyTableModel implements TableModel {
	
	/**
	 * Column index maps to a property here; getColumnClass, getColumnName and getValueAt all read
	 * this array, so reordering it reorders the view.
	 */
	private static final FunctionKeyProperties[] columnOrder;
	static {
		columnOrder = new FunctionKeyProperties[4];
		columnOrder[0] = FunctionKeyProperties.id;
		columnOrder[1] = FunctionKeyProperties.name;
		columnOrder[2] = FunctionKeyProperties.type;
		columnOrder[3] = FunctionKeyProperties.state;
	}
	
	private List<TableModelListener> listeners = new ArrayList<TableModelListener>();
	private String searchId = "";
	
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}
	public Class<?> getColumnClass(int columnIndex) {
		return columnOrder[columnIndex].getType();
	}
	public int getColumnCount() {
		return columnOrder.length;
	}
	public String getColumnName(int columnIndex) {
		return columnOrder[columnIndex].name();
	}
	public int getRowCount() {
		return functionKeys.size();
	}
	public Object getValueAt(int rowIndex, int columnIndex) {
		return Utils.getProperty(columnOrder[columnIndex], functionKeys.get(rowIndex));
	}
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// all cells are read-only
		return false;
	}
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// all cells are read-only
	}
	
	/**
	 * Matches rows by id and checks every row, so duplicate ids each get updated and each fire
	 * their own row event.
	 */
	public void setFunctionKeyState(FunctionKey newKey) {
		// The list becomes null only when setFunctionKeys is given null.
		if (functionKeys == null)
		{
			return;
		}
		for (int i=0; i<functionKeys.size(); i++) {
			FunctionKey oldKey = functionKeys.get(i);
			if (oldKey.getId().equals(newKey.getId())) {
				FunctionKeyState oldState = oldKey.getState();
				FunctionKeyState newState = newKey.getState();
				// Reference comparison, so no event is fired when the state object is unchanged.
				if (oldState != newState) {
					oldKey.setState(newState);
					// Reports row i alone as updated.
					fireTableChanged(new TableModelEvent(this, i));
				}
			}
		}
	}
	
	public FunctionKey getFunctionKey(int rowIndex) {
		return functionKeys.get(rowIndex);
	}
	private void fireTableChanged(TableModelEvent e) {
		synchronized (listeners) {
			for (TableModelListener l : listeners) {
				l.tableChanged(e);
			}
		}
	}

	private List<FunctionKey> functionKeys = new ArrayList<FunctionKey>();

	/**
	 * set the content of the table and refresh the view
	 */
	public void setFunctionKeys(List<FunctionKey> functionKeys) {
		// The caller's list is stored, not copied, so later changes to it alter rows without any
		// event.
		this.functionKeys = functionKeys;
		// The single-argument event marks every row, and possibly the row count, as changed.
		fireTableChanged(new TableModelEvent(this));
	}
	
	public String getSearchId() {
		return searchId;
	}
	
	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

}
