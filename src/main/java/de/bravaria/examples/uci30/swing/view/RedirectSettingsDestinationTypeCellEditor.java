package de.bravaria.examples.uci30.swing.view;

import de.bravaria.integration.uci.java.v30.values.RedirectSettingDestinationType;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Edits the destination type of a redirect setting by choosing one of the destination types in a
 * combo box.
 */
public class RedirectSettingsDestinationTypeCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public RedirectSettingsDestinationTypeCellEditor() {
        super(new JComboBox<>(RedirectSettingDestinationType.values()));
    }
}
