/*
 * Drives VoicemailListViewModel in two ways. One test logs in through StandInSession, places a
 * call and transfers it to the mailbox, then fetches the recording both by URL and as a local
 * file. The other tests build the view model in viewModel(), where a mocked UciServiceRequests
 * hands back the shared mocked requests, and then feed list events and clicks to it directly. The
 * table model is read by column index: column 0 holds the entry id, column 2 the caller number and
 * column 4 the folder. Rows are selected through MultiListSelectionAdapter over getSelectedRows
 * before any action that works on the selection.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import de.bravaria.examples.uci30.swing.view.binding.MultiListSelectionAdapter;
import de.bravaria.integration.uci.java.v30.messages.requests.UciVoicemailListRequests;
import de.bravaria.integration.uci.java.v30.types.Mailbox;
import de.bravaria.integration.uci.java.v30.types.VoicemailListEntry;
import de.bravaria.integration.uci.java.v30.types.VoicemailListEntryMovedData;
import de.bravaria.integration.uci.java.v30.values.VoicemailListEntryFolder;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

/**
 * The voicemail job through the voicemail list view model against the stand-in, and the view
 * model's rules for the list events, moving and the mailboxes.
 */
public class VoicemailListViewModelTest {

    /**
     * One click event, reused for every action listener fired in these tests.
     */
    private static final ActionEvent CLICK = new ActionEvent("test", ActionEvent.ACTION_PERFORMED, "click");

    /**
     * This mock is shared with viewModel(), so when and verify calls in the tests see the requests
     * the view model makes.
     */
    private final UciVoicemailListRequests requests = mock(UciVoicemailListRequests.class);

    /**
     * Wires the view model only to mocks: the supplier gives "phone1", the second constructor
     * argument is null, and the requests reach the mock once setUciServiceRequests has run.
     */
    private VoicemailListViewModel viewModel() throws Exception {
        UciServiceRequests serviceRequests = mock(UciServiceRequests.class);
        when(serviceRequests.getRequests(UciVoicemailListRequests.class)).thenReturn(requests);
        VoicemailListViewModel viewModel = new VoicemailListViewModel(() -> "phone1", null);
        viewModel.setUciServiceRequests(serviceRequests);
        return viewModel;
    }

    @Test
    public void aCallTransferredToTheMailboxLeavesAVoicemailWithItsRecording() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            VoicemailListViewModel viewModel = session.demo.getVoicemailListViewModel();
            TableModel table = viewModel.getVoicemailListTableModel();
            viewModel.getGetGetMailboxesActionListener().actionPerformed(CLICK);
            CallListViewModelTest.placeCall(session, "0307654321");
            session.demo.getCallViewModel().getTransferToVoicemailBoxActionListener().actionPerformed(CLICK);
            // The row has to appear from the transfer alone, before any explicit fetch, so the
            // list is filled by events; the second wait after the fetch checks that the entry is
            // still a single row and has not been added twice.
            session.await(() -> table.getRowCount() == 1);
            viewModel.getGetVoicemailListActionListener().actionPerformed(CLICK);
            session.await(() -> table.getRowCount() == 1);
            assertEquals("0307654321", table.getValueAt(0, 2));
            assertEquals(VoicemailListEntryFolder.New, table.getValueAt(0, 4));
            // Selects row 0, the new voicemail, so both file actions below act on it.
            new MultiListSelectionAdapter(viewModel.getSelectedRows()).setSelectionInterval(0, 0);
            viewModel.getGetVoicemailFileUrlActionListener().actionPerformed(CLICK);
            viewModel.getGetVoicemailFileActionListener().actionPerformed(CLICK);
            // Both results arrive later rather than during actionPerformed, so the test waits
            // until the file path and the URL are both set.
            session.await(() -> viewModel.getVoicemailFile() != null && viewModel.getVoicemailFileUrl() != null);
            // The file read through the URL and the local file must each begin with the four ASCII
            // bytes RIFF.
            try (InputStream in = new URL(viewModel.getVoicemailFileUrl()).openStream()) {
                assertEquals("RIFF", new String(in.readNBytes(4), StandardCharsets.US_ASCII));
            }
            assertArrayEquals("RIFF".getBytes(StandardCharsets.US_ASCII), Arrays.copyOf(Files.readAllBytes(Path.of(viewModel.getVoicemailFile())), 4));
        }
    }

    @Test
    public void rowsFollowTheListEvents() throws Exception {
        VoicemailListViewModel viewModel = viewModel();
        TableModel table = viewModel.getVoicemailListTableModel();
        List<Integer> insertedRows = new ArrayList<>();
        // Records the first row of each insert event, so the assertion can check that each new
        // entry was added at the end.
        table.addTableModelListener(e -> {
            if (e.getType() == TableModelEvent.INSERT) insertedRows.add(e.getFirstRow());
        });
        viewModel.newVoicemailListEntry(entry("mb1/New/1", VoicemailListEntryFolder.New));
        viewModel.newVoicemailListEntry(entry("mb1/New/2", VoicemailListEntryFolder.New));
        viewModel.newVoicemailListEntry(entry("mb1/New/3", VoicemailListEntryFolder.New));
        // Traced: the rows are 1, 2 and 3; the move replaces 2 with its Old-folder copy under a
        // new id, giving 1, Old/2 and 3; with no folder restriction the row stays, and deleting 1
        // then leaves Old/2 first and two rows in all.
        VoicemailListEntryMovedData moved = new VoicemailListEntryMovedData();
        moved.setOldVoicemailId("mb1/New/2");
        moved.setVoicemailListEntry(entry("mb1/Old/2", VoicemailListEntryFolder.Old));
        viewModel.movedVoicemailListEntries(List.of(moved));
        viewModel.deletedVoicemailListEntries(List.of("mb1/New/1"));
        // Only the three new entries produced insert events, at rows 0, 1 and 2; the move added
        // none, and row 0 after the delete shows the moved entry kept the old one's place.
        assertEquals(List.of(0, 1, 2), insertedRows);
        assertEquals(2, table.getRowCount());
        assertEquals("mb1/Old/2", table.getValueAt(0, 0));
        assertEquals(VoicemailListEntryFolder.Old, table.getValueAt(0, 4));
    }

    @Test
    public void moveRemovesTheRowOnlyWhenTheListShowsAnotherFolder() throws Exception {
        VoicemailListViewModel viewModel = viewModel();
        viewModel.newVoicemailListEntry(entry("mb1/New/1", VoicemailListEntryFolder.New));
        viewModel.newVoicemailListEntry(entry("mb1/New/2", VoicemailListEntryFolder.New));
        new MultiListSelectionAdapter(viewModel.getSelectedRows()).setSelectionInterval(0, 0);
        // With no folder restriction, moving to Old keeps the row; once the list is restricted to
        // New, the same move drops it from the table.
        viewModel.setDestinationFolder(VoicemailListEntryFolder.Old);
        viewModel.getMoveVoicemailListEntryActionListener().actionPerformed(CLICK);
        assertEquals(2, viewModel.getVoicemailListTableModel().getRowCount());
        viewModel.setFolderRestriction(VoicemailListEntryFolder.New);
        viewModel.getMoveVoicemailListEntryActionListener().actionPerformed(CLICK);
        assertEquals(1, viewModel.getVoicemailListTableModel().getRowCount());
        assertEquals("mb1/New/2", viewModel.getVoicemailListTableModel().getValueAt(0, 0));
        // The same row is still selected for the second move because the first move kept it; the
        // mock sends no events, so the row removal comes from the view model itself.
        verify(requests, times(2)).moveVoicemailListEntry("mb1/New/1", VoicemailListEntryFolder.Old);
    }

    @Test
    public void selectedMailboxFollowsTheMailboxesThatCameBack() throws Exception {
        VoicemailListViewModel viewModel = viewModel();
        Mailbox first = mailbox("mb1");
        Mailbox second = mailbox("mb2");
        // The first fetch returns both mailboxes and the second returns only mb2.
        when(requests.getMailboxes()).thenReturn(Arrays.asList(first, second), Arrays.asList(second));
        viewModel.getGetGetMailboxesActionListener().actionPerformed(CLICK);
        // The choice list has a null entry ahead of the returned mailboxes, and the first returned
        // mailbox becomes the selection.
        assertEquals(Arrays.asList(null, first, second), viewModel.getMailboxRestrictionValues());
        assertEquals(first, viewModel.getSelectedMailbox());
        // After the second fetch mb1 is no longer present, so the selection moves to mb2, the
        // first mailbox that came back.
        viewModel.getGetGetMailboxesActionListener().actionPerformed(CLICK);
        assertEquals(second, viewModel.getSelectedMailbox());
    }

    /**
     * Builds an entry with only its id and folder set; it has package access, unlike mailbox.
     */
    static VoicemailListEntry entry(String id, VoicemailListEntryFolder folder) {
        VoicemailListEntry entry = new VoicemailListEntry();
        entry.setId(id);
        entry.setFolder(folder);
        return entry;
    }

    /**
     * The name is set equal to the id.
     */
    private static Mailbox mailbox(String id) {
        Mailbox mailbox = new Mailbox();
        mailbox.setId(id);
        mailbox.setName(id);
        return mailbox;
    }
}
