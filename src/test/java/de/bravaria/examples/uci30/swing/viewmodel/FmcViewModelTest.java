/*
 * Tests drive FmcViewModel in three ways by calling its listeners with CLICK, as a button would.
 * The first test runs a create, save, edit and delete round trip through a logged-in
 * StandInSession. The second uses a view model with no server to check that creating a row
 * notifies subscribers with an all-week schedule. The third uses Mockito mocks to check that save
 * and delete send no FMC phone request without a selection, apart from the reload.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.mockito.Mockito.when;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import de.bravaria.integration.uci.java.v30.messages.requests.UciFmcPhoneRequests;
import de.bravaria.integration.uci.java.v30.types.FmcPhone;
import de.bravaria.integration.uci.java.v30.types.FmcScheduleEntry;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

/**
 * The FMC phone job through the FMC view model against the stand-in, and the view model's rules
 * for a new phone and for actions without a selection.
 */
public class FmcViewModelTest {

    /**
     * CLICK is the one event passed to every listener call in this class.
     */
    private static final ActionEvent CLICK = new ActionEvent("test", ActionEvent.ACTION_PERFORMED, "click");

    @Test
    public void createdPhoneIsSavedEditedAndDeleted() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            FmcViewModel viewModel = session.demo.getFmcViewModel();
            FmcPhonesTableModel table = (FmcPhonesTableModel) viewModel.getFmcPhonesTableModel();
            // The sequence is load, then create, which adds row 0 with id -1. Column 2 then gets
            // the number, and row 0 is selected so that save has a row to send. The third test
            // shows that save sends nothing when no row is selected.
            viewModel.getGetFmcPhonesActionListener().actionPerformed(CLICK);
            viewModel.getCreateFmcPhoneActionListener().actionPerformed(CLICK);
            table.setValueAt("01715550", 0, 2);
            viewModel.setSelectedRow(0);
            viewModel.getSaveFmcPhoneActionListener().actionPerformed(CLICK);
            // the server's FMC event replaces the rows with the saved phone and its new ids
            session.await(() -> table.getRowCount() == 1 && (Integer) table.getValueAt(0, 0) > 0);
            assertEquals("01715550", table.getValueAt(0, 2));

            // The current list object is kept so that the await below can compare identity. The
            // server's event replaces the whole list, so a different object shows that the save
            // came back, while the local edit in the next line only changes the old one.
            List<FmcPhone> edited = table.getFmcPhones();
            table.setValueAt(15, 0, 3);
            viewModel.getSaveFmcPhoneActionListener().actionPerformed(CLICK);
            session.await(() -> table.getFmcPhones() != edited);
            // Reloading makes the assert read the value the server stored, not the local edit of
            // column 3.
            viewModel.getGetFmcPhonesActionListener().actionPerformed(CLICK);
            assertEquals(15, table.getValueAt(0, 3));

            // Row 0 has been selected since the first save, so delete acts on the saved phone.
            viewModel.getDeleteFmcPhoneActionListener().actionPerformed(CLICK);
            session.await(() -> table.getRowCount() == 0);
        }
    }

    @Test
    public void createdPhoneReachesAllWeekAndTellsSubscribersBeforeSaving() {
        // No requests are set, so only the local create path runs.
        FmcViewModel viewModel = new FmcViewModel();
        List<List<FmcPhone>> heard = new ArrayList<>();
        viewModel.subscribeEvents(heard::add);
        viewModel.getCreateFmcPhoneActionListener().actionPerformed(CLICK);
        TableModel table = viewModel.getFmcPhonesTableModel();
        assertEquals(1, table.getRowCount());
        // An id of -1 marks a row that has not been saved; the round trip above waits for an id
        // above 0 after saving.
        assertEquals(-1, table.getValueAt(0, 0));
        assertEquals(1, heard.size());
        FmcScheduleEntry schedule = heard.get(0).get(0).getSchedules().get(0);
        assertTrue(schedule.isMonday() && schedule.isSunday());
        // Begin and end are joined with "-", so the expected text means "00:00" to "23:59" on
        // every checked day.
        assertEquals("00:00-23:59", schedule.getTimeBegin() + "-" + schedule.getTimeEnd());
    }

    @Test
    public void withoutSelectionSaveSendsNothingAndDeleteOnlyReloads() throws Exception {
        UciFmcPhoneRequests requests = mock(UciFmcPhoneRequests.class);
        UciServiceRequests serviceRequests = mock(UciServiceRequests.class);
        when(serviceRequests.getRequests(UciFmcPhoneRequests.class)).thenReturn(requests);
        // The reload answers an empty list, so any reload empties the table.
        when(requests.getFmcPhones()).thenReturn(new ArrayList<>());
        FmcViewModel viewModel = new FmcViewModel();
        viewModel.setUciServiceRequests(serviceRequests);
        // Create adds an unsaved row, but setSelectedRow is never called. Save therefore sends
        // nothing, and delete only reloads, which replaces the created row with the empty list.
        viewModel.getCreateFmcPhoneActionListener().actionPerformed(CLICK);
        viewModel.getSaveFmcPhoneActionListener().actionPerformed(CLICK);
        viewModel.getDeleteFmcPhoneActionListener().actionPerformed(CLICK);
        verify(requests).getFmcPhones();
        // After the single getFmcPhones call, no save or delete request may have reached the mock.
        verifyNoMoreInteractions(requests);
        assertEquals(0, viewModel.getFmcPhonesTableModel().getRowCount());
    }
}
