/*
 * Builds a fixed-size Swing panel of labelled query inputs, entry-action buttons and a scrolling
 * table, where each component is created lazily by its own getter and placed by initComponents at
 * hard-coded pixel positions. Connecting to a view model happens in one pass: buttons get the view
 * model's action listeners, combos and text fields are bound to its bean properties through a
 * JGoodies BeanAdapter, and the table's model and selection model are replaced by ones backed by
 * the view model. initBindings reads the component fields directly, so it depends on the
 * constructor having run initComponents first. Apart from those bindings, the only live link back
 * is a property-change listener that switches the browse button on and off.
 */
package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.list.SelectionInList;

import de.bravaria.examples.uci30.swing.view.binding.MultiListSelectionAdapter;
import de.bravaria.examples.uci30.swing.viewmodel.FaxListViewModel;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
 * Panel with fax-list query inputs, per-entry action buttons and a result table. It does nothing
 * until setViewModel wires it to a FaxListViewModel.
 */
public class FaxListPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Each component field stays null until its getter first runs; initComponents calls every
     * getter, so once the constructor returns all of them are set, which initBindings relies on
     * when it uses the fields without going through the getters.
     */
    private JTable table;
    private JScrollPane tableScrollPane;
    private JLabel receivedAfterLabel;
    private JFormattedTextField receivedAfterText;
    private JLabel receivedBeforeLabel;
    private JFormattedTextField receivedBeforeText;
    private JLabel folderRestrictionLabel;
    private JComboBox folderRestrictionCombo;
    private JLabel groupRestrictionLabel;
    private JComboBox groupRestrictionCombo;
    private JLabel orderPropertyLabel;
    private JComboBox orderPropertyCombo;
    private JLabel orderDirectionLabel;
    private JComboBox orderDirectionCombo;
    private JLabel countOffsetLabel;
    private JFormattedTextField countOffsetText;
    private JLabel countLimitLabel;
    private JFormattedTextField countLimitText;
    private JButton getFaxListButton;
    private JButton deleteFaxListEntryButton;
    private JButton deleteFaxListEntriesButton;
    private JLabel destinationFolderLabel;
    private JComboBox destinationFolderCombo;
    private JButton moveFaxListEntryButton;
    private JButton moveFaxListEntriesButton;
    private JButton getFaxFileUrlButton;
    private JTextField faxFileUrlText;
    private JButton browseFaxFileUrlButton;
    private JButton getFaxFileButton;
    private JTextField faxFileText;
    private JButton openFaxFileButton;

    public FaxListPanel() {
        initComponents();
    }

    /**
     * Fixed pixel layout: the query inputs in the upper rows, the entry actions below them and
     * the table at the bottom.
     */
    private void initComponents() {
        // Minimum and preferred size are both 570 by 450, the same as the setSize call at the end,
        // so a container that honours them keeps the panel at the size the fixed positions below
        // were chosen for.
        setMinimumSize(new Dimension(570, 450));
        setPreferredSize(new Dimension(570, 450));
        setLayout(new GroupLayout());
        // Left column: labels at x 6 and inputs at x 140; each label's vertical value is 4 more
        // than its input's (10 against 6), and rows step by 30 (6, 36, 66, 96).
        add(getReceivedAfterLabel(), new Constraints(new Leading(6, 6, 6), new Leading(10, 6, 6)));
        add(getReceivedAfterText(), new Constraints(new Leading(140, 140, 6, 6), new Leading(6, 6, 6)));
        add(getReceivedBeforeLabel(), new Constraints(new Leading(6, 6, 6), new Leading(40, 6, 6)));
        add(getReceivedBeforeText(), new Constraints(new Leading(140, 140, 6, 6), new Leading(36, 6, 6)));
        add(getFolderRestrictionLabel(), new Constraints(new Leading(6, 6, 6), new Leading(70, 6, 6)));
        add(getFolderRestrictionCombo(), new Constraints(new Leading(140, 140, 6, 6), new Leading(66, 6, 6)));
        add(getGroupRestrictionLabel(), new Constraints(new Leading(6, 6, 6), new Leading(100, 6, 6)));
        add(getGroupRestrictionCombo(), new Constraints(new Leading(140, 140, 6, 6), new Leading(96, 6, 6)));
        // Right column repeats the same row pattern with labels at x 296 and inputs at x 390, so
        // both columns share the four rows.
        add(getOrderPropertyLabel(), new Constraints(new Leading(296, 6, 6), new Leading(10, 6, 6)));
        add(getOrderPropertyCombo(), new Constraints(new Leading(390, 150, 6, 6), new Leading(6, 6, 6)));
        add(getOrderDirectionLabel(), new Constraints(new Leading(296, 6, 6), new Leading(40, 6, 6)));
        add(getOrderDirectionCombo(), new Constraints(new Leading(390, 150, 6, 6), new Leading(36, 6, 6)));
        add(getCountOffsetLabel(), new Constraints(new Leading(296, 6, 6), new Leading(70, 6, 6)));
        add(getCountOffsetText(), new Constraints(new Leading(390, 60, 6, 6), new Leading(66, 6, 6)));
        add(getCountLimitLabel(), new Constraints(new Leading(296, 6, 6), new Leading(100, 6, 6)));
        add(getCountLimitText(), new Constraints(new Leading(390, 60, 6, 6), new Leading(96, 6, 6)));
        add(getGetFaxListButton(), new Constraints(new Leading(556, 200, 6, 6), new Leading(96, 6, 6)));

        // Action rows sit below the query rows at 130, 160, 190 and 220, with the three file rows
        // pairing a button, a read-only text field and a follow-up button.
        add(getDeleteFaxListEntryButton(), new Constraints(new Leading(6, 274, 6, 6), new Leading(130, 6, 6)));
        add(getDeleteFaxListEntriesButton(), new Constraints(new Leading(286, 254, 6, 6), new Leading(130, 6, 6)));
        add(getDestinationFolderLabel(), new Constraints(new Leading(6, 6, 6), new Leading(164, 6, 6)));
        add(getDestinationFolderCombo(), new Constraints(new Leading(140, 140, 6, 6), new Leading(160, 6, 6)));
        add(getMoveFaxListEntryButton(), new Constraints(new Leading(286, 200, 6, 6), new Leading(160, 6, 6)));
        add(getMoveFaxListEntriesButton(), new Constraints(new Leading(492, 200, 6, 6), new Leading(160, 6, 6)));
        add(getGetFaxFileUrlButton(), new Constraints(new Leading(6, 150, 6, 6), new Leading(190, 6, 6)));
        add(getFaxFileUrlText(), new Constraints(new Leading(162, 400, 6, 6), new Leading(190, 6, 6)));
        add(getBrowseFaxFileUrlButton(), new Constraints(new Leading(568, 200, 6, 6), new Leading(190, 6, 6)));
        add(getGetFaxFileButton(), new Constraints(new Leading(6, 150, 6, 6), new Leading(220, 6, 6)));
        add(getFaxFileText(), new Constraints(new Leading(162, 400, 6, 6), new Leading(220, 6, 6)));
        add(getOpenFaxFileButton(), new Constraints(new Leading(568, 200, 6, 6), new Leading(220, 6, 6)));

        // The table's scroll pane starts at 254, below the last action row at 220; with the 190
        // that follows, it reaches 444 of the panel's 450-pixel height.
        add(getTableScrollPane(), new Constraints(new Bilateral(6, 10, 558), new Leading(254, 190, 6, 6)));
        // Gives the panel its size directly, so it is already 570 by 450 before any parent layout
        // sizes it.
        setSize(570, 450);
    }

    /**
     * Like every getter in this class, it creates the component on the first call and returns that
     * same instance afterwards, so calling it again never builds a second component.
     */
    private JLabel getReceivedAfterLabel() {
        if (receivedAfterLabel == null) {
            receivedAfterLabel = new JLabel();
            receivedAfterLabel.setText("receivedAfter");
        }
        return receivedAfterLabel;
    }

    private JFormattedTextField getReceivedAfterText() {
        if (receivedAfterText == null) {
            // Both date fields use their own EmptyDateFormatter instance, so they parse and show
            // dates the same way, and the values they commit go to the Date properties
            // receivedAfter and receivedBefore.
            receivedAfterText = new JFormattedTextField(new EmptyDateFormatter());
        }
        return receivedAfterText;
    }

    private JLabel getReceivedBeforeLabel() {
        if (receivedBeforeLabel == null) {
            receivedBeforeLabel = new JLabel();
            receivedBeforeLabel.setText("receivedBefore");
        }
        return receivedBeforeLabel;
    }

    private JFormattedTextField getReceivedBeforeText() {
        if (receivedBeforeText == null) {
            receivedBeforeText = new JFormattedTextField(new EmptyDateFormatter());
        }
        return receivedBeforeText;
    }

    private JLabel getFolderRestrictionLabel() {
        if (folderRestrictionLabel == null) {
            folderRestrictionLabel = new JLabel();
            folderRestrictionLabel.setText("folderRestriction");
        }
        return folderRestrictionLabel;
    }

    private JComboBox getFolderRestrictionCombo() {
        if (folderRestrictionCombo == null) {
            // Starts empty; its choices and selection come from the view model only once
            // initBindings binds it to folderRestriction.
            folderRestrictionCombo = new JComboBox();
        }
        return folderRestrictionCombo;
    }

    private JLabel getGroupRestrictionLabel() {
        if (groupRestrictionLabel == null) {
            groupRestrictionLabel = new JLabel();
            groupRestrictionLabel.setText("groupRestriction");
        }
        return groupRestrictionLabel;
    }

    /**
     * The entries are "", "NON_GROUP" and GroupSetting objects, shown by their display text.
     */
    private JComboBox getGroupRestrictionCombo() {
        if (groupRestrictionCombo == null) {
            groupRestrictionCombo = new JComboBox();
            groupRestrictionCombo.setRenderer(new GroupSettingsListCellRenderer());
        }
        return groupRestrictionCombo;
    }

    private JLabel getOrderPropertyLabel() {
        if (orderPropertyLabel == null) {
            orderPropertyLabel = new JLabel();
            orderPropertyLabel.setText("orderProperty");
        }
        return orderPropertyLabel;
    }

    private JComboBox getOrderPropertyCombo() {
        if (orderPropertyCombo == null) {
            // Empty until initBindings fills it from getOrderPropertyValues and ties its selection
            // to orderProperty; items show through the default renderer.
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
            // Filled the same way from getOrderDirectionValues, with its selection bound to
            // orderDirection.
            orderDirectionCombo = new JComboBox();
        }
        return orderDirectionCombo;
    }

    private JLabel getCountOffsetLabel() {
        if (countOffsetLabel == null) {
            countOffsetLabel = new JLabel();
            countOffsetLabel.setText("countOffset");
        }
        return countOffsetLabel;
    }

    /**
     * No formatter is given; the type of the bound int value decides how input is parsed.
     */
    private JFormattedTextField getCountOffsetText() {
        if (countOffsetText == null) {
            countOffsetText = new JFormattedTextField();
        }
        return countOffsetText;
    }

    private JLabel getCountLimitLabel() {
        if (countLimitLabel == null) {
            countLimitLabel = new JLabel();
            countLimitLabel.setText("countLimit");
        }
        return countLimitLabel;
    }

    private JFormattedTextField getCountLimitText() {
        if (countLimitText == null) {
            countLimitText = new JFormattedTextField();
        }
        return countLimitText;
    }

    private JButton getGetFaxListButton() {
        if (getFaxListButton == null) {
            // Text only; clicking does nothing until initBindings adds the view model's listener
            // for fetching the list.
            getFaxListButton = new JButton();
            getFaxListButton.setText("getFaxList");
        }
        return getFaxListButton;
    }

    private JButton getDeleteFaxListEntryButton() {
        if (deleteFaxListEntryButton == null) {
            deleteFaxListEntryButton = new JButton();
            deleteFaxListEntryButton.setText("deleteFaxListEntry");
        }
        return deleteFaxListEntryButton;
    }

    private JButton getDeleteFaxListEntriesButton() {
        if (deleteFaxListEntriesButton == null) {
            deleteFaxListEntriesButton = new JButton();
            deleteFaxListEntriesButton.setText("deleteFaxListEntries");
        }
        return deleteFaxListEntriesButton;
    }

    private JLabel getDestinationFolderLabel() {
        if (destinationFolderLabel == null) {
            destinationFolderLabel = new JLabel();
            destinationFolderLabel.setText("destinationFolder");
        }
        return destinationFolderLabel;
    }

    private JComboBox getDestinationFolderCombo() {
        if (destinationFolderCombo == null) {
            // Empty until bound to destinationFolder, with choices from
            // getDestinationFolderValues.
            destinationFolderCombo = new JComboBox();
        }
        return destinationFolderCombo;
    }

    private JButton getMoveFaxListEntryButton() {
        if (moveFaxListEntryButton == null) {
            moveFaxListEntryButton = new JButton();
            moveFaxListEntryButton.setText("moveFaxListEntry");
        }
        return moveFaxListEntryButton;
    }

    private JButton getMoveFaxListEntriesButton() {
        if (moveFaxListEntriesButton == null) {
            moveFaxListEntriesButton = new JButton();
            moveFaxListEntriesButton.setText("moveFaxListEntries");
        }
        return moveFaxListEntriesButton;
    }

    private JButton getGetFaxFileUrlButton() {
        if (getFaxFileUrlButton == null) {
            getFaxFileUrlButton = new JButton();
            getFaxFileUrlButton.setText("getFaxFileUrl");
        }
        return getFaxFileUrlButton;
    }

    /**
     * Not editable, so it only shows the "faxFileUrl" property.
     */
    private JTextField getFaxFileUrlText() {
        if (faxFileUrlText == null) {
            faxFileUrlText = new JTextField();
            faxFileUrlText.setEditable(false);
        }
        return faxFileUrlText;
    }

    /**
     * Disabled until the view model allows browsing the URL it has fetched.
     */
    private JButton getBrowseFaxFileUrlButton() {
        if (browseFaxFileUrlButton == null) {
            browseFaxFileUrlButton = new JButton();
            browseFaxFileUrlButton.setText("browseFaxFileUrl");
            browseFaxFileUrlButton.setEnabled(false);
        }
        return browseFaxFileUrlButton;
    }

    private JButton getGetFaxFileButton() {
        if (getFaxFileButton == null) {
            getFaxFileButton = new JButton();
            getFaxFileButton.setText("getFaxFile");
        }
        return getFaxFileButton;
    }

    /**
     * Not editable, so it only shows the "faxFile" property.
     */
    private JTextField getFaxFileText() {
        if (faxFileText == null) {
            faxFileText = new JTextField();
            faxFileText.setEditable(false);
        }
        return faxFileText;
    }

    private JButton getOpenFaxFileButton() {
        if (openFaxFileButton == null) {
            openFaxFileButton = new JButton();
            // Unlike the browse button, it starts enabled, so a click before any file is fetched
            // still reaches the view model's listener.
            openFaxFileButton.setText("openFaxFile");
        }
        return openFaxFileButton;
    }

    private JScrollPane getTableScrollPane() {
        if (tableScrollPane == null) {
            tableScrollPane = new JScrollPane();
            // Building the scroll pane also builds the table, so the table exists once
            // getTableScrollPane has run in initComponents.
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
                // Holds no entries, matching the placeholder's zero columns, so getColumnClass has
                // nothing to return while this model is in place.
                Class<?>[] types = new Class<?>[] {};

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                    return types[columnIndex];
                }
            });
            // Whole rows are selected, never single cells, which fits the row-based selection the
            // view model keeps.
            table.setRowSelectionAllowed(true);
            table.setColumnSelectionAllowed(false);
            // This mode is set on the table's current default selection model; initBindings later
            // puts a different selection model in its place.
            table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Default renderers belong to the table, not the model, so this stays in effect after
            // setModel and applies to every column whose class is Date.
            table.setDefaultRenderer(Date.class, new DateCellRenderer());
        }
        return table;
    }

    /**
     * Follows the browse flag of the view model. The listener matches the view model's own
     * property name constant, the name it fires the flag with.
     */
    private final PropertyChangeListener enableBrowseFaxFileUrlButton = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent e) {
            if (FaxListViewModel.PROPERTY_BROWSE_URL_IS_ALLOWED.equals(e.getPropertyName())) {
                // Unboxes the new value, so the flag is expected to arrive as a non-null Boolean;
                // true enables the button and false disables it.
                getBrowseFaxFileUrlButton().setEnabled((Boolean) e.getNewValue());
            }
        }
    };

    /**
     * Call only once. Each call adds another listener to every button.
     */
    public void setViewModel(FaxListViewModel viewModel) {
        initBindings(viewModel);
    }

    private void initBindings(FaxListViewModel viewModel) {
        // Each button gets the view model's listener, so every click runs the view model's action;
        // the panel itself handles no clicks.
        getFaxListButton.addActionListener(viewModel.getGetFaxListActionListener());
        deleteFaxListEntryButton.addActionListener(viewModel.getDeleteFaxListEntryActionListener());
        deleteFaxListEntriesButton.addActionListener(viewModel.getDeleteFaxListEntriesActionListener());
        moveFaxListEntryButton.addActionListener(viewModel.getMoveFaxListEntryActionListener());
        moveFaxListEntriesButton.addActionListener(viewModel.getMoveFaxListEntriesActionListener());
        getFaxFileUrlButton.addActionListener(viewModel.getGetFaxFileUrlActionListener());
        browseFaxFileUrlButton.addActionListener(viewModel.getBrowseFaxFileUrlActionListener());
        getFaxFileButton.addActionListener(viewModel.getGetFaxFileActionListener());
        openFaxFileButton.addActionListener(viewModel.getOpenFaxFileActionListener());

        // The view model now holds this listener, and through it a reference to the panel, for as
        // long as it is registered.
        viewModel.addPropertyChangeListener(enableBrowseFaxFileUrlButton);

        // With change observation on, the adapter listens to the view model's property changes, so
        // each value model below updates its bound component when the view model fires that
        // property.
        BeanAdapter<FaxListViewModel> beanAdapter = new BeanAdapter<>(viewModel, true);

        // The choice list is fetched once here, while the selected item is read from and written
        // to folderRestriction through the adapter's value model.
        Bindings.bind(folderRestrictionCombo, new SelectionInList(viewModel.getFolderRestrictionValues(),
                beanAdapter.getValueModel("folderRestriction")));
        Bindings.bind(orderPropertyCombo, new SelectionInList(viewModel.getOrderPropertyValues(),
                beanAdapter.getValueModel("orderProperty")));
        Bindings.bind(orderDirectionCombo, new SelectionInList(viewModel.getOrderDirectionValues(),
                beanAdapter.getValueModel("orderDirection")));
        Bindings.bind(destinationFolderCombo, new SelectionInList(viewModel.getDestinationFolderValues(),
                beanAdapter.getValueModel("destinationFolder")));
        // The group choices are a bean property, so group events refresh this combo.
        Bindings.bind(groupRestrictionCombo, new SelectionInList(beanAdapter.getValueModel("groupRestrictionValues"),
                beanAdapter.getValueModel("groupRestriction")));

        // The field shows the Date read from receivedAfter, and a value committed in the field is
        // written back to that property.
        Bindings.bind(receivedAfterText, beanAdapter.getValueModel("receivedAfter"));
        Bindings.bind(receivedBeforeText, beanAdapter.getValueModel("receivedBefore"));
        // The Integer read from countOffset becomes the field's value and, with no formatter set,
        // also decides how typed text is parsed; committed edits go back to countOffset.
        Bindings.bind(countOffsetText, beanAdapter.getValueModel("countOffset"));
        Bindings.bind(countLimitText, beanAdapter.getValueModel("countLimit"));

        // Both fields only display: the view model sets faxFileUrl and faxFile, and the adapter
        // pushes each change into the text.
        Bindings.bind(faxFileUrlText, beanAdapter.getValueModel("faxFileUrl"));
        Bindings.bind(faxFileText, beanAdapter.getValueModel("faxFile"));

        // Replaces the placeholder model. Selected rows are kept in the view model's list, so the
        // entry actions work on the rows selected here.
        table.setModel(viewModel.getFaxListTableModel());
        // Comes after setModel because JTable clears the selection of its current selection model
        // when its model is replaced; in this order that clearing hits the old default selection
        // model instead of the view model's selected rows.
        table.setSelectionModel(new MultiListSelectionAdapter(viewModel.getSelectedRows()));
    }
}
