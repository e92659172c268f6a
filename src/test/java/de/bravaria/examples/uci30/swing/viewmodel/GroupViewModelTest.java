/*
 * Tests check GroupViewModel in three ways. A round trip with the session toggles the log-on flag
 * of row 1 and waits for the server's group event. A check without a server shows that rows are
 * replaced before subscribers are told. Mockito mocks show that save sends only the selected row.
 * group builds the GroupSetting objects that GroupSettingsTableModelTest also uses.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.mockito.Mockito.when;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import de.bravaria.integration.uci.java.v30.messages.requests.UciGroupRequests;
import de.bravaria.integration.uci.java.v30.types.GroupSetting;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

/**
 * The group job through the group view model against the stand-in, and the view model's rules
 * for events and the selection.
 */
public class GroupViewModelTest {

    private static final ActionEvent CLICK = new ActionEvent("test", ActionEvent.ACTION_PERFORMED, "click");

    @Test
    public void toggledLogOnComesBackFromTheServer() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            GroupViewModel viewModel = session.demo.getGroupViewModel();
            GroupSettingsTableModel table = (GroupSettingsTableModel) viewModel.getGroupSettingsTableModel();
            // The rows arrive through the server's group event, so the test awaits two rows
            // instead of reading them at once.
            viewModel.getGetGroupSettingsActionListener().actionPerformed(CLICK);
            session.await(() -> table.getRowCount() == 2);
            // Keeping the list object lets the await below tell the server's replacement apart
            // from the local edit of the old list.
            List<GroupSetting> edited = table.getGroupSettings();
            // Column 3 is the log-on flag; its old value decides which way the toggle goes.
            boolean wasLoggedOn = (Boolean) table.getValueAt(1, 3);
            table.setValueAt(!wasLoggedOn, 1, 3);
            // Without a selected row, save sends nothing, as saveOneSendsTheSelectedRowOnly shows.
            viewModel.setSelectedRow(1);
            viewModel.getSetGroupSettingActionListener().actionPerformed(CLICK);
            // the server's group event replaces the edited rows
            session.await(() -> table.getGroupSettings() != edited);
            assertEquals(!wasLoggedOn, table.getValueAt(1, 3));
        }
    }

    @Test
    public void eventReplacesTheRowsBeforeSubscribersHearIt() {
        GroupViewModel viewModel = new GroupViewModel();
        TableModel table = viewModel.getGroupSettingsTableModel();
        // Two rows are set before subscribing, so the subscriber hears only the second event.
        viewModel.groupSettingsChanged(new ArrayList<>(List.of(group("sales"), group("support"))));
        List<Integer> rowsSeen = new ArrayList<>();
        // The subscriber records the row count at the moment it is told. Reading 1, not 2, shows
        // the table already holds the new rows.
        viewModel.subscribeEvents(groupSettings -> rowsSeen.add(table.getRowCount()));
        viewModel.groupSettingsChanged(new ArrayList<>(List.of(group("support"))));
        assertEquals(List.of(1), rowsSeen);
        assertEquals("support", table.getValueAt(0, 0));
    }

    @Test
    public void saveOneSendsTheSelectedRowOnly() throws Exception {
        UciGroupRequests requests = mock(UciGroupRequests.class);
        UciServiceRequests serviceRequests = mock(UciServiceRequests.class);
        when(serviceRequests.getRequests(UciGroupRequests.class)).thenReturn(requests);
        GroupViewModel viewModel = new GroupViewModel();
        viewModel.setUciServiceRequests(serviceRequests);
        GroupSetting second = group("support");
        viewModel.groupSettingsChanged(new ArrayList<>(List.of(group("sales"), second)));
        // The first save runs before any row is selected, so it must send nothing. The save after
        // setSelectedRow(1) sends only second.
        viewModel.getSetGroupSettingActionListener().actionPerformed(CLICK);
        viewModel.setSelectedRow(1);
        viewModel.getSetGroupSettingActionListener().actionPerformed(CLICK);
        verify(requests).setGroupSetting(second);
        verifyNoMoreInteractions(requests);
    }

    /**
     * Id and name get the same text. The phone number list is an empty ArrayList, so callers can
     * add numbers to it.
     */
    static GroupSetting group(String name) {
        GroupSetting group = new GroupSetting();
        group.setId(name);
        group.setName(name);
        group.setPhoneNumbers(new ArrayList<>());
        return group;
    }
}
