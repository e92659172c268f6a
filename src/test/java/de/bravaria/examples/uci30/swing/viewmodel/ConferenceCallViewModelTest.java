/*
 * Checks the conference view model both against a StandInSession and in isolation, where
 * ConferenceCall events go straight to receiveConferenceCallState. The isolated tests show the
 * rules it keeps: an event of any room adds that room to getConferenceIds, while only events of
 * the selected room make rows, and a HANGUP removes the row together with the selection. Calls are
 * selected by filling the row list and then firing the listener with null. The mute test replaces
 * the service requests with Mockito mocks to see exactly which request each click sends.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import de.bravaria.integration.uci.java.v30.messages.requests.UciConferenceCallRequests;
import de.bravaria.integration.uci.java.v30.types.ConferenceCall;
import de.bravaria.integration.uci.java.v30.values.CallState;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

/**
 * The conference job through the conference view model against the stand-in, and the view
 * model's and table model's rules for events, rooms and the selection.
 */
public class ConferenceCallViewModelTest {

    private static final ActionEvent CLICK = new ActionEvent("test", ActionEvent.ACTION_PERFORMED, "click");

    @Test
    public void startedConferenceShowsTheRoomAndItsCallWhichIsMuted() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            ConferenceCallViewModel viewModel = session.demo.getConferenceCallViewModel();
            TableModel table = viewModel.getConferenceCallTableModel();
            // The new room is reported asynchronously, so the test waits for its id to appear in
            // getConferenceIds.
            viewModel.getCreateUnmanagedConferenceActionListener().actionPerformed(CLICK);
            session.await(() -> viewModel.getConferenceIds().size() == 1);
            // Calls are listed only for the selected room, so the room is chosen before its calls
            // are fetched.
            viewModel.setSelectedConferenceId(viewModel.getConferenceIds().get(0));
            viewModel.getGetAllConferenceCallsActionListener().actionPerformed(CLICK);
            session.await(() -> table.getRowCount() == 1);
            assertEquals(true, table.getValueAt(0, 7));
            selectConferenceCall(viewModel, 0);
            // Mute toggles from the last known state; the call is unmuted here, so the click
            // should lead to column 4 becoming true.
            viewModel.getMutetoConferenceActionListener().actionPerformed(CLICK);
            // Boolean.TRUE.equals also copes with a null cell while the reply is pending.
            session.await(() -> Boolean.TRUE.equals(table.getValueAt(0, 4)));
        }
    }

    @Test
    public void callTransferredIntoARoomLeavesTheCallsAndEntersTheRoom() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            ConferenceCallViewModel viewModel = session.demo.getConferenceCallViewModel();
            TableModel calls = viewModel.getCallTableModel();
            TableModel table = viewModel.getConferenceCallTableModel();
            // Fetching all conferences fills the room list from the server, which here holds one
            // room.
            viewModel.getGetAllConferenceActionListener().actionPerformed(CLICK);
            session.await(() -> viewModel.getConferenceIds().size() == 1);
            viewModel.setSelectedConferenceId(viewModel.getConferenceIds().get(0));
            // The call to 4711 lands in the view model's own call table, which is the source of
            // the transfer.
            CcbsCallViewModelTest.placeCall(session, "4711");
            session.await(() -> calls.getRowCount() == 1);
            // Selects that call as the panel would: the row index into the list first, then the
            // listener.
            viewModel.getSelectedCallTableRows().add(0);
            viewModel.getSelectedCallTableRowsListener().valueChanged(null);
            viewModel.getTransferToConferenceActionListener().actionPerformed(CLICK);
            // Both sides of the move are awaited: the call enters the room's table and leaves the
            // call table.
            session.await(() -> table.getRowCount() == 1 && calls.getRowCount() == 0);
            assertEquals("4711", table.getValueAt(0, 1));
        }
    }

    @Test
    public void eventOfAnotherRoomAddsTheRoomButNoRow() {
        // Built without a session and without service requests, so only the events passed in drive
        // it.
        ConferenceCallViewModel viewModel = new ConferenceCallViewModel(() -> "");
        viewModel.setSelectedConferenceId("r1");
        // While r1 is selected, an event for r2 only adds r2 to the room list and creates no row.
        viewModel.receiveConferenceCallState(conferenceCall("c1", "r2", CallState.CONNECTED));
        assertEquals(List.of("r2"), viewModel.getConferenceIds());
        assertEquals(0, viewModel.getConferenceCallTableModel().getRowCount());
        // Rooms are listed in the order their first events arrived, so r1 follows r2 even though
        // it was selected first; selecting it did not add it to the list.
        viewModel.receiveConferenceCallState(conferenceCall("c2", "r1", CallState.CONNECTED));
        assertEquals(List.of("r2", "r1"), viewModel.getConferenceIds());
        assertEquals("c2", viewModel.getConferenceCallTableModel().getValueAt(0, 0));
    }

    @Test
    public void hangupOfTheSelectedCallRemovesItsRowAndTheSelection() {
        ConferenceCallViewModel viewModel = new ConferenceCallViewModel(() -> "");
        viewModel.setSelectedConferenceId("r1");
        viewModel.receiveConferenceCallState(conferenceCall("c1", "r1", CallState.CONNECTED));
        selectConferenceCall(viewModel, 0);
        assertEquals("c1", viewModel.getSelectedConferenceCallId());
        // A HANGUP of the selected call clears the row and the selection, and the selected id
        // falls back to an empty string rather than null.
        viewModel.receiveConferenceCallState(conferenceCall("c1", "r1", CallState.HANGUP));
        assertEquals(0, viewModel.getConferenceCallTableModel().getRowCount());
        assertNull(viewModel.getSelectedConferenceCall());
        assertEquals("", viewModel.getSelectedConferenceCallId());
    }

    @Test
    public void muteTogglesFromTheStateTheLastEventGave() throws Exception {
        UciConferenceCallRequests requests = mock(UciConferenceCallRequests.class);
        UciServiceRequests serviceRequests = mock(UciServiceRequests.class);
        // The view model fetches its conference requests through getRequests, so the mocked lookup
        // returns the mocked requests and each click can be verified without a server.
        when(serviceRequests.getRequests(UciConferenceCallRequests.class)).thenReturn(requests);
        ConferenceCallViewModel viewModel = new ConferenceCallViewModel(() -> "");
        viewModel.setUciServiceRequests(serviceRequests);
        viewModel.setSelectedConferenceId("r1");
        viewModel.receiveConferenceCallState(conferenceCall("c1", "r1", CallState.CONNECTED));
        selectConferenceCall(viewModel, 0);
        // The call was last seen without a muted flag, so the click asks for muted true.
        viewModel.getMutetoConferenceActionListener().actionPerformed(CLICK);
        verify(requests).muteToConference("c1", true);
        ConferenceCall muted = conferenceCall("c1", "r1", CallState.CONNECTED);
        muted.setMuted(true);
        // The new event object replaces the selected call instead of updating the old one, which
        // is why the next click sees muted and sends false.
        viewModel.receiveConferenceCallState(muted);
        assertSame(muted, viewModel.getSelectedConferenceCall());
        viewModel.getMutetoConferenceActionListener().actionPerformed(CLICK);
        verify(requests).muteToConference("c1", false);
    }

    @Test
    public void tableEventsNameTheRowsThatChanged() {
        // Worked case: c1 and c2 insert at rows 0 and 1, a repeated c2 fires UPDATE 1 even though
        // nothing changed, and removing c1 fires DELETE 0 and shifts c2 to row 0.
        ConferenceCallTableModel table = new ConferenceCallTableModel();
        List<TableModelEvent> events = new ArrayList<>();
        table.addTableModelListener(events::add);
        table.updateConferenceCall(conferenceCall("c1", "r1", CallState.CONNECTED));
        table.updateConferenceCall(conferenceCall("c2", "r1", CallState.CONNECTED));
        table.updateConferenceCall(conferenceCall("c2", "r1", CallState.CONNECTED));
        table.removeConferenceCall("c1");
        assertEquals(List.of("INSERT 0", "INSERT 1", "UPDATE 1", "DELETE 0"), CcbsCallViewModelTest.describe(events));
        assertEquals("c2", table.getValueAt(0, 0));
    }

    /**
     * Selects the row as the panel's selection adapter does: the row list first, then the listener.
     */
    private static void selectConferenceCall(ConferenceCallViewModel viewModel, int row) {
        // Clearing first leaves exactly the one row this helper selects.
        viewModel.getSelectedConferenceCallTableRows().clear();
        viewModel.getSelectedConferenceCallTableRows().add(row);
        viewModel.getSelectedConferenceCallTableRowsListener().valueChanged(null);
    }

    private static ConferenceCall conferenceCall(String id, String roomId, CallState state) {
        ConferenceCall call = new ConferenceCall();
        call.setId(id);
        call.setRoomId(roomId);
        call.setState(state);
        return call;
    }
}
