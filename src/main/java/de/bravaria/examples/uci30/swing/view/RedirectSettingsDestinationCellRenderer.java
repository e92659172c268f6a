package de.bravaria.examples.uci30.swing.view;

import de.bravaria.examples.uci30.swing.viewmodel.RedirectSettingsTableModel;
import de.bravaria.integration.uci.java.v30.types.Mailbox;
import de.bravaria.integration.uci.java.v30.types.RedirectSetting;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingDestinationType;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the destination of a redirect setting. For a voicemail destination the value is a
 * mailbox id, shown by the name of that mailbox from the setting's mailboxes; other destinations
 * are shown as they are.
 */
public class RedirectSettingsDestinationCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        RedirectSetting redirectSetting = ((RedirectSettingsTableModel) table.getModel())
                .getRedirectSetting(table.convertRowIndexToModel(row));
        if (redirectSetting.getDestinationType() == RedirectSettingDestinationType.VOICEMAIL
                && redirectSetting.getMailboxes() != null) {
            for (Mailbox mailbox : redirectSetting.getMailboxes()) {
                if (mailbox.getId().equals(value)) {
                    value = mailbox.getName();
                    break;
                }
            }
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
