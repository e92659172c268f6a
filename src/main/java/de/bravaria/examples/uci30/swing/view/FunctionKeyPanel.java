/*
 * Builds a Swing panel of search fields, action buttons, a search-id list, an image label and two
 * tables, then wires them to a FunctionKeyViewModel through JGoodies Binding. The constructor
 * creates and lays out every component through lazily creating getters. setViewModel must come
 * after construction, because the bindings use the component fields directly and those are only
 * non-null once the getters have run. Button clicks go straight to action listeners supplied by
 * the view model. Text fields, table and list selections, the image and the search type are held
 * in value models that track view model properties. Each call to setViewModel adds a further set
 * of listeners and replaces the table and list models.
 */
package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.RadioButtonAdapter;
import com.jgoodies.binding.adapter.SingleListSelectionAdapter;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueHolder;

import de.bravaria.examples.uci30.swing.viewmodel.FunctionKeyViewModel;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.dyno.visual.swing.layouts.Bilateral;
import org.dyno.visual.swing.layouts.Constraints;
import org.dyno.visual.swing.layouts.GroupLayout;
import org.dyno.visual.swing.layouts.Leading;

public class FunctionKeyPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private JTable table;
    private JScrollPane tableScrollPane;
    private JButton getFunctionKeysButton;
    private JButton pressFunctionKeyButton;
    private JButton getCallInfoForKeyButton;
    private JButton getContactInfoForKeyButton;
    private JButton getRedirectSettingsForKeyButton;
    private JLabel imageLabel;
    private JButton getImageForKeyButton;
    private JTable searchResultTable;
    private JScrollPane searchResultScrollPane;
    private JScrollPane searchIdsScrollPane;
    private JList searchIdsList;
    private JButton terminateSearchRequestButton;
    private JButton searchFunctionKeysButton;
    private JTextField searchIdText;
    private JTextField searchTermText;
    private JLabel searchTermLabel;
    private JLabel searchIdLabel;
    private JLabel keyTableLabel;
    private JLabel searchTableLabel;
    /**
     * Holds the currently chosen SearchType shared by the four radio buttons; it starts at TERM
     * and is forwarded to the view model by a listener added in initBindings.
     */
    private ValueHolder searchTypeSelectionModel;

    private static final String PREFERRED_LOOK_AND_FEEL = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";

    public FunctionKeyPanel() {
        initComponents();
    }

    /**
     * Each component is placed with Constraints built from a horizontal then a vertical placement,
     * and calling its getter here is what creates the component and stores it in its field.
     */
    private void initComponents() {

        // Set panel properties
        setMinimumSize(new Dimension(570, 450));
        setPreferredSize(new Dimension(570, 450));
        setLayout(new GroupLayout());
        // Add components to panel
        add(getSearchIdLabel(), new Constraints(new Leading(10, 100, 6), new Leading(10, 6, 6)));
        add(getSearchTermLabel(), new Constraints(new Leading(10, 100, 6), new Leading(40, 6, 6)));
        add(getSearchIdText(), new Constraints(new Leading(120, 150, 6, 6), new Leading(10, 6, 6)));
        add(getSearchTermText(), new Constraints(new Leading(120, 150, 6, 6), new Leading(40, 6, 6)));
        add(getSearchIdsScrollPane(), new Constraints(new Leading(10, 150, 6, 6), new Leading(80, 130, 6, 6)));
        add(getSearchFunctionKeysButton(), new Constraints(new Leading(280, 100, 6, 6), new Leading(10, 6, 6)));
        add(getGetFunctionKeysButton(), new Constraints(new Leading(400, 100, 6, 6), new Leading(10, 6, 6)));
        add(getTerminateSearchRequestButton(), new Constraints(new Leading(280, 100, 6, 6), new Leading(40, 6, 6)));
        add(getGetCallInfoForKeyButton(), new Constraints(new Leading(400, 100, 6, 6), new Leading(40, 6, 6)));
        add(getPressFunctionKeyButton(), new Constraints(new Leading(520, 100, 6, 6), new Leading(10, 6, 6)));
        add(getGetContactInfoForKeyButton(), new Constraints(new Leading(520, 100, 6, 6), new Leading(40, 6, 6)));
        add(getGetRedirectSettingsForKeyButton(), new Constraints(new Leading(650, 100, 6, 6), new Leading(10, 6, 6)));
        add(getGetImageForKeyButton(), new Constraints(new Leading(650, 100, 6, 6), new Leading(40, 6, 6)));
        add(getImageLabel(), new Constraints(new Leading(760, 58, 186, 186), new Leading(10, 58, 6, 6)));
        add(getSearchTableLabel(), new Constraints(new Leading(180, 100, 6), new Leading(100, 6, 6)));
        // The Bilateral horizontal constraint ties the scroll pane to both the left and right
        // edges, so the search-result table widens with the panel; the key table below is placed
        // the same way.
        add(getSearchResultScrollPane(),
                new Constraints(new Bilateral(180, 10, 500), new Leading(120, 130, 6, 6)));
        add(getKeyTableLabel(), new Constraints(new Leading(10, 100, 6), new Leading(260, 6, 6)));
        add(getTableScrollPane(), new Constraints(new Bilateral(10, 10, 500), new Leading(290, 150, 6, 6)));

        // Set before any listener is attached, so this initial TERM value is not reported to the
        // view model; only later changes made through the radio buttons are.
        searchTypeSelectionModel = new ValueHolder();
        searchTypeSelectionModel.setValue(FunctionKeyViewModel.SearchType.TERM);

        // Each RadioButtonAdapter shows its button selected while the holder's value equals its
        // SearchType constant, and selecting the button writes that constant into the holder, so
        // sharing one holder makes the four buttons mutually exclusive without a ButtonGroup;
        // clicking "Email" stores EMAIL and deselects the other three.
        final JRadioButton radioButton1 = new JRadioButton("Term");
        final RadioButtonAdapter radioButtonAdapter1 =
                new RadioButtonAdapter(searchTypeSelectionModel, FunctionKeyViewModel.SearchType.TERM);
        radioButton1.setEnabled(true);
        radioButton1.setModel(radioButtonAdapter1);
        final JRadioButton radioButton2 = new JRadioButton("AccountId");
        final RadioButtonAdapter radioButtonAdapter2 =
                new RadioButtonAdapter(searchTypeSelectionModel, FunctionKeyViewModel.SearchType.ACCOUNTID);
        radioButton2.setModel(radioButtonAdapter2);
        final JRadioButton radioButton3 = new JRadioButton("JabberId");
        final RadioButtonAdapter radioButtonAdapter3 =
                new RadioButtonAdapter(searchTypeSelectionModel, FunctionKeyViewModel.SearchType.JABBERID);
        radioButton3.setModel(radioButtonAdapter3);
        final JRadioButton radioButton4 = new JRadioButton("Email");
        final RadioButtonAdapter radioButtonAdapter4 =
                new RadioButtonAdapter(searchTypeSelectionModel, FunctionKeyViewModel.SearchType.EMAIL);
        radioButton4.setModel(radioButtonAdapter4);

        add(radioButton1, new Constraints(new Leading(180, 100, 6, 6), new Leading(80, 6, 6)));
        add(radioButton2, new Constraints(new Leading(280, 100, 6, 6), new Leading(80, 6, 6)));
        add(radioButton3, new Constraints(new Leading(380, 100, 6, 6), new Leading(80, 6, 6)));
        add(radioButton4, new Constraints(new Leading(480, 100, 6, 6), new Leading(80, 6, 6)));

        setSize(570, 450);
    }

    /**
     * Like every component getter in this class, creates the component on the first call and
     * returns the cached instance afterwards; initComponents makes that first call.
     */
    private JLabel getSearchTableLabel() {
        if (searchTableLabel == null) {
            searchTableLabel = new JLabel();
            searchTableLabel.setText("fKey search:");
        }
        return searchTableLabel;
    }

    private JLabel getKeyTableLabel() {
        if (keyTableLabel == null) {
            keyTableLabel = new JLabel();
            keyTableLabel.setText("function keys:");
        }
        return keyTableLabel;
    }

    private JLabel getSearchIdLabel() {
        if (searchIdLabel == null) {
            searchIdLabel = new JLabel("searchId");
        }
        return searchIdLabel;
    }

    private JLabel getSearchTermLabel() {
        if (searchTermLabel == null) {
            searchTermLabel = new JLabel("searchTerm");
        }
        return searchTermLabel;
    }

    /**
     * The starting text is shown only until initBindings binds the field to the view model's
     * searchId property, after which it shows and edits that value.
     */
    private JTextField getSearchIdText() {
        if (searchIdText == null) {
            searchIdText = new javax.swing.JTextField("searchId");
        }
        return searchIdText;
    }

    private JTextField getSearchTermText() {
        if (searchTermText == null) {
            searchTermText = new javax.swing.JTextField("searchTerm");
        }
        return searchTermText;
    }

    /**
     * Starts with an empty DefaultListModel of strings so the list can be shown before a view
     * model is set; initBindings replaces both its list model and its selection model through a
     * SelectionInList binding.
     */
    private JList getSearchIdsList() {
        if (searchIdsList == null) {
            searchIdsList = new javax.swing.JList<>();
            javax.swing.DefaultListModel<String> listModel = new javax.swing.DefaultListModel<>();
            searchIdsList.setModel(listModel);
        }
        return searchIdsList;
    }

    private javax.swing.JScrollPane getSearchIdsScrollPane() {
        if (searchIdsScrollPane == null) {
            searchIdsScrollPane = new javax.swing.JScrollPane();
            searchIdsScrollPane.setViewportView(getSearchIdsList());
        }
        return searchIdsScrollPane;
    }

    private JTable getSearchResultTable() {
        if (searchResultTable == null) {
            searchResultTable = new JTable();
            // The model has no rows and no columns, so the table stays empty until initBindings
            // installs the view model's search-result model.
            searchResultTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}) {

                private static final long serialVersionUID = 1L;
                Class<?>[] types = new Class[] {};

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                    return types[columnIndex];
                }
            });
            // Both row and column selection are off, so this table shows results without
            // highlighting a selection, unlike the key table; mode 0 is
            // ListSelectionModel.SINGLE_SELECTION.
            searchResultTable.setRowSelectionAllowed(false);
            searchResultTable.setColumnSelectionAllowed(false);
            searchResultTable.getSelectionModel().setSelectionMode(0);
            // Columns whose class is Date are drawn by DateCellRenderer.
            searchResultTable.setDefaultRenderer(Date.class, new DateCellRenderer());
        }
        return searchResultTable;
    }

    private javax.swing.JScrollPane getSearchResultScrollPane() {
        if (searchResultScrollPane == null) {
            searchResultScrollPane = new javax.swing.JScrollPane();
            searchResultScrollPane.setMinimumSize(new Dimension(10, 10));
            searchResultScrollPane.setPreferredSize(new Dimension(300, 200));
            searchResultScrollPane.setViewportView(getSearchResultTable());
        }
        return searchResultScrollPane;
    }

    private JButton getGetImageForKeyButton() {
        if (getImageForKeyButton == null) {
            getImageForKeyButton = new JButton();
            getImageForKeyButton.setText("getImageForKey");
        }
        return getImageForKeyButton;
    }

    private JButton getTerminateSearchRequestButton() {
        if (terminateSearchRequestButton == null) {
            terminateSearchRequestButton = new JButton();
            terminateSearchRequestButton.setText("terminateSearchRequest");
        }
        return terminateSearchRequestButton;
    }

    private JButton getSearchFunctionKeysButton() {
        if (searchFunctionKeysButton == null) {
            searchFunctionKeysButton = new JButton();
            searchFunctionKeysButton.setText("searchFunctionKeys");
        }
        return searchFunctionKeysButton;
    }

    /**
     * The black border marks the image area even while no icon is set; initBindings later drives
     * the icon from the view model's image property.
     */
    private JLabel getImageLabel() {
        if (imageLabel == null) {
            imageLabel = new JLabel("Img", JLabel.CENTER);
            imageLabel.setBorder(BorderFactory.createLineBorder(Color.black));
        }
        return imageLabel;
    }

    private JButton getGetRedirectSettingsForKeyButton() {
        if (getRedirectSettingsForKeyButton == null) {
            getRedirectSettingsForKeyButton = new JButton();
            getRedirectSettingsForKeyButton.setText("getRedirectSettingsForKey");
        }
        return getRedirectSettingsForKeyButton;
    }

    private JButton getGetContactInfoForKeyButton() {
        if (getContactInfoForKeyButton == null) {
            getContactInfoForKeyButton = new JButton();
            getContactInfoForKeyButton.setText("getContactInfoForKey");
        }
        return getContactInfoForKeyButton;
    }

    private JButton getGetCallInfoForKeyButton() {
        if (getCallInfoForKeyButton == null) {
            getCallInfoForKeyButton = new JButton();
            getCallInfoForKeyButton.setText("getCallInfoForKey");
        }
        return getCallInfoForKeyButton;
    }

    private JButton getPressFunctionKeyButton() {
        if (pressFunctionKeyButton == null) {
            pressFunctionKeyButton = new JButton();
            pressFunctionKeyButton.setText("pressFunctionKey");
        }
        return pressFunctionKeyButton;
    }

    private JButton getGetFunctionKeysButton() {
        if (getFunctionKeysButton == null) {
            getFunctionKeysButton = new JButton();
            getFunctionKeysButton.setText("getFunctionKeys");
        }
        return getFunctionKeysButton;
    }

    /**
     * Uses the same empty model as the search-result table, but rows can be selected one at a time
     * (mode 0 is SINGLE_SELECTION); initBindings swaps in the view model's key table model and a
     * selection model bound to selectedRow.
     */
    private JTable getTable() {
        if (table == null) {
            table = new JTable();
            table.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}) {

                private static final long serialVersionUID = 1L;
                Class<?>[] types = new Class[] {

                };

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                    return types[columnIndex];
                }
            });
            table.setRowSelectionAllowed(true);
            table.setColumnSelectionAllowed(false);
            table.getSelectionModel().setSelectionMode(0);
            table.setDefaultRenderer(Date.class, new DateCellRenderer());
        }
        return table;
    }

    private JScrollPane getTableScrollPane() {
        if (tableScrollPane == null) {
            tableScrollPane = new JScrollPane();
            tableScrollPane.setMinimumSize(new Dimension(10, 10));
            tableScrollPane.setPreferredSize(new Dimension(570, 470));
            tableScrollPane.setViewportView(getTable());
        }
        return tableScrollPane;
    }

    /**
     * Must be called after construction; initBindings dereferences fields such as
     * pressFunctionKeyButton, table, searchIdsList and imageLabel, which initComponents has
     * filled.
     */
    public void setViewModel(final FunctionKeyViewModel viewModel) {
        initBindings(viewModel);
    }

    private void initBindings(final FunctionKeyViewModel viewModel) {
        // keep the search id list selection in sync with the selected search result row of the view model
        final PropertyChangeListener selectedRowListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                // Only this property name is handled; the event's new value is not used, and the
                // index is read back from the view model before being applied to the list.
                if (evt.getPropertyName().equals("selectedSearchResultRow")) {
                    searchIdsList.setSelectedIndex(viewModel.getSelectedSearchResultRow());
                }
            }
        };
        viewModel.addPropertyChangeListener(selectedRowListener);

        // bind buttons in button bar
        pressFunctionKeyButton.addActionListener(viewModel.getPressFunctionKeyActionListener());
        getFunctionKeysButton.addActionListener(viewModel.getGetFunctionKeysActionListener());
        getCallInfoForKeyButton.addActionListener(viewModel.getGetCallInfoForKeysActionListener());
        getContactInfoForKeyButton.addActionListener(viewModel.getGetContactInfoForKeysActionListener());
        getRedirectSettingsForKeyButton.addActionListener(viewModel.getGetRedirectSettingsForKeysActionListener());
        getImageForKeyButton.addActionListener(viewModel.getGetImageForKeysActionListener());
        getTerminateSearchRequestButton().addActionListener(viewModel.getTerminateSearchRequestListener());
        getSearchFunctionKeysButton().addActionListener(viewModel.getSearchFunctionKeysListener());

        // bind table models to table
        final BeanAdapter<FunctionKeyViewModel> beanAdapter = new BeanAdapter<>(viewModel, true);
        // Replaces the empty model from getTable; the SingleListSelectionAdapter then maps the
        // table's single selected row index to the view model's selectedRow property and back.
        table.setModel(viewModel.getFunctionKeyTableModel());
        table.setSelectionModel(new SingleListSelectionAdapter(beanAdapter.getValueModel("selectedRow")));
        // String columns of the key table are drawn by a ToolTipCellRenderer built around the view
        // model's tool tip provider.
        table.setDefaultRenderer(String.class, new ToolTipCellRenderer(viewModel.getToolTipProvider()));
        searchResultTable.setModel(viewModel.getSearchResultTableModel());

        // bind search id property to view
        Bindings.bind(searchIdText, beanAdapter.getValueModel("searchId"));
        Bindings.bind(searchTermText, beanAdapter.getValueModel("searchTerm"));
        // Forwards each change of search type to the view model; the cast holds because in this
        // class only SearchType constants are ever written into the holder.
        searchTypeSelectionModel.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                viewModel.setSearchType((FunctionKeyViewModel.SearchType) evt.getNewValue());
            }
        });
        // The list shows the view model's searchResultList, and its selected element and index are
        // written to selectedSearchResult and selectedSearchResultRow; for example, selecting the
        // third entry stores that entry and index 2, and changes to those properties move the list
        // selection.
        Bindings.bind(searchIdsList,
                new SelectionInList(beanAdapter.getValueModel("searchResultList"), beanAdapter
                        .getValueModel("selectedSearchResult"), beanAdapter
                        .getValueModel("selectedSearchResultRow")));
        // The view model additionally receives the list's selection events directly.
        searchIdsList.addListSelectionListener(viewModel.getSearchResultListSelectionListener());
        // Copies the view model's image property into the label's icon now and on each later
        // change; the value must be an Icon or null, since it ends up in JLabel.setIcon.
        PropertyConnector.connectAndUpdate(beanAdapter.getValueModel("image"),
                imageLabel, "icon");
    }
}
