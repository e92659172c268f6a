/*
 * Drives PermissionsViewModel through a session from StandInSession.login. Pressing the request
 * listener fills the permission list model. requestPermission prints each approval to System.out,
 * which the test captures into a buffer. The names listed and the approvals come from the world
 * file the session loads.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ListModel;

import org.junit.jupiter.api.Test;

/**
 * The permissions job through the permissions view model against the stand-in.
 */
public class PermissionsViewModelTest {

    /**
     * One synthetic click event, reused for every listener call, because the listeners are invoked
     * directly here and not through a button.
     */
    private static final ActionEvent CLICK = new ActionEvent("test", ActionEvent.ACTION_PERFORMED, "click");

    @Test
    public void listsThePermissionsAndAnswersARequest() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            PermissionsViewModel viewModel = session.demo.getPermissionsVierModel();
            // a second query replaces the list rather than adding to it
            viewModel.getRequestPermissionsActionListener().actionPerformed(CLICK);
            viewModel.getRequestPermissionsActionListener().actionPerformed(CLICK);
            ListModel<?> list = viewModel.getPermissionListModel();
            List<Object> shown = new ArrayList<>();
            for (int i = 0; i < list.getSize(); i++) {
                shown.add(list.getElementAt(i));
            }
            // Four entries after two presses shows the list was replaced; if the second answer had
            // been appended, the model would hold eight.
            assertEquals(4, shown.size());
            assertEquals(Set.of("PLACE_CALL", "FORWARD_CALL", "MONITOR_CALL", "SEND_FAX"), new HashSet<>(shown));

            PrintStream out = System.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            // An autoflushing PrintStream into a buffer lets both printed answers be compared as
            // one string; the finally block restores the real stream even if a request throws.
            System.setOut(new PrintStream(printed, true));
            try {
                viewModel.requestPermission("SEND_FAX");
                viewModel.requestPermission("DELETE_TENANT");
            }
            finally {
                System.setOut(out);
            }
            // There is no line separator between the two answers in the expected text, so each
            // message is printed without a trailing newline.
            assertEquals("Permission 'SEND_FAX' approved: truePermission 'DELETE_TENANT' approved: false", printed.toString());
        }
    }
}
