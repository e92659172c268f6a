/*
 * Builds a form for querying a monitor list and acting on its entries, and binds every input,
 * button and the result table to a MonitorCallViewModel through JGoodies Binding. The constructor
 * creates and places all components through lazy getters. setViewModel must follow, since until
 * then the buttons have no listeners and the table has an empty placeholder model. The query
 * fields and combos write into view model properties. The enabled state of the four entry buttons
 * follows the view model's allowed flags, and the table's row selection is kept in the view
 * model's selected rows list.
 */
package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.list.SelectionInList;

import de.bravaria.examples.uci30.swing.view.binding.MultiListSelectionAdapter;
import de.bravaria.examples.uci30.swing.viewmodel.MonitorCallViewModel;

import java.awt.Dimension;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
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
 * Panel with monitor-list query inputs, per-entry action buttons and a result table. It does
 * nothing until setViewModel wires it to a MonitorCallViewModel.
 */
public class MonitorCallPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private JTable table;
    private JScrollPane tableScrollPane;
    private JLabel startedAfterLabel;
    private JFormattedTextField startedAfterText;
    private JLabel startedBeforeLabel;
    private JFormattedTextField startedBeforeText;
    private JLabel orderPropertyLabel;
    private JComboBox orderPropertyCombo;
    private JLabel orderDirectionLabel;
    private JComboBox orderDirectionCombo;
    private JLabel offsetLabel;
    private JTextField offsetText;
    private JLabel limitLabel;
    private JTextField limitText;
    private JButton getMonitorListButton;
    private JButton deleteMonitorListEntryButton;
    private JButton deleteMonitorListEntriesButton;
    private JButton getMonitorFileUrlButton;
    private JTextField downloadPathText;
    private JButton getMonitorFileButton;

    /**
     * initComponents calls every lazy getter, so all component fields are non-null once
     * construction ends; initBindings reads the fields directly and relies on that.
     */
    public MonitorCallPanel() {
        initComponents();
    }

    /**
     * Fixed pixel layout: the query inputs in the upper rows, the entry actions below them and
     * the table at the bottom.
     */
    private void initComponents() {
        setMinimumSize(new Dimension(570, 450));
        setPreferredSize(new Dimension(570, 450));
        setLayout(new GroupLayout());
        // Labels sit 4 pixels lower than their fields (10 against 6, 40 against 36) so their text
        // lines up. Each column starts 16 pixels after the previous field ends, e.g. 110 + 150 =
        // 260, then 276 for the order labels.
        add(getStartedAfterLabel(), new Constraints(new Leading(6, 6, 6), new Leading(10, 6, 6)));
        add(getStartedAfterText(), new Constraints(new Leading(110, 150, 6, 6), new Leading(6, 6, 6)));
        add(getStartedBeforeLabel(), new Constraints(new Leading(6, 6, 6), new Leading(40, 6, 6)));
        add(getStartedBeforeText(), new Constraints(new Leading(110, 150, 6, 6), new Leading(36, 6, 6)));
        add(getOrderPropertyLabel(), new Constraints(new Leading(276, 6, 6), new Leading(10, 6, 6)));
        add(getOrderPropertyCombo(), new Constraints(new Leading(370, 150, 6, 6), new Leading(6, 6, 6)));
        add(getOrderDirectionLabel(), new Constraints(new Leading(276, 6, 6), new Leading(40, 6, 6)));
        add(getOrderDirectionCombo(), new Constraints(new Leading(370, 150, 6, 6), new Leading(36, 6, 6)));
        add(getOffsetLabel(), new Constraints(new Leading(536, 6, 6), new Leading(10, 6, 6)));
        add(getOffsetText(), new Constraints(new Leading(590, 60, 6, 6), new Leading(6, 6, 6)));
        add(getLimitLabel(), new Constraints(new Leading(536, 6, 6), new Leading(40, 6, 6)));
        add(getLimitText(), new Constraints(new Leading(590, 60, 6, 6), new Leading(36, 6, 6)));
        add(getGetMonitorListButton(), new Constraints(new Leading(666, 200, 6, 6), new Leading(36, 6, 6)));

        // The entry actions share a row at y 70 with 254-pixel buttons and 6-pixel gaps: 6 + 254 +
        // 6 = 266 and 266 + 254 + 6 = 526.
        add(getDeleteMonitorListEntryButton(), new Constraints(new Leading(6, 254, 6, 6), new Leading(70, 6, 6)));
        add(getDeleteMonitorListEntriesButton(), new Constraints(new Leading(266, 254, 6, 6), new Leading(70, 6, 6)));
        add(getGetMonitorFileButton(), new Constraints(new Leading(526, 254, 6, 6), new Leading(70, 6, 6)));
        add(getGetMonitorFileUrlButton(), new Constraints(new Leading(6, 254, 6, 6), new Leading(100, 6, 6)));
        // Bilateral pins the path field 266 from the left edge and 10 from the right edge, so it
        // widens with the panel while the URL button beside it keeps its size.
        add(getDownloadPathText(), new Constraints(new Bilateral(266, 10, 254), new Leading(100, 6, 6)));

        // The table starts at y 134, below the second action row at 100, and its 310-pixel height
        // ends at 444, inside the 450-pixel panel.
        add(getTableScrollPane(), new Constraints(new Bilateral(6, 10, 558), new Leading(134, 310, 6, 6)));
        setSize(570, 450);
    }

    private JLabel getStartedAfterLabel() {
        if (startedAfterLabel == null) {
            startedAfterLabel = new JLabel();
            startedAfterLabel.setText("startedAfter");
        }
        return startedAfterLabel;
    }

    private JFormattedTextField getStartedAfterText() {
        if (startedAfterText == null) {
            // The field holds a value object through its formatter rather than plain text;
            // initBindings ties that value to the view model.
            startedAfterText = new JFormattedTextField(new EmptyDateFormatter());
        }
        return startedAfterText;
    }

    private JLabel getStartedBeforeLabel() {
        if (startedBeforeLabel == null) {
            startedBeforeLabel = new JLabel();
            startedBeforeLabel.setText("startedBefore");
        }
        return startedBeforeLabel;
    }

    private JFormattedTextField getStartedBeforeText() {
        if (startedBeforeText == null) {
            startedBeforeText = new JFormattedTextField(new EmptyDateFormatter());
        }
        return startedBeforeText;
    }

    private JLabel getOrderPropertyLabel() {
        if (orderPropertyLabel == null) {
            orderPropertyLabel = new JLabel();
            orderPropertyLabel.setText("orderProperty");
        }
        return orderPropertyLabel;
    }

    /**
     * Left without items here; initBindings gives the combo its model through a SelectionInList.
     */
    private JComboBox getOrderPropertyCombo() {
        if (orderPropertyCombo == null) {
            orderPropertyCombo = new JComboBox();
        }
        return orderPropertyCombo;
    }

    private JLabel getOrderDirectionLabel() {
        if (orderDirectionLabel == null) {
            orderDirectionLabel = new JLabel();
            orderDirectionLabel.setText("orderDirection");
        }
        return orderDirectionLabel;
    }

    private JComboBox getOrderDirectionCombo() {
        if (orderDirectionCombo == null) {
            orderDirectionCombo = new JComboBox();
        }
        return orderDirectionCombo;
    }

    private JLabel getOffsetLabel() {
        if (offsetLabel == null) {
            offsetLabel = new JLabel();
            offsetLabel.setText("offset");
        }
        return offsetLabel;
    }

    /**
     * The view model keeps offset and limit as text and parses them when fetching.
     */
    private JTextField getOffsetText() {
        if (offsetText == null) {
            offsetText = new JTextField();
        }
        return offsetText;
    }

    private JLabel getLimitLabel() {
        if (limitLabel == null) {
            limitLabel = new JLabel();
            limitLabel.setText("limit");
        }
        return limitLabel;
    }

    private JTextField getLimitText() {
        if (limitText == null) {
            limitText = new JTextField();
        }
        return limitText;
    }

    private JButton getGetMonitorListButton() {
        if (getMonitorListButton == null) {
            getMonitorListButton = new JButton();
            getMonitorListButton.setText("getMonitorList");
        }
        return getMonitorListButton;
    }

    private JButton getDeleteMonitorListEntryButton() {
        if (deleteMonitorListEntryButton == null) {
            deleteMonitorListEntryButton = new JButton();
            deleteMonitorListEntryButton.setText("deleteMonitorListEntry");
        }
        return deleteMonitorListEntryButton;
    }

    private JButton getDeleteMonitorListEntriesButton() {
        if (deleteMonitorListEntriesButton == null) {
            deleteMonitorListEntriesButton = new JButton();
            deleteMonitorListEntriesButton.setText("deleteMonitorListEntries");
        }
        return deleteMonitorListEntriesButton;
    }

    private JButton getGetMonitorFileButton() {
        if (getMonitorFileButton == null) {
            getMonitorFileButton = new JButton();
            getMonitorFileButton.setText("getMonitorFile");
        }
        return getMonitorFileButton;
    }

    private JButton getGetMonitorFileUrlButton() {
        if (getMonitorFileUrlButton == null) {
            getMonitorFileUrlButton = new JButton();
            getMonitorFileUrlButton.setText("getMonitorFileUrl");
        }
        return getMonitorFileUrlButton;
    }

    /**
     * Not editable, so it only shows the "downloadPathMonitor" property.
     */
    private JTextField getDownloadPathText() {
        if (downloadPathText == null) {
            downloadPathText = new JTextField();
            downloadPathText.setEditable(false);
        }
        return downloadPathText;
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
            // This mode applies only to the table's initial selection model; initBindings replaces
            // that model with a MultiListSelectionAdapter.
            table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The table keeps default renderers per column class, not per model, so this one still
            // applies to Date columns after initBindings installs the view model's table model.
            table.setDefaultRenderer(Date.class, new DateCellRenderer());
        }
        return table;
    }

    /**
     * Call only once. Each call adds another listener to every button.
     */
    public void setViewModel(MonitorCallViewModel viewModel) {
        initBindings(viewModel);
    }

    private void initBindings(MonitorCallViewModel viewModel) {
        // The panel keeps no reference to the view model; it only hands the view model's listeners
        // to the buttons, so what each button does is decided there.
        getMonitorListButton.addActionListener(viewModel.getAllMonitorsActionListener());
        deleteMonitorListEntryButton.addActionListener(viewModel.getDeleteMonitorEntryActionListener());
        deleteMonitorListEntriesButton.addActionListener(viewModel.getDeleteMonitorEntriesActionListener());
        getMonitorFileButton.addActionListener(viewModel.getDownloadMonitorEntryActionListener());
        getMonitorFileUrlButton.addActionListener(viewModel.getGetDownloadFileUrlMonitorEntryActionListener());

        // With change observation on, the adapter's value models follow the view model's property
        // change events, so updates made by the view model reach the bound components.
        BeanAdapter<MonitorCallViewModel> beanAdapter = new BeanAdapter<>(viewModel, true);

        // Each entry action is enabled only while the view model allows it for the current
        // selection.
        PropertyConnector.connectAndUpdate(beanAdapter.getValueModel(MonitorCallViewModel.DELETE_ENTRY_IS_ALLOWED),
                deleteMonitorListEntryButton, "enabled");
        // connectAndUpdate copies the current flag into the button at once, so each of these
        // buttons starts in the view model's state before any change event arrives.
        PropertyConnector.connectAndUpdate(beanAdapter.getValueModel(MonitorCallViewModel.DELETE_ENTRIES_IS_ALLOWED),
                deleteMonitorListEntriesButton, "enabled");
        PropertyConnector.connectAndUpdate(beanAdapter.getValueModel(MonitorCallViewModel.DOWNLOAD_ENTRY_IS_ALLOWED),
                getMonitorFileButton, "enabled");
        PropertyConnector.connectAndUpdate(beanAdapter.getValueModel(MonitorCallViewModel.GET_DOWNLOAD_PATH_IS_ALLOWED),
                getMonitorFileUrlButton, "enabled");

        // Each combo offers the view model's list of choices and writes the chosen element into
        // the named property. A change of that property made by the view model moves the combo's
        // selection.
        Bindings.bind(orderPropertyCombo, new SelectionInList(viewModel.getMonitorListEntryPropertiesValues(),
                beanAdapter.getValueModel(MonitorCallViewModel.MONITOR_LIST_ENTRY_PROPERTIES)));
        Bindings.bind(orderDirectionCombo, new SelectionInList(viewModel.getOrderDirectionMonitorValues(),
                beanAdapter.getValueModel(MonitorCallViewModel.PROPERTY_ORDER_DIRECTION_MONITOR)));

        // For a JFormattedTextField the binding uses the field's value rather than its text, so
        // the view model receives what the formatter produced.
        Bindings.bind(startedAfterText, beanAdapter.getValueModel(MonitorCallViewModel.STARTED_AFTER_MONITOR));
        Bindings.bind(startedBeforeText, beanAdapter.getValueModel(MonitorCallViewModel.STARTED_BEFORE_MONITOR));
        Bindings.bind(offsetText, beanAdapter.getValueModel(MonitorCallViewModel.OFFSET_MONITOR));
        Bindings.bind(limitText, beanAdapter.getValueModel(MonitorCallViewModel.LIMIT_MONITOR));
        // Since the field is not editable, this binding in practice only carries the view model's
        // value to the screen.
        Bindings.bind(downloadPathText, beanAdapter.getValueModel(MonitorCallViewModel.DOWNLOAD_PATH_MONITOR));

        // The model is set first, then the selection model is replaced, and only then is the view
        // model's listener added, so the listener sits on the bound selection model.
        table.setModel(viewModel.getMonitorListTableModel());
        table.setSelectionModel(new MultiListSelectionAdapter(viewModel.getSelectedRows()));
        table.getSelectionModel().addListSelectionListener(viewModel.getSelectedRowsListener());
    }
}
