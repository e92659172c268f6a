/*
 * Checks the TableModelEvents that CallTableModel fires as calls are added, updated, removed and
 * renamed, recording each event as its type and first row. updateCall appends a row for an unknown
 * id and updates the existing row for a known one.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

import de.bravaria.integration.uci.java.v30.types.Call;

/**
 * The rows that call events add, change, rename and remove, as the call table hears them.
 */
public class CallTableModelTest {

    private final CallTableModel table = new CallTableModel();

    private final List<String> events = new ArrayList<String>();

    private static Call call(String id) {
        Call call = new Call();
        call.setId(id);
        return call;
    }

    private void listen() {
        // Any event that is neither INSERT nor DELETE is recorded as an update.
        table.addTableModelListener(e -> events.add(
                (e.getType() == TableModelEvent.INSERT ? "insert " : e.getType() == TableModelEvent.DELETE ? "delete " : "update ") + e.getFirstRow()));
    }

    @Test
    public void eventsNameTheRowsAddedChangedAndRemoved() {
        listen();
        table.updateCall(call("a"));
        table.updateCall(call("b"));
        // "a" is known by now, so its row 0 is updated and no second row is added.
        table.updateCall(call("a"));
        table.removeCall("a");

        assertEquals(List.of("insert 0", "insert 1", "update 0", "delete 0"), events);
        // Removing row 0 moves "b" up to row 0.
        assertEquals("b", table.getCall(0).getId());
    }

    @Test
    public void renamedCallKeepsItsRow() {
        table.updateCall(call("a"));
        table.updateCall(call("b"));
        // Listening starts after the two inserts, so only the events of the rename are recorded.
        listen();

        table.changeCallId("b", "c");

        assertEquals(List.of("update 1"), events);
        assertEquals(2, table.getRowCount());
        assertEquals("c", table.getCall(1).getId());
    }
}
