package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.RedirectSetting;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The model of the redirect settings table. One row is one redirect setting; enabled, destination
 * type, destination and timeout can be edited in place.
 */
public class RedirectSettingsTableModel implements TableModel {

    /**
     * The array index is the table column index. RedirectPanel puts its own editors on column 6
     * (destinationType) and column 7 (destination), and isCellEditable names the editable columns
     * by index, so reordering here means updating both.
     */
    private static final RedirectSettingProperties[] columnOrder =
            List.of(RedirectSettingProperties.type,
                    RedirectSettingProperties.calledNumber,
                    RedirectSettingProperties.distinctCalledNumber,
                    RedirectSettingProperties.calledNumberId,
                    RedirectSettingProperties.groupId,
                    RedirectSettingProperties.enabled,
                    RedirectSettingProperties.destinationType,
                    RedirectSettingProperties.destination,
                    RedirectSettingProperties.timeout,
                    RedirectSettingProperties.lastDestinationMailbox,
                    RedirectSettingProperties.lastDestinationNumber)
                    .toArray(RedirectSettingProperties[]::new);

    private List<TableModelListener> listeners = new ArrayList<>(1);
    private List<RedirectSetting> redirectSettings = new ArrayList<>();

    @Override
    public void addTableModelListener(TableModelListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnOrder[columnIndex].getType();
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
        return redirectSettings.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return Utils.getProperty(columnOrder[columnIndex], redirectSettings.get(rowIndex));
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch (columnIndex) {
        case 5:
            // enabled
        case 6:
            // destinationType
        case 7:
            // destination
        case 8:
            // timeout
            return true;
        default:
            return false;
        }
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (isCellEditable(rowIndex, columnIndex)) {
            Utils.setProperty(columnOrder[columnIndex], redirectSettings.get(rowIndex), value);
            fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
        }
    }

    /**
     * Returns the list this model is working on, not a copy, so it includes the edits made
     * through setValueAt.
     */
    public List<RedirectSetting> getRedirectSettings() {
        return redirectSettings;
    }

    /**
     * Keeps the caller's list as is. The event tells listeners that every row may have changed.
     */
    public void setRedirectSettings(List<RedirectSetting> redirectSettings) {
        this.redirectSettings = redirectSettings;
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Takes over changed settings: a row with the same type, called number and group is replaced,
     * any other setting is added at the end.
     */
    public void updateRedirectSettings(List<RedirectSetting> changedRedirectSettings) {
        for (RedirectSetting changed : changedRedirectSettings) {
            int rowIndex = indexOf(changed);
            if (rowIndex >= 0) {
                redirectSettings.set(rowIndex, changed);
            } else {
                redirectSettings.add(changed);
            }
        }
        fireTableChanged(new TableModelEvent(this));
    }

    private int indexOf(RedirectSetting redirectSetting) {
        for (int i = 0; i < redirectSettings.size(); i++) {
            RedirectSetting row = redirectSettings.get(i);
            if (row.getType() == redirectSetting.getType()
                    && Objects.equals(row.getCalledNumber(), redirectSetting.getCalledNumber())
                    && Objects.equals(row.getGroupId(), redirectSetting.getGroupId())) {
                return i;
            }
        }
        return -1;
    }

    public RedirectSetting getRedirectSetting(int rowIndex) {
        return redirectSettings.get(rowIndex);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    private void fireTableChanged(TableModelEvent e) {
        synchronized (listeners) {
            for (TableModelListener l : listeners) {
                l.tableChanged(e);
            }
        }
    }
}
