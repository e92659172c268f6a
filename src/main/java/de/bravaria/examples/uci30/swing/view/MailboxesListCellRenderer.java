package de.bravaria.examples.uci30.swing.view;

import de.bravaria.integration.uci.java.v30.types.Mailbox;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders Mailbox entries by their name in a list or combo box; null (no mailbox) shows as a blank
 * entry.
 */
public class MailboxesListCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(final JList list, Object value, final int index, final boolean isSelected,
            final boolean cellHasFocus) {
        if (value instanceof Mailbox) {
            value = ((Mailbox) value).getName();
        } else if (value == null) {
            value = " ";
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }

}
