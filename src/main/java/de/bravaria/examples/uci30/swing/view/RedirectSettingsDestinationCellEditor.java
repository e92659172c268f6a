package de.bravaria.examples.uci30.swing.view;

import de.bravaria.examples.uci30.swing.viewmodel.RedirectSettingsTableModel;
import de.bravaria.integration.uci.java.v30.types.Mailbox;
import de.bravaria.integration.uci.java.v30.types.RedirectSetting;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingDestinationType;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Edits the destination of a redirect setting. A voicemail destination is chosen from the
 * setting's mailboxes and stored as the mailbox id; any other destination is typed as a number.
 */
public class RedirectSettingsDestinationCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    private final JTextField destinationText = new JTextField();
    private final JComboBox<Mailbox> mailboxCombo = new JComboBox<>();
    /** The control of the current edit: destinationText or mailboxCombo. */
    private Component editorComponent = destinationText;

    public RedirectSettingsDestinationCellEditor() {
        mailboxCombo.setRenderer(new MailboxesListCellRenderer());
        // Enter in the text field and a choice in the combo end the edit, as with DefaultCellEditor.
        destinationText.addActionListener(e -> stopCellEditing());
        mailboxCombo.addActionListener(e -> stopCellEditing());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        RedirectSetting redirectSetting = ((RedirectSettingsTableModel) table.getModel())
                .getRedirectSetting(table.convertRowIndexToModel(row));
        if (redirectSetting.getDestinationType() == RedirectSettingDestinationType.VOICEMAIL
                && redirectSetting.getMailboxes() != null) {
            // The table does not listen to this editor yet, so the action events of these calls
            // end nothing.
            mailboxCombo.setModel(new DefaultComboBoxModel<>(redirectSetting.getMailboxes().toArray(new Mailbox[0])));
            mailboxCombo.setSelectedItem(null);
            for (Mailbox mailbox : redirectSetting.getMailboxes()) {
                if (mailbox.getId().equals(value)) {
                    mailboxCombo.setSelectedItem(mailbox);
                }
            }
            editorComponent = mailboxCombo;
        } else {
            destinationText.setText(value == null ? "" : value.toString());
            editorComponent = destinationText;
        }
        return editorComponent;
    }

    /**
     * The mailbox id of the chosen mailbox ("" if none is chosen), or the typed text.
     */
    @Override
    public Object getCellEditorValue() {
        if (editorComponent == mailboxCombo) {
            Mailbox mailbox = (Mailbox) mailboxCombo.getSelectedItem();
            return mailbox == null ? "" : mailbox.getId();
        }
        return destinationText.getText();
    }
}
