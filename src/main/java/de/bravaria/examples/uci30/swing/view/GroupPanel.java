/*
 * Builds a panel with three buttons above a single-selection table and binds it to a
 * GroupViewModel. The constructor creates and places the components through lazily creating
 * getters. setViewModel has to follow construction. It routes each button to a view model action
 * listener and replaces the table's model with the view model's group settings table model. The
 * table's selection then follows the selectedRow property.
 */
package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.SingleListSelectionAdapter;
import com.jgoodies.binding.beans.BeanAdapter;

import de.bravaria.examples.uci30.swing.viewmodel.GroupViewModel;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.dyno.visual.swing.layouts.Bilateral;
import org.dyno.visual.swing.layouts.Constraints;
import org.dyno.visual.swing.layouts.GroupLayout;
import org.dyno.visual.swing.layouts.Leading;

public class GroupPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private JTable table;
    private JScrollPane tableScrollPane;
    private JButton setGroupSettingsButton;
    private JButton getGroupSettingsButton;
    private JButton setGroupSettingButton;

    private static final String PREFERRED_LOOK_AND_FEEL = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";

    public GroupPanel() {
        initComponents();
    }

    /**
     * Placing each component also creates it, since the getters fill their fields on their first
     * call; initBindings depends on that.
     */
    private void initComponents() {

        // Set panel properties
        setMinimumSize(new Dimension(570, 450));
        setPreferredSize(new Dimension(570, 450));
        setLayout(new GroupLayout());
        // Add components to panel
        add(getGetGroupSettingsButton(), new Constraints(new Leading(6, 184, 6, 6), new Leading(6, 6, 6)));
        // The Bilateral constraint ties the scroll pane to both side edges so the table widens
        // with the panel, while its top offset of 40 keeps it below the button row at 6.
        add(getTableScrollPane(), new Constraints(new Bilateral(6, 10, 558), new Leading(40, 401, 6, 6)));
        add(getSetGroupSettingsButton(), new Constraints(new Leading(422, 140, 10, 10), new Leading(6, 6, 6)));
        add(getSetGroupSettingButton(), new Constraints(new Leading(276, 140, 6, 6), new Leading(6, 6, 6)));
        setSize(570, 450);
    }

    private JButton getSetGroupSettingButton() {
        if (setGroupSettingButton == null) {
            setGroupSettingButton = new JButton();
            setGroupSettingButton.setText("setGroupSetting");
        }
        return setGroupSettingButton;
    }

    private JButton getSetGroupSettingsButton() {
        if (setGroupSettingsButton == null) {
            setGroupSettingsButton = new JButton();
            setGroupSettingsButton.setText("setGroupSettings");
        }
        return setGroupSettingsButton;
    }

    private JButton getGetGroupSettingsButton() {
        if (getGroupSettingsButton == null) {
            getGroupSettingsButton = new JButton();
            getGroupSettingsButton.setText("getGroupSettings");
        }
        return getGroupSettingsButton;
    }

    private JScrollPane getTableScrollPane() {
        if (tableScrollPane == null) {
            tableScrollPane = new javax.swing.JScrollPane();
            tableScrollPane.setMinimumSize(new Dimension(570, 470));
            tableScrollPane.setPreferredSize(new Dimension(570, 470));
            tableScrollPane.setViewportView(getTable());
        }
        return tableScrollPane;
    }

    private JTable getTable() {
        if (table == null) {
            table = new JTable();
            // Starts with an empty model with no rows or columns, which initBindings replaces; the
            // single-selection mode set below (0 is ListSelectionModel.SINGLE_SELECTION) applies
            // to the initial selection model, which initBindings also replaces with a
            // SingleListSelectionAdapter.
            table.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}) {

                private static final long serialVersionUID = 1L;
                Class<?>[] types = new Class[] {};

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                    return types[columnIndex];
                }
            });
            table.setRowSelectionAllowed(true);
            table.setColumnSelectionAllowed(false);
            table.getSelectionModel().setSelectionMode(0);
        }
        return table;
    }

    /**
     * Call after construction; initBindings uses the button and table fields directly, which
     * initComponents has filled, and a second call would add each button listener again.
     */
    public void setViewModel(final GroupViewModel viewModel) {
        initBindings(viewModel);
    }

    @SuppressWarnings("unchecked")
    private void initBindings(final GroupViewModel viewModel) {

        // bind buttons in toolbar
        setGroupSettingsButton.addActionListener(viewModel.getSetGroupSettingsActionListener());
        setGroupSettingButton.addActionListener(viewModel.getSetGroupSettingActionListener());
        getGroupSettingsButton.addActionListener(viewModel.getGetGroupSettingsActionListener());

        // bind table model to table
        final BeanAdapter<GroupViewModel> beanAdapter = new BeanAdapter<>(viewModel, true);
        table.setModel(viewModel.getGroupSettingsTableModel());
        table.setSelectionModel(new SingleListSelectionAdapter(beanAdapter.getValueModel("selectedRow")));
    }
}
