package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.beans.PropertyConnector;

import de.bravaria.examples.uci30.swing.view.binding.MultiListSelectionAdapter;
import de.bravaria.examples.uci30.swing.viewmodel.CcbsCallViewModel;

import java.awt.Dimension;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.dyno.visual.swing.layouts.Bilateral;
import org.dyno.visual.swing.layouts.Constraints;
import org.dyno.visual.swing.layouts.GroupLayout;
import org.dyno.visual.swing.layouts.Leading;

/**
 * Panel for the CCBS calls: a table of the CCBS calls, the account state and buttons to request or
 * remove CCBS for the selected call. It does nothing until setViewModel binds it to a
 * CcbsCallViewModel.
 */
public class CcbsCallPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private JTable table;
    private JScrollPane tableScrollPane;
    private JButton getAllCcbsCallsButton;
    private JButton ccbsButton;
    private JButton removeAvailableCcbsButton;
    private JButton getCcbsAccountStateButton;
    private JLabel ccbsStatusLabel;
    private JTextField ccbsStatusText;

    public CcbsCallPanel() {
        initComponents();
    }

    /**
     * Fixed pixel layout: the buttons and the account state on two rows at the top, the table
     * below them spanning the width.
     */
    private void initComponents() {
        setMinimumSize(new Dimension(570, 450));
        setPreferredSize(new Dimension(570, 450));
        setLayout(new GroupLayout());
        add(getGetAllCcbsCallsButton(), new Constraints(new Leading(6, 200, 6, 6), new Leading(6, 6, 6)));
        add(getCcbsButton(), new Constraints(new Leading(212, 200, 6, 6), new Leading(6, 6, 6)));
        add(getRemoveAvailableCcbsButton(), new Constraints(new Leading(418, 200, 6, 6), new Leading(6, 6, 6)));
        add(getCcbsStatusLabel(), new Constraints(new Leading(6, 6, 6), new Leading(44, 6, 6)));
        add(getCcbsStatusText(), new Constraints(new Leading(92, 320, 6, 6), new Leading(40, 6, 6)));
        add(getGetCcbsAccountStateButton(), new Constraints(new Leading(418, 200, 6, 6), new Leading(40, 6, 6)));
        add(getTableScrollPane(), new Constraints(new Bilateral(6, 10, 558), new Leading(76, 365, 6, 6)));
        setSize(570, 450);
    }

    private JButton getGetAllCcbsCallsButton() {
        if (getAllCcbsCallsButton == null) {
            getAllCcbsCallsButton = new JButton();
            getAllCcbsCallsButton.setText("getAllCcbsCalls");
        }
        return getAllCcbsCallsButton;
    }

    private JButton getCcbsButton() {
        if (ccbsButton == null) {
            ccbsButton = new JButton();
            ccbsButton.setText("ccbs");
        }
        return ccbsButton;
    }

    private JButton getRemoveAvailableCcbsButton() {
        if (removeAvailableCcbsButton == null) {
            removeAvailableCcbsButton = new JButton();
            removeAvailableCcbsButton.setText("removeAvailableCcbs");
        }
        return removeAvailableCcbsButton;
    }

    private JButton getGetCcbsAccountStateButton() {
        if (getCcbsAccountStateButton == null) {
            getCcbsAccountStateButton = new JButton();
            getCcbsAccountStateButton.setText("getCcbsAccountState");
        }
        return getCcbsAccountStateButton;
    }

    private JLabel getCcbsStatusLabel() {
        if (ccbsStatusLabel == null) {
            ccbsStatusLabel = new JLabel();
            ccbsStatusLabel.setText("ccbsStatus");
        }
        return ccbsStatusLabel;
    }

    /**
     * Not editable, so it only shows the "ccbsStatus" property.
     */
    private JTextField getCcbsStatusText() {
        if (ccbsStatusText == null) {
            ccbsStatusText = new JTextField();
            ccbsStatusText.setEditable(false);
        }
        return ccbsStatusText;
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
            table.setDefaultRenderer(Date.class, new DateCellRenderer());
        }
        return table;
    }

    /**
     * Call once after construction. Each call adds another listener to every button.
     */
    public void setViewModel(CcbsCallViewModel viewModel) {
        initBindings(viewModel);
    }

    private void initBindings(CcbsCallViewModel viewModel) {
        getAllCcbsCallsButton.addActionListener(viewModel.getAllCcbsCallsActionListener());
        ccbsButton.addActionListener(viewModel.getCcbsCallActionListener());
        removeAvailableCcbsButton.addActionListener(viewModel.getRemoveAvailableCcbsActionListener());
        getCcbsAccountStateButton.addActionListener(viewModel.getAccountStateActionListener());

        BeanAdapter<CcbsCallViewModel> beanAdapter = new BeanAdapter<>(viewModel, true);
        Bindings.bind(ccbsStatusText, beanAdapter.getValueModel("ccbsStatus"));
        // The ccbs button is enabled only while the view model allows it, that is while exactly
        // one call is selected.
        PropertyConnector.connectAndUpdate(beanAdapter.getValueModel("ccbsIsAllowed"), ccbsButton, "enabled");

        // The model is set first, then the selection model is replaced, and only then is the view
        // model's listener added, so the listener sits on the bound selection model.
        table.setModel(viewModel.getCcbsCallTableModel());
        table.setSelectionModel(new MultiListSelectionAdapter(viewModel.getSelectedRows()));
        table.getSelectionModel().addListSelectionListener(viewModel.getSelectedCallsListener());
    }
}
