/*
 * One round trip with the session loads the available module instances, subscribes to one and
 * activates and deactivates it. It then unsubscribes, checking the table rows and the property
 * change events that the state changes fire. Two further tests give the constructor null and feed
 * the selection listeners only. Selections reach the listeners through a
 * DefaultListSelectionModel, built by select as a table would.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultListSelectionModel;

import org.junit.jupiter.api.Test;

/**
 * The module instance job through the module instance view model against the stand-in, and the
 * view model's rule for the selected rows.
 */
public class ModuleInstanceViewModelTest {

    private static final ActionEvent CLICK = new ActionEvent("test", ActionEvent.ACTION_PERFORMED, "click");

    @Test
    public void subscribedModuleIsActivatedAndItsStateEventShows() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            ModuleInstanceViewModel viewModel = session.demo.getModuleViewModel();
            ModuleInstanceTableModel available = viewModel.getSearchedModuleInstancesModel();
            ModuleInstanceTableModel subscribed = viewModel.getSubscribedModuleInstancesModel();
            // Events are added while await reads the list; a CopyOnWriteArrayList allows both at
            // the same time.
            List<Object> statusEvents = new CopyOnWriteArrayList<>();
            // Only the new value of each property change is kept, so activation and deactivation
            // should leave true and then false.
            viewModel.addPropertyChangeListener(e -> statusEvents.add(e.getNewValue()));
            viewModel.getGetModuleInstances().actionPerformed(CLICK);
            // There is no await here, so the load must have filled the table when the action
            // returns.
            assertEquals(2, available.getRowCount());
            // Subscribe acts on the selected rows of the available table, so row 0 is selected
            // first.
            select(viewModel.getSelectedAvailableModuleInstancesListSelectionListener(), 0, 0);
            viewModel.getSubscribeForModuleInstanceState().actionPerformed(CLICK);
            assertEquals(1, subscribed.getRowCount());
            // Column 0 holds the name and column 2 the active flag, which starts false.
            assertEquals("Night service", subscribed.getValueAt(0, 0));
            assertEquals(false, subscribed.getValueAt(0, 2));

            // Activate and deactivate act on the selected subscribed rows, so row 0 of that table
            // is selected.
            select(viewModel.getSelectedSubscribedModuleInstancesListSelectionListener(), 0, 0);
            viewModel.getActivateModuleInstanceState().actionPerformed(CLICK);
            session.await(() -> statusEvents.equals(List.of(true)));
            assertEquals(true, subscribed.getValueAt(0, 2));
            viewModel.getDeactivateModuleInstanceState().actionPerformed(CLICK);
            session.await(() -> statusEvents.equals(List.of(true, false)));

            viewModel.getUnsubscribeFromModuleInstanceState().actionPerformed(CLICK);
            // Reloading the subscribed uuids shows that the unsubscribe reached the server,
            // leaving no rows.
            viewModel.getGetSubscribedModuleInstanceUuids().actionPerformed(CLICK);
            assertEquals(0, subscribed.getRowCount());
        }
    }

    @Test
    public void selectingUpwardsSelectsTheWholeRange() {
        ModuleInstanceViewModel viewModel = new ModuleInstanceViewModel(null);
        // Anchor 3 and lead 1 select rows 1 to 3; the rows come back in ascending order, and the
        // other table's selection stays empty.
        select(viewModel.getSelectedAvailableModuleInstancesListSelectionListener(), 3, 1);
        assertEquals(List.of(1, 2, 3), viewModel.getSelectedAvailableModuleInstanceRows());
        assertEquals(List.of(), viewModel.getSelectedSubscribedModuleInstanceRows());
    }

    @Test
    public void rowsLeftOutOfASelectionAreNotSelected() {
        ModuleInstanceViewModel viewModel = new ModuleInstanceViewModel(null);
        DefaultListSelectionModel selection = new DefaultListSelectionModel();
        selection.addListSelectionListener(viewModel.getSelectedSubscribedModuleInstancesListSelectionListener());
        // Two separate intervals select rows 0 and 2, and row 1 between them must not be listed.
        selection.setSelectionInterval(0, 0);
        selection.addSelectionInterval(2, 2);
        assertEquals(List.of(0, 2), viewModel.getSelectedSubscribedModuleInstanceRows());
    }

    /**
     * Selects as a table's selection model does when the user drags from anchor to lead.
     */
    private static void select(javax.swing.event.ListSelectionListener listener, int anchor, int lead) {
        // Each call uses a new selection model, so earlier selections do not carry over.
        DefaultListSelectionModel selection = new DefaultListSelectionModel();
        selection.addListSelectionListener(listener);
        selection.setSelectionInterval(anchor, lead);
    }
}
