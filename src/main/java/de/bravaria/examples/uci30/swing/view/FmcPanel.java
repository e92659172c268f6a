package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.SingleListSelectionAdapter;
import com.jgoodies.binding.beans.BeanAdapter;

import de.bravaria.examples.uci30.swing.viewmodel.FmcViewModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.dyno.visual.swing.layouts.Bilateral;
import org.dyno.visual.swing.layouts.Constraints;
import org.dyno.visual.swing.layouts.GroupLayout;
import org.dyno.visual.swing.layouts.Leading;

/**
 * Panel for the FMC phones: a table that lists and edits them and buttons to fetch, create, save
 * and delete. It does nothing until setViewModel binds it to an FmcViewModel.
 */
public class FmcPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private JTable table;
    private JScrollPane tableScrollPane;
    private JButton getFmcPhonesButton;
    private JButton createFmcPhoneButton;
    private JButton saveFmcPhoneButton;
    private JButton deleteFmcPhoneButton;

    public FmcPanel() {
        initComponents();
    }

    /**
     * Fixed pixel layout: the buttons in one row at the top, the table below them spanning the
     * width.
     */
    private void initComponents() {
        setMinimumSize(new Dimension(570, 450));
        setPreferredSize(new Dimension(570, 450));
        setLayout(new GroupLayout());
        add(getGetFmcPhonesButton(), new Constraints(new Leading(6, 180, 6, 6), new Leading(6, 6, 6)));
        add(getCreateFmcPhoneButton(), new Constraints(new Leading(192, 180, 6, 6), new Leading(6, 6, 6)));
        add(getSaveFmcPhoneButton(), new Constraints(new Leading(378, 180, 6, 6), new Leading(6, 6, 6)));
        add(getDeleteFmcPhoneButton(), new Constraints(new Leading(564, 180, 6, 6), new Leading(6, 6, 6)));
        add(getTableScrollPane(), new Constraints(new Bilateral(6, 10, 558), new Leading(40, 401, 6, 6)));
        setSize(570, 450);
    }

    private JButton getGetFmcPhonesButton() {
        if (getFmcPhonesButton == null) {
            getFmcPhonesButton = new JButton();
            getFmcPhonesButton.setText("getFmcPhones");
        }
        return getFmcPhonesButton;
    }

    private JButton getCreateFmcPhoneButton() {
        if (createFmcPhoneButton == null) {
            createFmcPhoneButton = new JButton();
            createFmcPhoneButton.setText("createFmcPhone");
        }
        return createFmcPhoneButton;
    }

    private JButton getSaveFmcPhoneButton() {
        if (saveFmcPhoneButton == null) {
            saveFmcPhoneButton = new JButton();
            saveFmcPhoneButton.setText("saveFmcPhone");
        }
        return saveFmcPhoneButton;
    }

    private JButton getDeleteFmcPhoneButton() {
        if (deleteFmcPhoneButton == null) {
            deleteFmcPhoneButton = new JButton();
            deleteFmcPhoneButton.setText("deleteFmcPhone");
        }
        return deleteFmcPhoneButton;
    }

    private JScrollPane getTableScrollPane() {
        if (tableScrollPane == null) {
            tableScrollPane = new JScrollPane();
            tableScrollPane.setViewportView(getTable());
        }
        return tableScrollPane;
    }

    private JTable getTable() {
        if (table == null) {
            table = new JTable();
            // Placeholder model with no columns, replaced in initBindings.
            table.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}) {
                private static final long serialVersionUID = 1L;
                Class<?>[] types = new Class<?>[] {};

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                    return types[columnIndex];
                }
            });
            table.setRowSelectionAllowed(true);
            table.setColumnSelectionAllowed(false);
            table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        return table;
    }

    /**
     * Ends any edit in progress, so the table model holds the cell's last value when the save
     * button is pressed.
     */
    private final ActionListener endTableEditingActionListener = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            endTableEditing();
        }
    };

    /**
     * getCellEditor returns null when no cell is being edited. If the editor rejects its value,
     * the edit is cancelled so the table leaves editing mode.
     */
    private void endTableEditing() {
        TableCellEditor editor = table.getCellEditor();
        if (editor != null) {
            if (!editor.stopCellEditing()) {
                editor.cancelCellEditing();
            }
        }
    }

    /**
     * Call once after construction. Each call adds another listener to every button.
     */
    public void setViewModel(FmcViewModel viewModel) {
        initBindings(viewModel);
    }

    private void initBindings(FmcViewModel viewModel) {
        getFmcPhonesButton.addActionListener(viewModel.getGetFmcPhonesActionListener());
        createFmcPhoneButton.addActionListener(viewModel.getCreateFmcPhoneActionListener());
        saveFmcPhoneButton.addActionListener(viewModel.getSaveFmcPhoneActionListener());
        deleteFmcPhoneButton.addActionListener(viewModel.getDeleteFmcPhoneActionListener());

        // Added after the view model's listener on purpose. AbstractButton notifies listeners
        // last-added first, so the edit is ended before the view model reads the table.
        saveFmcPhoneButton.addActionListener(endTableEditingActionListener);

        BeanAdapter<FmcViewModel> beanAdapter = new BeanAdapter<>(viewModel, true);
        table.setModel(viewModel.getFmcPhonesTableModel());
        // Row selection is stored in the view model's selectedRow, one row at a time.
        table.setSelectionModel(new SingleListSelectionAdapter(beanAdapter.getValueModel("selectedRow")));
    }
}
