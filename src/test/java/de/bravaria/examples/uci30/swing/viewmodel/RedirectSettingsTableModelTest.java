/*
 * Checks RedirectSettingsTableModel.setValueAt on a table wrapping one RedirectSetting. A write to
 * a column that does not take edits leaves the setting unchanged and fires no event. A write to
 * the destination type column converts the text to the enum on the setting itself and fires
 * exactly one event, for that column.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

import de.bravaria.integration.uci.java.v30.types.RedirectSetting;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingDestinationType;

/**
 * The redirect table's editing rules.
 */
public class RedirectSettingsTableModelTest {

    @Test
    public void onlyEditableColumnsTakeValuesAndTheEditIsReported() {
        RedirectSettingsTableModel table = new RedirectSettingsTableModel();
        RedirectSetting setting = new RedirectSetting();
        setting.setCalledNumber("101");
        table.setRedirectSettings(new ArrayList<>(List.of(setting)));
        List<TableModelEvent> events = new ArrayList<>();
        table.addTableModelListener(events::add);
        // Column 1 shows the called number, but this write must not reach the setting.
        table.setValueAt("999", 0, 1);
        // The string VOICEMAIL becomes RedirectSettingDestinationType.VOICEMAIL on the very object
        // passed in, as the getter check below shows.
        table.setValueAt("VOICEMAIL", 0, 6);
        assertEquals("101", setting.getCalledNumber());
        assertEquals(RedirectSettingDestinationType.VOICEMAIL, setting.getDestinationType());
        assertEquals(1, events.size());
        assertEquals(6, events.get(0).getColumn());
    }
}
