/*
 * Shows module instances in a Swing table with three columns (name, UUID, active) whose cells
 * cannot be edited, and keeps its rows matched to instances by UUID. getModuleInstance finds a row
 * by UUID with a linear scan. The add, update and remove methods use it to skip duplicates, update
 * a row in place, or drop rows, and each fires a TableModelEvent that covers its change. Adding,
 * removing and notifying listeners all lock the listener list.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.types.ModuleInstance;
import de.bravaria.integration.uci.java.v30.values.ModuleInstanceProperties;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ModuleInstanceTableModel implements TableModel {

    private static final ModuleInstanceProperties[] columnOrder = new ModuleInstanceProperties[3];

    static {
        columnOrder[0] = ModuleInstanceProperties.instanceName;
        columnOrder[1] = ModuleInstanceProperties.instanceUUID;
        columnOrder[2] = ModuleInstanceProperties.active;
    }

    private final List<TableModelListener> listeners = new ArrayList<TableModelListener>(1);
    
    /**
     * Package-visible backing list in insertion order; addModuleInstances keeps each UUID in it at
     * most once.
     */
    List<ModuleInstance> moduleInstances = new ArrayList<ModuleInstance>();

    public ModuleInstance getModuleInstance(String uuid) {
        // A null UUID returns null without scanning; otherwise the first instance with an equal
        // UUID is returned, or null.
        if (uuid == null) {
            return null;
        }
        return moduleInstances.stream().filter(mi -> mi.getInstanceUUID().equals(uuid)).findFirst().orElse(null);
    }
    
    @Override
    public int getRowCount() {
        return moduleInstances.size();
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
        // No cell is editable, so a JTable never calls setValueAt here, though direct callers
        // still can.
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Any failure, such as a stale row index after rows were removed, prints the request and
        // the list and leaves the cell empty instead of throwing.
        try {
            return Utils.getProperty(columnOrder[columnIndex], moduleInstances.get(rowIndex));
        } catch(Exception e) {
            System.out.println("Trying to access row "+rowIndex+" and column "+columnIndex+" of "+moduleInstances.toString());
            return null;
        }

    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Utils.setProperty(columnOrder[columnIndex], moduleInstances.get(rowIndex), aValue);
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }

    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Copies only the active flag and the name onto the existing row object, keeping that object
     * in place; it returns the row's previous active value, or false when the UUID is unknown.
     */
    public boolean updateModuleInstance(ModuleInstance moduleInstance) {
        ModuleInstance old = this.getModuleInstance(moduleInstance.getInstanceUUID());

        if (old != null) {
            Boolean oldActive = old.isActive();
            
            old.setActive(moduleInstance.isActive());
            old.setInstanceName(moduleInstance.getInstanceName());

            // Marks every row from 0 to size-1 as updated, not just the changed one.
            fireTableChanged(new TableModelEvent(this, 0, this.moduleInstances.size()-1, -1, TableModelEvent.UPDATE));
            
            return oldActive;
        }
        return false;
    }

    public void clear() {
        int oldSize = moduleInstances.size();

        moduleInstances.clear();

        if (oldSize > 0) {
            // -1 for the type is TableModelEvent.DELETE and -1 for the column means all columns;
            // with 3 rows cleared, rows 0 to 2 are reported deleted, and an empty table fires
            // nothing.
            fireTableChanged(new TableModelEvent(this, 0, oldSize - 1, -1, -1));
        }
    }

    public void removeModuleInstances(List<String> toRemove) {
        // A null list is ignored and unknown UUIDs are skipped; one whole-table event fires only
        // if the row count went down.
        if (toRemove != null) {
            int size = this.moduleInstances.size();
            for (String toRemoveUuid: toRemove) {

                ModuleInstance maybe = getModuleInstance(toRemoveUuid);

                if (maybe != null) {
                    moduleInstances.remove(maybe);
                }
            }
            if(size != this.moduleInstances.size()) {
                fireTableChanged(new TableModelEvent(this));
            }
        }

    }
    
    public void addModuleInstances(List<ModuleInstance> newModuleInstances) {
        int oldSize = this.moduleInstances.size();
        if (newModuleInstances != null && !newModuleInstances.isEmpty()) {
            for (ModuleInstance newModuleInstance: newModuleInstances) {
                // Because each new instance is added before the next one is checked, duplicates
                // within the new list are caught too.
                if (getModuleInstance(newModuleInstance.getInstanceUUID()) == null) {
                    moduleInstances.add(newModuleInstance);
                }
            }
            // Reports the appended range; with 2 existing rows and 3 new ones this is INSERT for
            // rows 2 to 4. If every UUID already existed, the range is oldSize to oldSize-1 and it
            // is still fired.
            fireTableChanged(new TableModelEvent(this, oldSize, moduleInstances.size()-1, -1, TableModelEvent.INSERT));
        }
    }    

    private void fireTableChanged(TableModelEvent e) {
        // Listeners run on the caller's thread while the listener lock is held.
        synchronized (listeners) {
            for (TableModelListener l : listeners) {
                l.tableChanged(e);
            }
        }
    }
}
