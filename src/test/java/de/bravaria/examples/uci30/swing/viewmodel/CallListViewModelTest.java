/*
 * Tests CallListViewModel in two ways. The first test logs in through StandInSession, places and
 * hangs up a call from the Call tab, and filters the resulting call list entry by direction. The
 * other tests build the view model by hand, with a Mockito mock of UciCallListRequests behind a
 * mocked UciServiceRequests. They feed it list events directly and check the rows of its table
 * model, the arguments of the requests it sends, and how the row selection gates the row actions.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.mockito.Mockito.when;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import de.bravaria.examples.uci30.swing.view.binding.MultiListSelectionAdapter;
import de.bravaria.integration.uci.java.v30.messages.requests.UciCallListRequests;
import de.bravaria.integration.uci.java.v30.types.CallList;
import de.bravaria.integration.uci.java.v30.types.CallListEntry;
import de.bravaria.integration.uci.java.v30.values.CallListEntryDirection;
import de.bravaria.integration.uci.java.v30.values.CallListEntryResult;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

/**
 * The call list job through the call list view model against the stand-in, and the view model's
 * rules for the list events, the filters it sends and the selection.
 */
public class CallListViewModelTest {

    /**
     * Passed to every action listener the tests press; its source is the string "test", not a
     * component.
     */
    private static final ActionEvent CLICK = new ActionEvent("test", ActionEvent.ACTION_PERFORMED, "click");

    /**
     * JUnit creates a new instance for each test, so each test gets its own mock and its
     * verifications never see another test's calls.
     */
    private final UciCallListRequests requests = mock(UciCallListRequests.class);

    private CallListViewModel viewModel() throws Exception {
        UciServiceRequests serviceRequests = mock(UciServiceRequests.class);
        // The view model gets its call list requests from UciServiceRequests by class, so the mock
        // hands out the mocked requests for that class.
        when(serviceRequests.getRequests(UciCallListRequests.class)).thenReturn(requests);
        // The supplier returns "phone1", the phone that placeCallbackCallWithPhone is later
        // expected to receive.
        CallListViewModel viewModel = new CallListViewModel(new GroupViewModel(), () -> "phone1");
        viewModel.setUciServiceRequests(serviceRequests);
        return viewModel;
    }

    @Test
    public void anEndedCallIsListedWithItsDirection() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            CallListViewModel viewModel = session.demo.getCallListViewModel();
            TableModel table = viewModel.getCallListTableModel();
            hangUp(session, placeCall(session, "0301234567"));
            // The entry for the ended call shows up as one row.
            session.await(() -> table.getRowCount() == 1);
            viewModel.setDirectionRestriction(CallListEntryDirection.INCOMING);
            // The list is fetched again with the restriction applied, and the outgoing call then
            // matches no entry.
            viewModel.getGetCallListActionListener().actionPerformed(CLICK);
            session.await(() -> table.getRowCount() == 0);
            viewModel.setDirectionRestriction(CallListEntryDirection.OUTGOING);
            viewModel.getGetCallListActionListener().actionPerformed(CLICK);
            session.await(() -> table.getRowCount() == 1);
            // Column 3 holds the dialled number and column 5 holds the result of the call.
            assertEquals("0301234567", table.getValueAt(0, 3));
            assertEquals(CallListEntryResult.ANSWERED, table.getValueAt(0, 5));
        }
    }

    /**
     * Places a call from user1's phone number through the Call tab's view model.
     *
     * @return its id
     */
    static String placeCall(StandInSession session, String destination) throws Exception {
        CallViewModel calls = session.demo.getCallViewModel();
        CallTableModel table = (CallTableModel) calls.getCallTableModel();
        // "101" is the originating number the call is placed from.
        calls.setOriginatingNumber("101");
        calls.setDestinationNumber(destination);
        calls.getPlaceCallWithNumberActionListener().actionPerformed(CLICK);
        session.await(() -> table.getRowCount() == 1);
        // The new row is made the selected call, so that a following action, such as hangUp, acts
        // on it.
        calls.setSelectedCallId(table.getCall(0).getId());
        return table.getCall(0).getId();
    }

    static void hangUp(StandInSession session, String callId) throws Exception {
        CallViewModel calls = session.demo.getCallViewModel();
        // Selecting by id first makes the hangup act on this call and not on whatever was selected
        // before.
        calls.setSelectedCallId(callId);
        calls.getHangupCallActionListener().actionPerformed(CLICK);
    }

    @Test
    public void rowsFollowTheListEvents() throws Exception {
        CallListViewModel viewModel = viewModel();
        TableModel table = viewModel.getCallListTableModel();
        // This adds three rows in the order 1, 2, 3.
        viewModel.newCallListEntry(entry("1"));
        viewModel.newCallListEntry(entry("2"));
        viewModel.newCallListEntry(entry("3"));
        CallListEntry commented = entry("2");
        commented.setComment("call again");
        // An update for a known id replaces that row's entry, here adding a comment.
        viewModel.updatedCallListEntry(commented);
        // An update for an unknown id adds no row: after deleting 1 and 3 one row is left, and
        // there would be two if 9 had been added.
        viewModel.updatedCallListEntry(entry("9"));
        viewModel.deletedCallListEntries(List.of("1", "3"));
        assertEquals(1, table.getRowCount());
        // Column 12 shows the comment of the remaining entry "2".
        assertEquals("call again", table.getValueAt(0, 12));
    }

    @Test
    public void getCallListSendsTheFiltersInTheInterfacesOrder() throws Exception {
        CallListViewModel viewModel = viewModel();
        // Any combination of filters returns a list with the single entry "5".
        when(requests.getCallList(any(), any(), any(), any(), any(), any(), any(), anyInt(), anyInt())).thenReturn(callList(entry("5")));
        Date after = new Date(1000);
        Date before = new Date(2000);
        viewModel.setStartAfter(after);
        viewModel.setStartBefore(before);
        viewModel.setDirectionRestriction(CallListEntryDirection.OUTGOING);
        // The group restriction is sent as the group's name, "sales".
        viewModel.setGroupRestriction(GroupViewModelTest.group("sales"));
        viewModel.getGetCallListActionListener().actionPerformed(CLICK);
        // The arguments in order are start after, start before, direction, null, group name, null,
        // null, then the ints 0 and 17; filters that were never set go out as null.
        verify(requests).getCallList(eq(after), eq(before), eq(CallListEntryDirection.OUTGOING), isNull(), eq("sales"), isNull(), isNull(), eq(0), eq(17));
        // The returned entry is shown, with its id in column 0.
        assertEquals("5", viewModel.getCallListTableModel().getValueAt(0, 0));
    }

    @Test
    public void rowActionsNeedExactlyOneSelectedRow() throws Exception {
        CallListViewModel viewModel = viewModel();
        viewModel.newCallListEntry(entry("1"));
        viewModel.newCallListEntry(entry("2"));
        MultiListSelectionAdapter selection = new MultiListSelectionAdapter(viewModel.getSelectedRows());
        // With two rows selected, both presses below must send nothing.
        selection.setSelectionInterval(0, 1);
        viewModel.getSetCalledBackCallListEntryActionListener().actionPerformed(CLICK);
        viewModel.getCallbackCallListEntryActionListener().actionPerformed(CLICK);
        // Now only row 1, which holds entry "2", is selected.
        selection.setSelectionInterval(1, 1);
        viewModel.getSetCalledBackCallListEntryActionListener().actionPerformed(CLICK);
        viewModel.getCallbackCallListEntryActionListener().actionPerformed(CLICK);
        verify(requests).setCallListEntryCalledBack("2", true);
        verify(requests).placeCallbackCallWithPhone(eq("2"), eq("phone1"), anyString());
        // This proves that the presses made with two selected rows sent no request.
        verifyNoMoreInteractions(requests);
    }

    @Test
    public void deletingSelectedEntriesRemovesTheirRowsFromTheHighestDown() throws Exception {
        CallListViewModel viewModel = viewModel();
        for (String id : List.of("a", "b", "c", "d")) {
            viewModel.newCallListEntry(entry(id));
        }
        List<Integer> deletedRows = new ArrayList<>();
        viewModel.getCallListTableModel().addTableModelListener(e -> {
            if (e.getType() == TableModelEvent.DELETE) deletedRows.add(e.getFirstRow());
        });
        MultiListSelectionAdapter selection = new MultiListSelectionAdapter(viewModel.getSelectedRows());
        selection.setSelectionInterval(0, 0);
        // Rows 0 and 2, holding entries "a" and "c", are selected with a gap between them.
        selection.addSelectionInterval(2, 2);
        viewModel.getDeleteCallListEntriesActionListener().actionPerformed(CLICK);
        // One request carries both ids in row order.
        verify(requests).deleteCallListEntries(List.of("a", "c"));
        // Rows are removed highest first, so row 0 still holds "a" when it goes; removing row 0
        // first would shift "c" from row 2 to row 1.
        assertEquals(List.of(2, 0), deletedRows);
        TableModel table = viewModel.getCallListTableModel();
        // "b" and "d" move up to rows 0 and 1.
        assertEquals(List.of("b", "d"), List.of(table.getValueAt(0, 0), table.getValueAt(1, 0)));
    }

    static CallListEntry entry(String id) {
        // Only the id is set, and every other field keeps its default.
        CallListEntry entry = new CallListEntry();
        entry.setId(id);
        return entry;
    }

    private static CallList callList(CallListEntry... entries) {
        CallList callList = new CallList();
        // The entries are copied into an ArrayList so the list is mutable, unlike the one List.of
        // returns.
        callList.setEntries(new ArrayList<>(List.of(entries)));
        return callList;
    }
}
