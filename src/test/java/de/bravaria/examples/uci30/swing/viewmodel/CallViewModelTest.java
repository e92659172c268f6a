/*
 * Tests CallViewModel in two ways. The first tests log in through StandInSession, press the Call
 * tab's actions on the Swing event thread, and wait for the resulting call state in the call
 * table. They cover placing, holding, resuming and hanging up a call, calling from a typed number,
 * a consultation call, and a transfer to a voicemail box and back. The remaining tests build a
 * CallViewModel with empty suppliers and feed call states in through receiveCallState. They check
 * which actions a selection allows, and what a hangup, a rename or a new selection does to the
 * selected call and its details.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import de.bravaria.examples.uci30.swing.view.binding.MultiListSelectionAdapter;
import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.types.CallIdChanges;
import de.bravaria.integration.uci.java.v30.values.CallState;

/**
 * The calls job (Call tab) through the call view model against the stand-in, with the table
 * selection joined as CallPanel joins it; then the rules of the selection and the call events.
 */
public class CallViewModelTest {

    private static void press(ActionListener listener) {
        // The listener itself is the event's source, and the event has no action command.
        listener.actionPerformed(new ActionEvent(listener, ActionEvent.ACTION_PERFORMED, null));
    }

    private static void swing(Runnable runnable) throws Exception {
        // invokeAndWait runs the step on the event dispatch thread and blocks until it is done; an
        // exception thrown there comes back wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * The selection model and listener as CallPanel sets them on its call table.
     */
    private static MultiListSelectionAdapter selection(CallViewModel calls) {
        // The adapter passes list selection changes into the view model's selected rows, and the
        // listener added next tells the view model which calls are selected.
        MultiListSelectionAdapter selection = new MultiListSelectionAdapter(calls.getSelectedRows());
        selection.addListSelectionListener(calls.getSelectedCallsListener());
        return selection;
    }

    /**
     * Places a call to the number with the phone and selects its row.
     */
    private static CallTableModel callSelected(StandInSession session, CallViewModel calls, String number) throws Exception {
        // Expects no calls before this one, because the new call is looked for as the only row.
        CallTableModel table = (CallTableModel) calls.getCallTableModel();
        MultiListSelectionAdapter selection = selection(calls);
        swing(() -> {
            calls.setDestinationNumber(number);
            press(calls.getPlaceCallWithPhoneActionListener());
        });
        session.await(() -> table.getRowCount() == 1);
        // Row 0 is the call just placed, so selecting it makes it the selected call.
        swing(() -> selection.setSelectionInterval(0, 0));
        return table;
    }

    @Test
    public void typedNumberIsCalledThenHeldResumedAndHungUp() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            CallViewModel calls = session.demo.getCallViewModel();
            CallTableModel table = callSelected(session, calls, "0301234567");
            Call call = table.getCall(0);
            assertEquals(CallState.CONNECTED, call.getState());
            // A call placed with the phone has 101 as its caller number.
            assertEquals("101", call.getCallerNumber());
            assertEquals("0301234567", call.getCalledNumber());
            // Selecting the row set the selected call id to the call's id.
            assertEquals(call.getId(), calls.getSelectedCallId());

            swing(() -> press(calls.getHoldCallActionListener()));
            // Holding the call changes its state to PARKED.
            session.await(() -> table.getCall(0).getState() == CallState.PARKED);
            swing(() -> press(calls.getResumeCallActionListener()));
            session.await(() -> table.getCall(0).getState() == CallState.CONNECTED);
            swing(() -> press(calls.getHangupCallActionListener()));
            session.await(() -> table.getRowCount() == 0);
            // The hangup removed the row and cleared the selected call id to an empty string.
            assertEquals("", calls.getSelectedCallId());
        }
    }

    @Test
    public void callWithNumberIsFromTheTypedOriginatingNumber() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            CallViewModel calls = session.demo.getCallViewModel();
            CallTableModel table = (CallTableModel) calls.getCallTableModel();
            swing(() -> {
                // With placeCallWithNumber, the caller number is the typed originating number
                // "111".
                calls.setOriginatingNumber("111");
                calls.setDestinationNumber("0301234567");
                press(calls.getPlaceCallWithNumberActionListener());
            });
            session.await(() -> table.getRowCount() == 1);
            assertEquals("111", table.getCall(0).getCallerNumber());
            assertEquals("0301234567", table.getCall(0).getCalledNumber());
        }
    }

    @Test
    public void consultationCallIsPlacedFromTheSelectedCall() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            CallViewModel calls = session.demo.getCallViewModel();
            CallTableModel table = callSelected(session, calls, "0301234567");
            swing(() -> {
                calls.setDestinationNumber("0309876");
                press(calls.getPlaceConsultationCallWithPhoneActionListener());
            });
            // The selected call becomes parked while the consultation call appears as a second
            // row.
            session.await(() -> table.getRowCount() == 2 && table.getCall(0).getState() == CallState.PARKED);
            Call consultation = table.getCall(1);
            assertTrue(consultation.isConsultationCall());
            // The consultation call refers to the first call by that call's id.
            assertEquals(table.getCall(0).getId(), consultation.getReferenceOfConsultation());
            assertEquals("0309876", consultation.getCalledNumber());
        }
    }

    @Test
    public void callTransferredToMailboxIsWaitingThereUntilGrabbed() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            CallViewModel calls = session.demo.getCallViewModel();
            CallTableModel table = callSelected(session, calls, "0301234567");
            swing(() -> {
                // The mailboxes are fetched in the same event-thread step, before the transfer to
                // the voicemail box is pressed.
                press(session.demo.getVoicemailListViewModel().getGetGetMailboxesActionListener());
                press(calls.getTransferToVoicemailBoxActionListener());
            });
            // Waits until the mailbox info lists the call and the call's called number has changed
            // to "2100".
            session.await(() -> calls.getMwiInfos().contains("User One [id mb1]: #1") && "2100".equals(table.getCall(0).getCalledNumber()));

            swing(() -> press(calls.getGrabCallFromVoicemailBoxActionListener()));
            session.await(() -> table.getCall(0).getState() == CallState.CONNECTED);
            // Grabbing the call back restores the original called number.
            assertEquals("0301234567", table.getCall(0).getCalledNumber());
        }
    }

    private static Call call(String id, CallState state) {
        Call call = new Call();
        call.setId(id);
        call.setState(state);
        return call;
    }

    @Test
    public void twoSelectedCallsAllowTransferOnlyUntilTheSelectionIsCleared() {
        // Both suppliers return an empty string and no session is involved, so call states are fed
        // in directly.
        CallViewModel calls = new CallViewModel(() -> "", new ConferenceCallViewModel(() -> ""));
        // Each new call id adds a row at the end, so "a" is row 0 and "b" is row 1.
        calls.receiveCallState(call("a", CallState.CONNECTED));
        calls.receiveCallState(call("b", CallState.PARKED));
        MultiListSelectionAdapter selection = selection(calls);

        selection.setSelectionInterval(0, 1);
        assertTrue(calls.getTransferIsAllowed());
        // Two selected calls allow a transfer between them but no hangup.
        assertFalse(calls.getHangupCallIsAllowed());

        selection.clearSelection();
        // Clearing the selection withdraws the permission to transfer.
        assertFalse(calls.getTransferIsAllowed());
    }

    @Test
    public void threeSelectedCallsAllowNoConsultationCall() {
        CallViewModel calls = new CallViewModel(() -> "", new ConferenceCallViewModel(() -> ""));
        calls.receiveCallState(call("a", CallState.CONNECTED));
        calls.receiveCallState(call("b", CallState.CONNECTED));
        calls.receiveCallState(call("c", CallState.CONNECTED));
        MultiListSelectionAdapter selection = selection(calls);
        selection.setSelectionInterval(0, 0);
        // A single selected call allows a consultation call.
        assertTrue(calls.getConsultCallIsAllowed());

        selection.setSelectionInterval(0, 2);
        // Three selected calls allow none.
        assertFalse(calls.getConsultCallIsAllowed());
    }

    @Test
    public void selectingAnotherCallDropsTheImagesOfTheFormerOne() {
        CallViewModel calls = new CallViewModel(() -> "", new ConferenceCallViewModel(() -> ""));
        calls.receiveCallState(call("a", CallState.CONNECTED));
        calls.receiveCallState(call("b", CallState.CONNECTED));
        MultiListSelectionAdapter selection = selection(calls);
        selection.setSelectionInterval(0, 0);
        // The images are set while "a" is selected.
        calls.setAvatar(new ImageIcon());
        calls.setDoorline(new ImageIcon());

        selection.setSelectionInterval(1, 1);
        assertEquals("b", calls.getSelectedCallId());
        // Changing the selection to "b" drops both images.
        assertNull(calls.getAvatar());
        assertNull(calls.getDoorline());
    }

    @Test
    public void hangupOfTheSelectedCallRemovesItsRowAndItsDetails() {
        CallViewModel calls = new CallViewModel(() -> "", new ConferenceCallViewModel(() -> ""));
        calls.receiveCallState(call("a", CallState.CONNECTED));
        calls.receiveCallState(call("b", CallState.CONNECTED));
        selection(calls).setSelectionInterval(0, 0);
        assertEquals("a", calls.getSelectedCallId());

        // A HANGUP state removes the call instead of updating its row.
        calls.receiveCallState(call("a", CallState.HANGUP));

        CallTableModel table = (CallTableModel) calls.getCallTableModel();
        assertEquals(1, table.getRowCount());
        assertEquals("b", table.getCall(0).getId());
        // Because the hung-up call was selected, the selected id is cleared, and row 0, column 1
        // of the details table is empty.
        assertEquals("", calls.getSelectedCallId());
        assertEquals("", calls.getCallDetailsTableModel().getValueAt(0, 1));
    }

    @Test
    public void renamedSelectedCallStaysSelectedUnderItsNewId() {
        CallViewModel calls = new CallViewModel(() -> "", new ConferenceCallViewModel(() -> ""));
        calls.receiveCallState(call("a", CallState.CONNECTED));
        selection(calls).setSelectionInterval(0, 0);
        CallIdChanges changes = new CallIdChanges();
        changes.setOldId("a");
        changes.setNewId("c");

        // The old and new ids arrive together in one CallIdChanges event.
        calls.callChangesIdEvent(changes);

        // The selected id follows the rename, and the row keeps its place under the new id.
        assertEquals("c", calls.getSelectedCallId());
        assertEquals("c", ((CallTableModel) calls.getCallTableModel()).getCall(0).getId());
    }
}
