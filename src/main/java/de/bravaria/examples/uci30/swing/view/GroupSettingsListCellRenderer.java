/*
 * Renders list cells for group settings. A GroupSetting shows its name, and the text "NON_GROUP",
 * as a value or as a name, shows "Non Group". Anything else that is not a non-empty String, null
 * included, shows a single space. The default renderer then draws the result with its usual
 * selection and focus styling.
 */
package de.bravaria.examples.uci30.swing.view;

import de.bravaria.integration.uci.java.v30.types.GroupSetting;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.apache.commons.lang3.StringUtils;

public class GroupSettingsListCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(final JList list, Object value, final int index, final boolean isSelected,
            final boolean cellHasFocus) {

        // renders displayed identifier text, special handling where an instance of GroupSetting occurs or the special
        // string "NON_GROUP" placeholder
        if (value instanceof GroupSetting) {
            value = ((GroupSetting) value).getName();
        }
        if ("NON_GROUP".equals(value)) {
            value = "Non Group";
        } else if (!(value instanceof String) || StringUtils.isEmpty((String) value)) {
            value = " ";
        }

        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }

}
