package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciModuleInstanceEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciModuleInstanceRequests;
import de.bravaria.integration.uci.java.v30.types.ModuleInstance;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("UnusedDeclaration")
public class ModuleInstanceViewModel implements UciModuleInstanceEvents {
    /**
     * Stays null until setUciServiceRequests runs. Every do method dereferences it and catches
     * only UciException, so calling one earlier throws NullPointerException.
     */
    private UciModuleInstanceRequests modulesRequests;
    private final GeneralViewTasks generalViewTasks;
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    public static final String PROPERTY_MODULE_INSTANCE_STATUS = "moduleInstanceStatus";
    ModuleInstanceTableModel searchedModuleInstances = new ModuleInstanceTableModel();
    ModuleInstanceTableModel subscribedModuleInstances = new ModuleInstanceTableModel();

    public List<Integer> getSelectedSubscribedModuleInstanceRows() {
        return selectedSubscribedModuleInstanceRows;
    }

    public List<Integer> getSelectedAvailableModuleInstanceRows() {
        return selectedAvailableModuleInstanceRows;
    }

    /**
     * Both lists are replaced on every selection change, never mutated. A reference taken earlier
     * from a getter keeps showing the old selection.
     */
    List<Integer> selectedSubscribedModuleInstanceRows = new ArrayList<>();
    List<Integer> selectedAvailableModuleInstanceRows = new ArrayList<>();

    /**
     * @param generalViewTasks general view tasks to show messages
     */
    public ModuleInstanceViewModel(GeneralViewTasks generalViewTasks) {
        this.generalViewTasks = generalViewTasks;
    }

    /**
     * Create this view models module requests and register for events.
     *
     * @param uciServiceRequests UCI 3.0 service request connection
     * @throws UciException if server call raised errors
     */
    public void setUciServiceRequests(UciServiceRequests uciServiceRequests) throws UciException {
        // Requests are fetched before events are subscribed, because moduleInstanceRemoved calls
        // doGetSubscribedModuleInstanceUuids, which needs modulesRequests.
        modulesRequests = uciServiceRequests.getRequests(UciModuleInstanceRequests.class);
        uciServiceRequests.subscribeEventsAsync(this, UciModuleInstanceEvents.class);
    }


    /**
     * register a property change listener of this class
     *
     * @param listener property change listener to add
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * remove a property change listener of this class
     *
     * @param listener property change listener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }


    /**
     * called when a module instance state changes
     *
     * @param state changed module instance state
     */
    @Override
    public void moduleInstanceStateChanged(ModuleInstance state) {
        // updateModuleInstance hands back the previous active flag. PropertyChangeSupport fires
        // nothing when old and new values are equal and non-null, so listeners only hear real
        // changes. isActive() must not be null, or booleanValue throws.
        var oldStatus = subscribedModuleInstances.updateModuleInstance(state);
        changeSupport.firePropertyChange(PROPERTY_MODULE_INSTANCE_STATUS, oldStatus, state.isActive().booleanValue());
    }

    /**
     * called when a module instance no longer exists on server
     *
     * @param moduleInstanceUUID UUID of deleted module instance
     */
    @Override
    public void moduleInstanceRemoved(String moduleInstanceUUID) {
        // The instance is looked up before removal so its name is still there for the message.
        // UUIDs not in the subscribed table are ignored.
        var moduleInstance = subscribedModuleInstances.getModuleInstance(moduleInstanceUUID);
        if (moduleInstance != null) {
            subscribedModuleInstances.removeModuleInstances(List.of(moduleInstanceUUID));
            // After the local removal, the whole subscribed table is rebuilt from the server.
            doGetSubscribedModuleInstanceUuids();
            generalViewTasks.displayInfo("Module instance deleted", "The Module instance " + moduleInstance.getInstanceName() + " was removed from the Server");
        }

    }

    /**
     * called when a module instance deleted all subscriptions due to revoked permissions
     */
    @Override
    public void moduleSubscriptionsTerminated() {
        // Only the local table is cleared; no unsubscribe request is sent.
        subscribedModuleInstances.clear();
        generalViewTasks.displayInfo("Subscriptions terminated", "Module Instance subscriptions were terminated due to revoked permission(s).");
    }

    /**
     * get the selectedAvailableModuleInstancesListSelectionListener
     *
     * @return the selectedAvailableModuleInstancesListSelectionListener
     */
    public ListSelectionListener getSelectedAvailableModuleInstancesListSelectionListener() {
        return selectedAvailableModuleInstancesListSelectionListener;
    }

    /**
     * called when the selection changes to store the selected rows of the list
     */
    ListSelectionListener selectedAvailableModuleInstancesListSelectionListener = (e -> selectedAvailableModuleInstanceRows = getSelectedRows(e));

    /**
     * Lists every selected index in ascending order, so non-adjacent selections keep their gaps
     * and an empty selection gives an empty list. The event source must be a
     * DefaultListSelectionModel, or the cast throws ClassCastException.
     */
    private static List<Integer> getSelectedRows(ListSelectionEvent e) {
        var m = (DefaultListSelectionModel) e.getSource();
        return Arrays.stream(m.getSelectedIndices()).boxed().collect(Collectors.toList());
    }


    /**
     * get the selectedSubscribedModuleInstancesListSelectionListener
     *
     * @return the selectedSubscribedModuleInstancesListSelectionListener
     */
    public ListSelectionListener getSelectedSubscribedModuleInstancesListSelectionListener() {
        return selectedSubscribedModuleInstancesListSelectionListener;
    }

    /**
     * called when the selection changes to store the selected rows of the list
     */
    ListSelectionListener selectedSubscribedModuleInstancesListSelectionListener = (e -> selectedSubscribedModuleInstanceRows = getSelectedRows(e));

    /**
     * get the searchedModuleInstances
     *
     * @return the searchedModuleInstances
     */
    public ModuleInstanceTableModel getSearchedModuleInstancesModel() {
        return searchedModuleInstances;
    }

    /**
     * get the subscribedModuleInstances
     *
     * @return the subscribedModuleInstances
     */
    public ModuleInstanceTableModel getSubscribedModuleInstancesModel() {
        return subscribedModuleInstances;
    }

    /**
     * get module instances
     */
    public void doGetModuleInstances() {
        try {
            // The list is fetched before clearing, so a failed fetch leaves the table as it was.
            var moduleInstances = modulesRequests.getModuleInstances();
            searchedModuleInstances.clear();
            searchedModuleInstances.addModuleInstances(moduleInstances);
        } catch (UciException e) {
            e.printStackTrace();
            generalViewTasks.displayInfo("Error", "Module instances could not be fetched: " + e.getMessage());
        }
    }

    /**
     * (de) activate subscribed module instances
     *
     * @param selectedRows selected Rows
     * @param activate     true, if modules are to be activated
     */
    public void doSetModuleInstanceState(List<Integer> selectedRows, Boolean activate) {
        try {
            // Column 1 of the subscribed table holds the instance UUID. Rows are indexes into that
            // table as it stands at click time.
            modulesRequests.setModuleInstanceState(selectedRows.stream()
                    .map(row -> (String) getSubscribedModuleInstancesModel().getValueAt(row, 1)).collect(Collectors.toList()), activate);
        } catch (UciException e) {
            e.printStackTrace();
            generalViewTasks.displayInfo("Error", "Module instance state could not be changed: " + e.getMessage());
        }
    }


    /**
     * subscribe for the state of the module instances selected in the searchedModuleInstances list
     *
     * @param rows current selected rows
     */
    public void doSubscribeForModuleInstanceState(List<Integer> rows) {
        try {
            // Here column 1 is read from the searched table, and the instances the server returns
            // are added to the subscribed table.
            var moduleInstances = new ArrayList<>(modulesRequests.subscribeForModuleInstanceState(rows.stream()
                    .map(row -> (String) getSearchedModuleInstancesModel().getValueAt(row, 1)).collect(Collectors.toList())));
            subscribedModuleInstances.addModuleInstances(moduleInstances);
        } catch (UciException e) {
            e.printStackTrace();
        }
    }

    /**
     * get all subscribed module instances -> subscribedModuleInstances model
     */
    public void doGetSubscribedModuleInstanceUuids() {
        try {
            // Both lists are fetched before clearing, so a failed call leaves the old table
            // contents in place. Only instances the server lists and whose UUID is subscribed end
            // up in the table.
            var instances = modulesRequests.getModuleInstances();
            var subscribedModuleInstanceUuids = new ArrayList<>(modulesRequests.getSubscribedModuleInstanceUuids());
            subscribedModuleInstances.clear();
            subscribedModuleInstances.addModuleInstances(instances.stream()
                    .filter(i -> subscribedModuleInstanceUuids.contains(i.getInstanceUUID())).collect(Collectors.toList()));
        } catch (UciException e) {
            e.printStackTrace();
        }
    }

    public void doUnsubscribeFromModuleInstanceState(List<Integer> rows) {
        try {
            // The table changes only after the server call returns without UciException; on
            // failure it keeps its rows.
            List<String> moduleInstanceUUIDs = rows.stream().map(row -> (String) getSubscribedModuleInstancesModel().getValueAt(row, 1)).collect(Collectors.toList());
            modulesRequests.unsubscribeFromModuleInstanceState(moduleInstanceUUIDs);
            subscribedModuleInstances.removeModuleInstances(moduleInstanceUUIDs);
        } catch (UciException e) {
            e.printStackTrace();
        }
    }

    public void doUnsubscribeFromAllModuleInstanceState() {
        try {
            // Cleared only after the server call succeeds; on UciException the table stays as it
            // was.
            modulesRequests.unsubscribeFromAllModuleInstanceState();
            subscribedModuleInstances.clear();
        } catch (UciException e) {
            e.printStackTrace();
        }
    }

    /**
     * remove elements from subscriberlist
     */
    public void doClearSubscriberList() {
        // Only the local table is emptied. Server subscriptions remain, and state events for those
        // instances can still arrive.
        subscribedModuleInstances.clear();
    }


    /**
     * get the clearSubscriberList
     *
     * @return clearSubscriberList
     */
    public ActionListener getClearSubscriberList() {
        return clearSubscriberList;
    }

    /**
     * get the getModuleInstances
     *
     * @return getModuleInstances
     */
    public ActionListener getGetModuleInstances() {
        return getModuleInstances;
    }

    /**
     * get the activateModuleInstanceState
     *
     * @return activateModuleInstanceState
     */
    public ActionListener getActivateModuleInstanceState() {
        return activateModuleInstanceState;
    }

    /**
     * get the deactivateModuleInstanceState
     *
     * @return deactivateModuleInstanceState
     */
    public ActionListener getDeactivateModuleInstanceState() {
        return deactivateModuleInstanceState;
    }

    /**
     * get the subscribeForModuleInstanceState
     *
     * @return subscribeForModuleInstanceState
     */
    public ActionListener getSubscribeForModuleInstanceState() {
        return subscribeForModuleInstanceState;
    }

    /**
     * get the getSubscribedModuleInstanceUuids
     *
     * @return getSubscribedModuleInstanceUuids
     */
    public ActionListener getGetSubscribedModuleInstanceUuids() {
        return getSubscribedModuleInstanceUuids;
    }

    /**
     * get the unsubscribeFromModuleInstanceState
     *
     * @return unsubscribeFromModuleInstanceState
     */
    public ActionListener getUnsubscribeFromModuleInstanceState() {
        return unsubscribeFromModuleInstanceState;
    }

    /**
     * get the unsubscribeFromAllModuleInstanceState
     *
     * @return unsubscribeFromAllModuleInstanceState
     */
    public ActionListener getUnsubscribeFromAllModuleInstanceState() {
        return unsubscribeFromAllModuleInstanceState;
    }


    /**
     * Each listener reads the selection field when clicked, not when created, so it always sees
     * the latest replacement list.
     */
    private final ActionListener clearSubscriberList = e -> doClearSubscriberList();

    private final ActionListener activateModuleInstanceState = e -> doSetModuleInstanceState(selectedSubscribedModuleInstanceRows, true);

    private final ActionListener deactivateModuleInstanceState = e -> doSetModuleInstanceState(selectedSubscribedModuleInstanceRows, false);

    private final ActionListener subscribeForModuleInstanceState = e -> doSubscribeForModuleInstanceState(selectedAvailableModuleInstanceRows);

    private final ActionListener getSubscribedModuleInstanceUuids = e -> doGetSubscribedModuleInstanceUuids();

    private final ActionListener unsubscribeFromModuleInstanceState = e -> doUnsubscribeFromModuleInstanceState(selectedSubscribedModuleInstanceRows);

    private final ActionListener unsubscribeFromAllModuleInstanceState = e -> doUnsubscribeFromAllModuleInstanceState();

    private final ActionListener getModuleInstances = e -> doGetModuleInstances();

}
