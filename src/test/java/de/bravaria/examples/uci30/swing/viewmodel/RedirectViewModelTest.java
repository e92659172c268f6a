/*
 * Tests RedirectViewModel against the server of a logged-in StandInSession and also on its own.
 * The server tests narrow the query by type and group restriction, edit rows through the table
 * model, save the selected row and query again to see what was stored. The standalone tests call
 * redirectSettingsChanged directly, and use Mockito to check that the save listener sends only the
 * selected row through UciRedirectRequests. Columns used are 1 called number, 4 group id, 5
 * enabled and 7 destination.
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

import de.bravaria.integration.uci.java.v30.messages.requests.UciRedirectRequests;
import de.bravaria.integration.uci.java.v30.types.GroupSetting;
import de.bravaria.integration.uci.java.v30.types.RedirectSetting;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingType;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

/**
 * The redirect job through the redirect view model against the stand-in, and the view model's
 * rules for events, group choices and the selection.
 */
public class RedirectViewModelTest {

    private static final ActionEvent CLICK = new ActionEvent("test", ActionEvent.ACTION_PERFORMED, "click");

    @Test
    public void savedRedirectReadsBack() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            RedirectViewModel viewModel = session.demo.getRedirectViewModel();
            TableModel table = viewModel.getRedirectSettingsTableModel();
            // ALWAYS plus NON_GROUP narrows the answer to this account's one non-group ALWAYS
            // redirect, hence the single row awaited.
            viewModel.setTypeRestriction(RedirectSettingType.ALWAYS);
            viewModel.setGroupRestriction("NON_GROUP");
            viewModel.getGetRedirectSettingsActionListener().actionPerformed(CLICK);
            session.await(() -> table.getRowCount() == 1);
            // as the table's editors do: enabled, destination
            table.setValueAt(true, 0, 5);
            table.setValueAt("0301234999", 0, 7);
            // Saving sends only the selected row, so row 0 is selected after it has been edited.
            viewModel.setSelectedRow(0);
            viewModel.getSetRedirectSettingActionListener().actionPerformed(CLICK);

            // A null type and an empty group lift both filters, and the account then has nine
            // settings, the saved one among them.
            viewModel.setTypeRestriction(null);
            viewModel.setGroupRestriction("");
            viewModel.getGetRedirectSettingsActionListener().actionPerformed(CLICK);
            session.await(() -> table.getRowCount() == 9);
            RedirectSetting saved = null;
            // Picks the non-group ALWAYS setting by its fields rather than by its position; if
            // several matched, the last would win.
            for (RedirectSetting setting : ((RedirectSettingsTableModel) table).getRedirectSettings()) {
                if (setting.getType() == RedirectSettingType.ALWAYS && !setting.isGroupRedirect()) {
                    saved = setting;
                }
            }
            assertTrue(saved.isEnabled());
            assertEquals("0301234999", saved.getDestination());
            // The server also records the new destination as the last destination number.
            assertEquals("0301234999", saved.getLastDestinationNumber());
        }
    }

    @Test
    public void groupChoiceListsThatGroupsRedirects() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            RedirectViewModel viewModel = session.demo.getRedirectViewModel();
            // The group choices are filled from GroupViewModel's settings; once they have loaded,
            // four values are offered, and index 3 is cast to GroupSetting.
            session.demo.getGroupViewModel().getGetGroupSettingsActionListener().actionPerformed(CLICK);
            session.await(() -> viewModel.getGroupRestrictionValues().size() == 4);
            GroupSetting group = (GroupSetting) viewModel.getGroupRestrictionValues().get(3);
            viewModel.setGroupRestriction(group);
            viewModel.getGetRedirectSettingsActionListener().actionPerformed(CLICK);
            TableModel table = viewModel.getRedirectSettingsTableModel();
            // Restricting to that group gives three rows, each with the group's id in column 4.
            session.await(() -> table.getRowCount() == 3);
            for (int row = 0; row < 3; row++) {
                assertEquals(group.getId(), table.getValueAt(row, 4));
            }
        }
    }

    @Test
    public void eventKeepsTheRestrictedTypeAndReplacesItsRow() {
        // A standalone view model with a fresh GroupViewModel and no service requests, so only the
        // event handling runs.
        RedirectViewModel viewModel = new RedirectViewModel(new GroupViewModel());
        TableModel table = viewModel.getRedirectSettingsTableModel();
        viewModel.setTypeRestriction(RedirectSettingType.ALWAYS);
        ((RedirectSettingsTableModel) table).setRedirectSettings(new ArrayList<>(List.of(setting(RedirectSettingType.ALWAYS, "101"))));
        RedirectSetting changed = setting(RedirectSettingType.ALWAYS, "101");
        changed.setEnabled(true);
        // The event holds ALWAYS 101 enabled, BUSY 101 and ALWAYS 200. The ALWAYS restriction
        // drops BUSY, ALWAYS 101 replaces row 0 in place, and ALWAYS 200 is appended, which gives
        // the two rows asserted.
        viewModel.redirectSettingsChanged(new ArrayList<>(List.of(changed, setting(RedirectSettingType.BUSY, "101"),
                setting(RedirectSettingType.ALWAYS, "200"))));
        assertEquals(2, table.getRowCount());
        assertEquals(true, table.getValueAt(0, 5));
        assertEquals("200", table.getValueAt(1, 1));
    }

    @Test
    public void saveOneSendsTheSelectedRowOnly() throws Exception {
        // The mocked service requests hand out the mocked redirect requests, so every redirect
        // request the view model sends lands on one object.
        UciRedirectRequests requests = mock(UciRedirectRequests.class);
        UciServiceRequests serviceRequests = mock(UciServiceRequests.class);
        when(serviceRequests.getRequests(UciRedirectRequests.class)).thenReturn(requests);
        RedirectViewModel viewModel = new RedirectViewModel(new GroupViewModel());
        viewModel.setUciServiceRequests(serviceRequests);
        RedirectSetting second = setting(RedirectSettingType.BUSY, "101");
        ((RedirectSettingsTableModel) viewModel.getRedirectSettingsTableModel())
                .setRedirectSettings(new ArrayList<>(List.of(setting(RedirectSettingType.ALWAYS, "101"), second)));
        // Pressed before any row is selected; verifyNoMoreInteractions below shows that this press
        // sent nothing.
        viewModel.getSetRedirectSettingActionListener().actionPerformed(CLICK);
        viewModel.setSelectedRow(1);
        viewModel.getSetRedirectSettingActionListener().actionPerformed(CLICK);
        // Exactly one request: the setting at row 1.
        verify(requests).setRedirectSetting(second);
        verifyNoMoreInteractions(requests);
    }

    private static RedirectSetting setting(RedirectSettingType type, String calledNumber) {
        RedirectSetting setting = new RedirectSetting();
        setting.setType(type);
        setting.setCalledNumber(calledNumber);
        return setting;
    }
}
