/*
 * One round trip monitors a call placed with CallListViewModelTest's helpers, hangs up, and
 * reloads the monitor list. It then downloads the entry's recording and checks that it starts with
 * RIFF. The other tests build the view model with viewModel, whose requests come from a Mockito
 * mock, and add entries through newMonitorListEntry. The selection reaches the view model through
 * MultiListSelectionAdapter over getSelectedRows, and flags reads the four permission getters.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import de.bravaria.examples.uci30.swing.view.binding.MultiListSelectionAdapter;
import de.bravaria.integration.uci.java.v30.messages.requests.UciMonitorListRequests;
import de.bravaria.integration.uci.java.v30.types.MonitorListEntry;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

/**
 * The monitor list job through the monitor view model against the stand-in, and the view model's
 * rules for the selection and the rows that deletions remove.
 */
public class MonitorCallViewModelTest {

    private static final ActionEvent CLICK = new ActionEvent("test", ActionEvent.ACTION_PERFORMED, "click");

    /**
     * JUnit creates a new instance for each test by default, so each test verifies calls on its
     * own mock.
     */
    private final UciMonitorListRequests requests = mock(UciMonitorListRequests.class);

    /**
     * Entries become rows in the order given, with their id in column 0.
     */
    private MonitorCallViewModel viewModel(String... ids) throws Exception {
        UciServiceRequests serviceRequests = mock(UciServiceRequests.class);
        when(serviceRequests.getRequests(UciMonitorListRequests.class)).thenReturn(requests);
        MonitorCallViewModel viewModel = new MonitorCallViewModel();
        viewModel.setUciServiceRequests(serviceRequests);
        for (String id : ids) {
            // Each entry has only its id set.
            viewModel.newMonitorListEntry(entry(id));
        }
        return viewModel;
    }

    /**
     * As the panel joins them: the selection adapter on the view model's rows, then its listener.
     */
    private static MultiListSelectionAdapter selection(MonitorCallViewModel viewModel) {
        MultiListSelectionAdapter selection = new MultiListSelectionAdapter(viewModel.getSelectedRows());
        selection.addListSelectionListener(viewModel.getSelectedRowsListener());
        return selection;
    }

    @Test
    public void aMonitoredCallLeavesAnEntryWithItsRecording() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            MonitorCallViewModel viewModel = session.demo.getMonitorCallViewModel();
            TableModel table = viewModel.getMonitorListTableModel();
            String callId = CallListViewModelTest.placeCall(session, "0305550000");
            // The monitor is started on the active call before hang-up; the entry shows in the
            // table only after the call ends.
            session.demo.getCallViewModel().getMonitorCallActionListener().actionPerformed(CLICK);
            CallListViewModelTest.hangUp(session, callId);
            session.await(() -> table.getRowCount() == 1);
            // A bound one minute ahead includes the call that has just ended. The list is then
            // reloaded and awaited again.
            viewModel.setStartedBeforeMonitor(new Date(System.currentTimeMillis() + 60000));
            viewModel.getAllMonitorsActionListener().actionPerformed(CLICK);
            session.await(() -> table.getRowCount() == 1);
            // Column 1 holds the caller number 101 and column 2 the called number.
            assertEquals("101", table.getValueAt(0, 1));
            assertEquals("0305550000", table.getValueAt(0, 2));
            // The download URL is asked for the selected row, so row 0 is selected first.
            selection(viewModel).setSelectionInterval(0, 0);
            viewModel.getGetDownloadFileUrlMonitorEntryActionListener().actionPerformed(CLICK);
            // The first four bytes of the downloaded file must be the RIFF header.
            try (InputStream in = new URL(viewModel.getDownloadPathMonitor()).openStream()) {
                assertEquals("RIFF", new String(in.readNBytes(4), StandardCharsets.US_ASCII));
            }
        }
    }

    @Test
    public void selectionDecidesTheAllowedActions() throws Exception {
        MonitorCallViewModel viewModel = viewModel("a", "b", "c");
        MultiListSelectionAdapter selection = selection(viewModel);
        // The flags come in flags' order. One selected row allows all four actions, two rows allow
        // only deleting entries, and no selection allows none.
        selection.setSelectionInterval(1, 1);
        assertEquals(List.of(true, true, true, true), flags(viewModel));
        selection.addSelectionInterval(2, 2);
        assertEquals(List.of(false, false, false, true), flags(viewModel));
        selection.clearSelection();
        assertEquals(List.of(false, false, false, false), flags(viewModel));
    }

    @Test
    public void deleteEntrySendsTheSelectedIdAndRemovesItsRow() throws Exception {
        MonitorCallViewModel viewModel = viewModel("a", "b", "c");
        List<Integer> deletedRows = new ArrayList<>();
        viewModel.getMonitorListTableModel().addTableModelListener(e -> {
            if (e.getType() == TableModelEvent.DELETE) deletedRows.add(e.getFirstRow());
        });
        selection(viewModel).setSelectionInterval(1, 1);
        // Deleting the selected row 1 sends the id b and removes that row with one DELETE event
        // starting at row 1.
        viewModel.getDeleteMonitorEntryActionListener().actionPerformed(CLICK);
        verify(requests).deleteMonitorListEntry("b");
        assertEquals(List.of(1), deletedRows);
        TableModel table = viewModel.getMonitorListTableModel();
        assertEquals(List.of("a", "c"), List.of(table.getValueAt(0, 0), table.getValueAt(1, 0)));
    }

    @Test
    public void deletedEventRemovesOnlyTheRowsOfItsIds() throws Exception {
        MonitorCallViewModel viewModel = viewModel("a", "b", "c");
        // c and a are removed and x, which has no row, is ignored, so only b remains, in row 0.
        viewModel.deletedMonitorListEntries(List.of("c", "x", "a"));
        TableModel table = viewModel.getMonitorListTableModel();
        assertEquals(1, table.getRowCount());
        assertEquals("b", table.getValueAt(0, 0));
    }

    private static List<Boolean> flags(MonitorCallViewModel viewModel) {
        // The order is: download path, download entry, delete entry, delete entries.
        return List.of(viewModel.getGetDownloadPathIsAllowed(), viewModel.getdownloadEntryIsAllowed(),
                viewModel.getDeleteEntryIsAllowed(), viewModel.getDeleteEntriesIsAllowed());
    }

    private static MonitorListEntry entry(String id) {
        MonitorListEntry entry = new MonitorListEntry();
        entry.setId(id);
        return entry;
    }
}
