/*
 * Drives the CCBS view model two ways: end to end through a StandInSession, where a call placed to
 * BUSY_NUMBER makes a CCBS row appear, and directly, by feeding CcbsCall objects to
 * receiveCcbsCallState or updateCcbsCall and checking rows, selection and table events. The select
 * helper mirrors the panel by filling getSelectedRows before firing the selection listener, so the
 * view model can only learn the selection from that list. placeCall and describe are
 * package-visible because ConferenceCallViewModelTest reuses them.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import de.bravaria.integration.uci.java.v30.types.CcbsCall;
import de.bravaria.integration.uci.java.v30.values.CcbsCallState;

/**
 * The CCBS job through the CCBS view model against the stand-in (a call to a busy number offers a
 * CCBS call), and the view model's and table model's rules for events and the selection.
 */
public class CcbsCallViewModelTest {

    /**
     * The same event instance is passed to every action listener, each called directly on the test
     * thread.
     */
    private static final ActionEvent CLICK = new ActionEvent("test", ActionEvent.ACTION_PERFORMED, "click");

    /** A number the stand-in's world makes busy. */
    private static final String BUSY_NUMBER = "5555";

    @Test
    public void ccbsOfABusyCallIsRequestedAndRemoved() throws Exception {
        // try-with-resources closes the session even when an await or assertion fails, and each
        // test logs in with its own session.
        try (StandInSession session = StandInSession.login()) {
            CcbsCallViewModel viewModel = session.demo.getCcbsCallViewModel();
            TableModel table = viewModel.getCcbsCallTableModel();
            placeCall(session, BUSY_NUMBER);
            // The CCBS offer arrives asynchronously after the call is placed, so the row count is
            // polled with await instead of being read straight away.
            session.await(() -> table.getRowCount() == 1);
            // Column 3 holds the number of the call that met the busy line.
            assertEquals(BUSY_NUMBER, table.getValueAt(0, 3));
            // Exactly one selected row is what enables the CCBS request, as the unit test below
            // checks.
            select(viewModel, 0);
            viewModel.getCcbsCallActionListener().actionPerformed(CLICK);
            // Column 1 is the CCBS state; the test waits for the server to report it as ACTIVE
            // before removing the call.
            session.await(() -> table.getValueAt(0, 1) == CcbsCallState.ACTIVE);
            // Removing the call drops its row, and losing the row also clears the selected call,
            // which the null check confirms.
            viewModel.getRemoveAvailableCcbsActionListener().actionPerformed(CLICK);
            session.await(() -> table.getRowCount() == 0);
            assertNull(viewModel.getSelectedCall());
        }
    }

    @Test
    public void listAndAccountStateShowWhatTheServerHas() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            CcbsCallViewModel viewModel = session.demo.getCcbsCallViewModel();
            // The cast gives access to getCcbsCall and removeCcbsCall, which the TableModel
            // interface does not have.
            CcbsCallTableModel table = (CcbsCallTableModel) viewModel.getCcbsCallTableModel();
            placeCall(session, BUSY_NUMBER);
            session.await(() -> table.getRowCount() == 1);
            String id = table.getCcbsCall(0).getId();
            // The row is removed only locally, without telling the server, so a row reappearing
            // with the same id can only come from the server's list.
            table.removeCcbsCall(id);
            viewModel.getAllCcbsCallsActionListener().actionPerformed(CLICK);
            viewModel.getAccountStateActionListener().actionPerformed(CLICK);
            session.await(() -> table.getRowCount() == 1);
            assertEquals(id, table.getCcbsCall(0).getId());
            assertEquals("ENABLED", viewModel.getCcbsStatus());
        }
    }

    /**
     * Needs no server: received events alone fill the table, and a later event for c1 decides what
     * happens to its row.
     */
    @Test
    public void oneSelectedRowAllowsCcbsAndAnInactiveEventDropsIt() {
        CcbsCallViewModel viewModel = new CcbsCallViewModel();
        CcbsCall first = ccbsCall("c1", CcbsCallState.AVAILABLE);
        viewModel.receiveCcbsCallState(first);
        viewModel.receiveCcbsCallState(ccbsCall("c2", CcbsCallState.AVAILABLE));
        select(viewModel, 0, 1);
        assertFalse(viewModel.getCcbsIsAllowed());
        assertNull(viewModel.getSelectedCall());
        // Going back to one row makes the call received first the selected one, the very object
        // passed in, not a copy.
        select(viewModel, 0);
        assertTrue(viewModel.getCcbsIsAllowed());
        assertSame(first, viewModel.getSelectedCall());
        // An INACTIVE event for the selected call removes its row, so c2 moves up to row 0 and the
        // selection is dropped.
        viewModel.receiveCcbsCallState(ccbsCall("c1", CcbsCallState.INACTIVE));
        assertNull(viewModel.getSelectedCall());
        assertEquals(1, viewModel.getCcbsCallTableModel().getRowCount());
        assertEquals("c2", viewModel.getCcbsCallTableModel().getValueAt(0, 0));
    }

    @Test
    public void tableEventsNameTheRowsThatChanged() {
        // Worked case: an unknown id appends a row and fires INSERT at its index, and a known id
        // fires UPDATE at its existing row, so c1, c2, c2 give INSERT 0, INSERT 1, UPDATE 1 and
        // leave two rows.
        CcbsCallTableModel table = new CcbsCallTableModel();
        List<TableModelEvent> events = new ArrayList<>();
        table.addTableModelListener(events::add);
        table.updateCcbsCall(ccbsCall("c1", CcbsCallState.AVAILABLE));
        table.updateCcbsCall(ccbsCall("c2", CcbsCallState.AVAILABLE));
        table.updateCcbsCall(ccbsCall("c2", CcbsCallState.ACTIVE));
        assertEquals(List.of("INSERT 0", "INSERT 1", "UPDATE 1"), describe(events));
        assertEquals(2, table.getRowCount());
        assertEquals(CcbsCallState.ACTIVE, table.getValueAt(1, 1));
    }

    /**
     * Sets the destination and presses the call view model's place-call button, the way the user
     * would.
     */
    static void placeCall(StandInSession session, String number) {
        CallViewModel calls = session.demo.getCallViewModel();
        calls.setDestinationNumber(number);
        calls.getPlaceCallWithPhoneActionListener().actionPerformed(CLICK);
    }

    /**
     * Selects the rows as the panel's selection adapter does: the row list first, then the listener.
     */
    private static void select(CcbsCallViewModel viewModel, Integer... rows) {
        // Clearing first replaces the old selection instead of adding to it; the listener gets
        // null, so it must read the rows from getSelectedRows.
        viewModel.getSelectedRows().clear();
        viewModel.getSelectedRows().addAll(List.of(rows));
        viewModel.getSelectedCallsListener().valueChanged(null);
    }

    /**
     * Reduces each event to its type and first row, so an insert at row 1 becomes "INSERT 1"; any
     * type other than INSERT or DELETE is written as UPDATE, and a multi-row event still yields
     * one entry.
     */
    static List<String> describe(List<TableModelEvent> events) {
        List<String> described = new ArrayList<>();
        for (TableModelEvent event : events) {
            String type = event.getType() == TableModelEvent.INSERT ? "INSERT" : event.getType() == TableModelEvent.DELETE ? "DELETE" : "UPDATE";
            described.add(type + " " + event.getFirstRow());
        }
        return described;
    }

    /**
     * Only id and state are set, since those are all the view models under test read here.
     */
    private static CcbsCall ccbsCall(String id, CcbsCallState state) {
        CcbsCall call = new CcbsCall();
        call.setId(id);
        call.setCcbsCallState(state);
        return call;
    }
}
