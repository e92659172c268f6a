/*
 * Builds a panel for fetching available module instances, subscribing to selected ones and
 * managing those subscriptions. It shows a search table above a subscription table, followed by a
 * block of action buttons. No constructor creates widgets. setViewModel stores the view model and
 * creates the buttons and tables through lazy getters, wiring each one to an action listener,
 * table model or selection model from ModuleInstanceViewModel. Only then does it run
 * initComponents to lay them out. The layout reads several fields directly, so that order is
 * required. Table selections go through MultiListSelectionAdapter instances built around row
 * objects taken from the view model.
 */
package de.bravaria.examples.uci30.swing.view;

import de.bravaria.examples.uci30.swing.view.binding.MultiListSelectionAdapter;
import de.bravaria.examples.uci30.swing.viewmodel.ModuleInstanceViewModel;

import javax.swing.GroupLayout;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class ModuleInstancePanel extends javax.swing.JPanel {
    private static final long serialVersionUID = 1L;

    private javax.swing.JButton getModuleInstancesButton;

    private javax.swing.JButton subscribeModuleInstancesButton;

    private javax.swing.JButton unsubscribeModuleInstancesButton;

    private javax.swing.JButton unsubscribeAllModuleInstancesButton;

    private javax.swing.JButton getSubscribedModuleInstancesButton;

    private javax.swing.JButton clearSubscriptionTableButton;

    private javax.swing.JButton activateModuleInstanceButton;

    private javax.swing.JButton deactivateModuleInstanceButton;

    private javax.swing.JTable searchTable;

    private javax.swing.JScrollPane searchTableScrollPane;

    private javax.swing.JTable subscriptionTable;

    private javax.swing.JScrollPane subscriptionTableScrollPane;

    /**
     * Set by initBindings, and null until setViewModel is called.
     */
    ModuleInstanceViewModel viewModel;

    /**
     * The panel has no widgets until this runs. A second call would add duplicate listeners and
     * build the layout again.
     */
    public void setViewModel(ModuleInstanceViewModel viewModel) {
        initBindings(viewModel);
    }

    /**
     * Every widget must already exist here. The horizontal group calls some getters, but it uses
     * subscribeModuleInstancesButton and the lower buttons as plain fields, which initBindings
     * created beforehand.
     */
    private void initComponents() {
        setMinimumSize(new java.awt.Dimension(570, 450));
        setPreferredSize(new java.awt.Dimension(570, 450));
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);

        // Automatic gaps are off, so adjacent components touch with no padding between them.
        layout.setAutoCreateGaps(false);
        layout.setAutoCreateContainerGaps(false);
        // @formatter:off
        layout.setHorizontalGroup(layout.createParallelGroup().addComponent(getModuleInstancesButton())
                .addComponent(getSearchTableScrollPane()).addComponent(subscribeModuleInstancesButton)
                .addComponent(getSubscriptionTableScrollPane())
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup().addComponent(unsubscribeAllModuleInstancesButton)
                                .addComponent(unsubscribeModuleInstancesButton))
                        .addGroup(layout.createParallelGroup().addComponent(activateModuleInstanceButton)
                                .addComponent(deactivateModuleInstanceButton))
                        .addGroup(layout.createParallelGroup().addComponent(clearSubscriptionTableButton)
                                .addComponent(getSubscribedModuleInstancesButton))));
        // linkSize without an axis gives the grouped components equal size on both axes. This
        // makes the four get, subscribe and unsubscribe buttons match, makes each remaining button
        // pair match, and makes the two scroll panes equally large.
        layout.linkSize(new java.awt.Component[]{getModuleInstancesButton, subscribeModuleInstancesButton,
                unsubscribeModuleInstancesButton, unsubscribeAllModuleInstancesButton});
        layout.linkSize(new java.awt.Component[]{activateModuleInstanceButton, deactivateModuleInstanceButton});
        layout.linkSize(new java.awt.Component[]{clearSubscriptionTableButton, getSubscribedModuleInstancesButton});
        // Both scroll pane fields are non-null here because the getters above created them while
        // building the horizontal group.
        layout.linkSize(new java.awt.Component[]{subscriptionTableScrollPane, searchTableScrollPane});

        // Vertically, the components stack from top to bottom and end in two rows of three
        // buttons. These rows line up with the three horizontal columns.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(getModuleInstancesButton()))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
                        getSearchTableScrollPane()))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
                        subscribeModuleInstancesButton))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
                        getSubscriptionTableScrollPane()))
                .addGroup(layout.createSequentialGroup()

                        .addGroup(layout.createParallelGroup().addComponent(unsubscribeAllModuleInstancesButton)
                                .addComponent(activateModuleInstanceButton)
                                .addComponent(clearSubscriptionTableButton))
                        .addGroup(layout.createParallelGroup().addComponent(unsubscribeModuleInstancesButton)
                                .addComponent(deactivateModuleInstanceButton)
                                .addComponent(getSubscribedModuleInstancesButton))

                ));

        // @formatter:on
        setSize(570, 450);
    }

    /**
     * Widget creation happens here through the getters. initComponents, called at the end, lays
     * out the widgets this method has created.
     */
    private void initBindings(ModuleInstanceViewModel viewModel) {
        this.viewModel = viewModel;
        getModuleInstancesButton().addActionListener(viewModel.getGetModuleInstances());
        subscribeModuleInstancesButton().addActionListener(viewModel.getSubscribeForModuleInstanceState());
        unsubscribeModuleInstancesButton().addActionListener(viewModel.getUnsubscribeFromModuleInstanceState());
        unsubscribeAllModuleInstancesButton()
                .addActionListener(viewModel.getUnsubscribeFromAllModuleInstanceState());
        activateModuleInstanceButton().addActionListener(viewModel.getActivateModuleInstanceState());
        deactivateModuleInstanceButton().addActionListener(viewModel.getDeactivateModuleInstanceState());
        getSubscribedModuleInstancesButton().addActionListener(viewModel.getGetSubscribedModuleInstanceUuids());
        clearSubscriptionTableButton().addActionListener(viewModel.getClearSubscriberList());

        // This replaces the model that setupTable installed with the view model's table model.
        getSearchTable().setModel(viewModel.getSearchedModuleInstancesModel());
        // The selection model must be replaced before the mode and listener are set; otherwise
        // they would attach to the discarded default model.
        getSearchTable().setSelectionModel(
                new MultiListSelectionAdapter(viewModel.getSelectedAvailableModuleInstanceRows()));
        getSearchTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getSearchTable().getSelectionModel().addListSelectionListener(
                viewModel.getSelectedAvailableModuleInstancesListSelectionListener());

        getSubscriptionTable().setModel(viewModel.getSubscribedModuleInstancesModel());
        getSubscriptionTable().setSelectionModel(
                new MultiListSelectionAdapter(viewModel.getSelectedSubscribedModuleInstanceRows()));
        getSubscriptionTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getSubscriptionTable().getSelectionModel().addListSelectionListener(
                viewModel.getSelectedSubscribedModuleInstancesListSelectionListener());

        // This runs last, so that every field the layout reads directly has been created.
        initComponents();
    }

    private javax.swing.JTable getSearchTable() {
        if (searchTable == null) {
            searchTable = new javax.swing.JTable();
            searchTable.setName("searchTable");
            // setupTable runs once per table, when the getter first creates it.
            setupTable(searchTable);
        }
        return searchTable;
    }

    private void setupTable(JTable table) {

        // The initial model has no rows, columns or column classes, and initBindings replaces it
        // right after the getter returns.
        table.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}) {

            private static final long serialVersionUID = 1L;

            final Class<?>[] types = new Class<?>[]{};

            public Class<?> getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
        });
        // Row selection is on and column selection is off, so clicks select whole rows.
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        table.setSize(800, 200);
    }

    private javax.swing.JTable getSubscriptionTable() {
        if (subscriptionTable == null) {
            subscriptionTable = new javax.swing.JTable();
            subscriptionTable.setName("subscriptionTable");
            setupTable(subscriptionTable);
        }
        return subscriptionTable;
    }

    /**
     * The viewport gets the searchTable field rather than calling getSearchTable, so the table
     * must already exist when this getter first runs. initBindings creates it earlier.
     */
    private javax.swing.JScrollPane getSearchTableScrollPane() {
        if (searchTableScrollPane == null) {
            searchTableScrollPane = new javax.swing.JScrollPane();
            searchTableScrollPane.setName("searchTableScrollPane");
            searchTableScrollPane.setMinimumSize(new java.awt.Dimension(800, 200));
            searchTableScrollPane.setPreferredSize(new java.awt.Dimension(800, 200));
            searchTableScrollPane.setViewportView(searchTable);
        }
        return searchTableScrollPane;
    }

    /**
     * As with the search pane, subscriptionTable must already exist. initBindings creates it
     * before initComponents calls this getter.
     */
    private javax.swing.JScrollPane getSubscriptionTableScrollPane() {
        if (subscriptionTableScrollPane == null) {
            subscriptionTableScrollPane = new javax.swing.JScrollPane();
            subscriptionTableScrollPane.setName("subscriptionTableScrollPane");
            subscriptionTableScrollPane.setMinimumSize(new java.awt.Dimension(800, 200));
            subscriptionTableScrollPane.setPreferredSize(new java.awt.Dimension(800, 200));
            subscriptionTableScrollPane.setViewportView(subscriptionTable);
        }
        return subscriptionTableScrollPane;
    }

    private javax.swing.JButton clearSubscriptionTableButton() {
        if (clearSubscriptionTableButton == null) {
            clearSubscriptionTableButton = new javax.swing.JButton();
            clearSubscriptionTableButton.setName("clearSubscriptionTableButton");
            clearSubscriptionTableButton.setText("Clear List");
        }
        return clearSubscriptionTableButton;
    }

    private javax.swing.JButton getSubscribedModuleInstancesButton() {
        if (getSubscribedModuleInstancesButton == null) {
            getSubscribedModuleInstancesButton = new javax.swing.JButton();
            getSubscribedModuleInstancesButton.setName("getSubscribedModuleInstancesButton");
            getSubscribedModuleInstancesButton.setText("Get Subscribed Module Instances");
        }
        return getSubscribedModuleInstancesButton;
    }

    private javax.swing.JButton activateModuleInstanceButton() {
        if (activateModuleInstanceButton == null) {
            activateModuleInstanceButton = new javax.swing.JButton();
            activateModuleInstanceButton.setName("activateModuleInstanceButton");
            activateModuleInstanceButton.setText("Activate selected");
        }
        return activateModuleInstanceButton;
    }

    private javax.swing.JButton deactivateModuleInstanceButton() {
        if (deactivateModuleInstanceButton == null) {
            deactivateModuleInstanceButton = new javax.swing.JButton();
            deactivateModuleInstanceButton.setName("deactivateModuleInstanceButton");
            deactivateModuleInstanceButton.setText("Deactivate selected");
        }
        return deactivateModuleInstanceButton;
    }

    private javax.swing.JButton unsubscribeAllModuleInstancesButton() {
        if (unsubscribeAllModuleInstancesButton == null) {
            unsubscribeAllModuleInstancesButton = new javax.swing.JButton();
            unsubscribeAllModuleInstancesButton.setName("unsubscribeAllModuleInstancesButton");
            unsubscribeAllModuleInstancesButton.setText("Unsubscribe all");
        }
        return unsubscribeAllModuleInstancesButton;
    }

    private javax.swing.JButton unsubscribeModuleInstancesButton() {
        if (unsubscribeModuleInstancesButton == null) {
            unsubscribeModuleInstancesButton = new javax.swing.JButton();
            unsubscribeModuleInstancesButton.setName("unsubscribeModuleInstancesButton");
            unsubscribeModuleInstancesButton.setText("Unsubscribe selected");
        }
        return unsubscribeModuleInstancesButton;
    }

    /**
     * Like the other button getters, this creates the button once and returns the same instance on
     * later calls. initBindings and initComponents therefore share one button.
     */
    private javax.swing.JButton getModuleInstancesButton() {
        if (getModuleInstancesButton == null) {
            getModuleInstancesButton = new javax.swing.JButton();
            getModuleInstancesButton.setName("getModuleInstancesButton");
            getModuleInstancesButton.setText("Get available ModuleInstances");
        }
        return getModuleInstancesButton;
    }

    private javax.swing.JButton subscribeModuleInstancesButton() {
        if (subscribeModuleInstancesButton == null) {
            subscribeModuleInstancesButton = new javax.swing.JButton();
            subscribeModuleInstancesButton.setName("subscribeModuleInstancesButton");
            subscribeModuleInstancesButton.setText("Subscribe selected");
        }
        return subscribeModuleInstancesButton;
    }

}
