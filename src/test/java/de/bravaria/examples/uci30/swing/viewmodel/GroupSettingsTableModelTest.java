/*
 * The test builds one group with GroupViewModelTest.group, adds two phone numbers, and shows it in
 * GroupSettingsTableModel. Writing column 0 must leave the name alone, while writing column 3 sets
 * the log-on flag on that same GroupSetting object. Column 2 joins the numbers with ", ", so 200
 * and 201 read "200, 201".
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import de.bravaria.integration.uci.java.v30.types.GroupSetting;
import de.bravaria.integration.uci.java.v30.types.PhoneNumber;

/**
 * The group table's rules: only the log-on state is edited, the phone numbers show as one text.
 */
public class GroupSettingsTableModelTest {

    @Test
    public void onlyLoggedOnIsEditedAndNumbersAreJoined() {
        GroupSettingsTableModel table = new GroupSettingsTableModel();
        GroupSetting group = GroupViewModelTest.group("sales");
        group.getPhoneNumbers().add(number("200"));
        group.getPhoneNumbers().add(number("201"));
        // The list holds the group object itself, so the edits that follow are checked on group
        // directly.
        table.setGroupSettings(new ArrayList<>(List.of(group)));
        table.setValueAt("other", 0, 0);
        table.setValueAt(true, 0, 3);
        assertEquals("sales", group.getName());
        assertTrue(group.isLoggedOn());
        assertEquals("200, 201", table.getValueAt(0, 2));
    }

    /**
     * Only the number is set on the PhoneNumber.
     */
    private static PhoneNumber number(String number) {
        PhoneNumber phoneNumber = new PhoneNumber();
        phoneNumber.setNumber(number);
        return phoneNumber;
    }
}
