/*
 * Adapts a list of group settings to a Swing table with four fixed columns, taken in order from
 * columnOrder: name, logon id, phone numbers and logged-on state. Most cells are read and written
 * through Utils by the column's property, but phone numbers are joined into one string and only
 * the logged-on column can be edited. Replacing the list through setGroupSettings sends one
 * whole-table event to every registered listener. Adding, removing and notifying listeners all
 * lock the listener list.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.GroupSetting;
import de.bravaria.integration.uci.java.v30.types.PhoneNumber;
import de.bravaria.integration.uci.java.v30.values.GroupSettingProperties;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class GroupSettingsTableModel implements TableModel {
    /**
     * Maps column index to property; the switch cases in getColumnClass, getValueAt,
     * isCellEditable and setValueAt (2 for phone numbers, 3 for logged-on) rely on this order, so
     * reordering it needs those cases changed too.
     */
    private static final GroupSettingProperties[] columnOrder = new GroupSettingProperties[4];
    
    static {
        columnOrder[0] = GroupSettingProperties.name;
        columnOrder[1] = GroupSettingProperties.logonId;
        columnOrder[2] = GroupSettingProperties.phoneNumbers;
        columnOrder[3] = GroupSettingProperties.loggedOn;
    }

    private List<TableModelListener> listeners = new ArrayList<>(1);
    private List<GroupSetting> groupSettings = new ArrayList<>();

    @Override
    public void addTableModelListener(TableModelListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Column 2 reports String because getValueAt renders the phone number list as joined text,
        // not as the property's own type.
        switch (columnIndex) {
        case 2:
            return String.class;
        default:
            return columnOrder[columnIndex].getType();
        }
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
    public int getRowCount() {
        return groupSettings.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
        case 2:
            // phoneNumberList
            return phoneNumberListToString(groupSettings.get(rowIndex).getPhoneNumbers());
        default:
            return Utils.getProperty(columnOrder[columnIndex], groupSettings.get(rowIndex));
        }
    }

    /**
     * The first number goes in before the loop so no leading separator appears; numbers A and B
     * give "A, B", one number gives just that number, and an empty list gives "".
     */
    private String phoneNumberListToString(List<PhoneNumber> phoneNumbers) {
        StringBuilder sb = new StringBuilder();
        if (! phoneNumbers.isEmpty()) {
            sb.append(phoneNumbers.get(0).getNumber());
        }
        for (int i = 1; i < phoneNumbers.size(); i++) {
            sb.append(", ");
            sb.append(phoneNumbers.get(i).getNumber());
        }
        return sb.toString();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the logged-on column is editable, which matches setValueAt, the only place that
        // writes a cell back.
        switch (columnIndex) {
        case 3:
            // loggedOn
            return true;
        default:
            return false;
        }
    }

    public List<GroupSetting> getGroupSettings() {
        // Returns the backing list itself, so changes made through it fire no table event.
        return groupSettings;
    }

    public void setGroupSettings(List<GroupSetting> groupSettings) {
        // The given list becomes the backing data as is; the single TableModelEvent(this) tells
        // views that all row data changed, so they query the row count and values again.
        this.groupSettings = groupSettings;
        fireTableChanged(new TableModelEvent(this));
    }

    
    public GroupSetting getGroupSetting(int rowIndex) {
        return groupSettings.get(rowIndex);
    }
 
    @Override
    public void removeTableModelListener(TableModelListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Writes only column 3 onto the row's GroupSetting object; edits to any other column are
        // dropped without notice.
        switch (columnIndex) {
        case 3:
            // loggedOn
            Utils.setProperty(columnOrder[columnIndex], groupSettings.get(rowIndex), value);
            break;
        default:
            break;
        }
    }

    private void fireTableChanged(TableModelEvent e) {
        // Listeners run on the caller's thread while the listener lock is held.
        synchronized (listeners) {
            for (TableModelListener l:listeners) {
                l.tableChanged(e);
            }
        }
    }
}
