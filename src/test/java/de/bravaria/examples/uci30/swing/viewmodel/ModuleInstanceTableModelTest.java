/*
 * Tests drive ModuleInstanceTableModel with ModuleInstance objects built from a uuid, a name and
 * an active flag, and record the TableModelEvents it fires. clear reports all rows in one DELETE
 * event and fires nothing when the table is already empty. add appends only uuids not yet present,
 * also within one batch. update finds a row by uuid, and its boolean result differs between a
 * known and an unknown uuid.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

import de.bravaria.integration.uci.java.v30.types.ModuleInstance;

/**
 * The module instance table's rules for the rows that adding, updating and clearing change.
 */
public class ModuleInstanceTableModelTest {

    @Test
    public void clearReportsEveryRemovedRow() {
        ModuleInstanceTableModel table = new ModuleInstanceTableModel();
        // Three instances fill rows 0 to 2.
        table.addModuleInstances(List.of(module("a", false), module("b", false), module("c", true)));
        List<TableModelEvent> events = new ArrayList<>();
        table.addTableModelListener(events::add);
        table.clear();
        // A second clear on the now empty table must fire no event, so only one event is counted.
        table.clear();
        assertEquals(1, events.size());
        // Three rows cleared give one DELETE event from row 0 to row 2.
        assertEquals("DELETE 0-2", type(events.get(0)) + " " + events.get(0).getFirstRow() + "-" + events.get(0).getLastRow());
        assertEquals(0, table.getRowCount());
    }

    @Test
    public void addSkipsKnownInstancesAndReportsTheAppendedRows() {
        ModuleInstanceTableModel table = new ModuleInstanceTableModel();
        table.addModuleInstances(List.of(module("a", false)));
        List<TableModelEvent> events = new ArrayList<>();
        table.addTableModelListener(events::add);
        // a is already present, so its row keeps active false. The first b is appended as row 1
        // and the second b is skipped, which gives one INSERT for row 1 only.
        table.addModuleInstances(List.of(module("a", true), module("b", false), module("b", true)));
        assertEquals(2, table.getRowCount());
        assertEquals(false, table.getValueAt(0, 2));
        assertEquals("INSERT 1-1", type(events.get(0)) + " " + events.get(0).getFirstRow() + "-" + events.get(0).getLastRow());
    }

    @Test
    public void updateChangesTheKnownRowAndAnswersItsOldState() {
        ModuleInstanceTableModel table = new ModuleInstanceTableModel();
        table.addModuleInstances(List.of(module("a", false), module("b", true)));
        // The update answers true for b, a known row that was active before, and false for x, an
        // unknown uuid that adds no row. b's row then shows the new name and active false.
        assertEquals(true, table.updateModuleInstance(new ModuleInstance("b", "renamed", false)));
        assertEquals(false, table.updateModuleInstance(new ModuleInstance("x", "unknown", true)));
        assertEquals("renamed", table.getValueAt(1, 0));
        assertEquals(false, table.getValueAt(1, 2));
        assertEquals(2, table.getRowCount());
    }

    /**
     * The name is "module " followed by the uuid, so "a" gives "module a".
     */
    private static ModuleInstance module(String uuid, boolean active) {
        return new ModuleInstance(uuid, "module " + uuid, active);
    }

    /**
     * Any type other than DELETE or INSERT is shown as UPDATE.
     */
    private static String type(TableModelEvent event) {
        return event.getType() == TableModelEvent.DELETE ? "DELETE" : event.getType() == TableModelEvent.INSERT ? "INSERT" : "UPDATE";
    }
}
