/*
 * Tests QueueViewModel and its agent and call table models. The session tests log in user1 and
 * have a second client over the direct transport call the queue number. They then drive the view
 * model on the Swing thread and wait for the server's events to reach the tables. Row and column
 * indexes follow the table models' column order. The remaining tests build the view model or one
 * table model alone and feed it events, to check which rows are kept, filtered, removed or
 * replaced.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import de.bravaria.integration.uci.java.v30.messages.requests.UciCallRequests;
import de.bravaria.integration.uci.java.v30.types.QueueAgentState;
import de.bravaria.integration.uci.java.v30.types.QueueStatistics;
import de.bravaria.integration.uci.java.v30.types.UciQueueCall;
import de.bravaria.integration.uci.java.v30.values.CallState;
import de.bravaria.integration.uci.java.v30.values.QueueCallState;
import de.bravaria.integration.uci.java.v30.values.TelephonyState;
import de.bravaria.integration.uci.v30.client.UciProxy;
import de.bravaria.integration.uci.v30.client.UciProxyFactory;
import de.bravaria.integration.uci.v30.client.transport.direct.DirectUcpTransportFactory;

/**
 * The queue job (Queue tab) through the queue view model against the stand-in: the queue of the
 * world file (Hotline, account 500, number 500, agents User One and User Two), a caller waiting
 * in it and grabbed; then the rules of the view model and its table models.
 */
public class QueueViewModelTest {

    /**
     * Delivers a press with the listener itself as source and no command string.
     */
    private static void press(ActionListener listener) {
        listener.actionPerformed(new ActionEvent(listener, ActionEvent.ACTION_PERFORMED, null));
    }

    /**
     * Runs the block on the Swing event thread and blocks until it is done; an exception thrown
     * there comes back wrapped in InvocationTargetException.
     */
    private static void swing(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * User Two calls the queue's number from his phone.
     */
    private static void userTwoCallsTheQueue(StandInSession session) throws Exception {
        // Opens the server's direct transport so a second client can log in beside the HTTP
        // session.
        session.standIn.startDirect();
        UciProxy other = UciProxyFactory.createWithTransportFactory(new DirectUcpTransportFactory("queue-test")).createUciProxy("user2", "secret2");
        other.connect();
        try {
            // The placing client disconnects right after this, and the tests still expect the call
            // to wait in the queue.
            other.getRequests(UciCallRequests.class).placeCallWithPhone("phone-102", "500", null);
        }
        finally {
            other.disconnect();
        }
    }

    @Test
    public void callerWaitingInTheQueueIsShownAndGrabbedOntoTheAgentsPhone() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            QueueViewModel queues = session.demo.getQueueViewModel();
            TableModel calls = queues.getQueueCallTableModel();
            userTwoCallsTheQueue(session);
            swing(() -> {
                press(queues.getGetQueueSettingsActionListener());
                // The get press and the selection run in the same Swing task, so row 0 exists when
                // it is selected and Hotline's agents and counters are shown afterwards.
                queues.setSelectedRowQueue(0);
            });
            assertEquals("Hotline", queues.getQueueSettingsTableModel().getValueAt(0, 0));
            TableModel agents = queues.getQueueAgentTableModel();
            assertEquals(2, agents.getRowCount());
            // Column 7 is the agent's telephony state; row 1 is the second agent listed.
            assertEquals(TelephonyState.BUSY, agents.getValueAt(1, 7));
            // User Two is busy with his call, so only User One is free
            assertEquals("Callers: 1", queues.getCallersInQueue());
            assertEquals("Free Agents: 1", queues.getFreeAgentsInQueue());
            // Queue calls arrive as events, so the row count is awaited. Column 2 is the caller's
            // number, and column 6 names both agents while the call waits.
            session.await(() -> calls.getRowCount() == 1);
            assertEquals("User Two", calls.getValueAt(0, 1));
            assertEquals("102", calls.getValueAt(0, 2));
            assertEquals("User One, User Two", calls.getValueAt(0, 6));

            swing(() -> {
                queues.setSelectedRowCaller(0);
                press(queues.getGrabQueueCallerButtonListener());
            });
            // The state column and the callers counter both change through later events, so they
            // are awaited together.
            session.await(() -> calls.getValueAt(0, 3) == QueueCallState.connected && "Callers: 0".equals(queues.getCallersInQueue()));
            // Once connected, column 6 narrows to the one agent who took the call, and no agent is
            // free: user2 is busy on his own call and user1 now has the caller.
            assertEquals("User One", calls.getValueAt(0, 6));
            assertEquals("Free Agents: 0", queues.getFreeAgentsInQueue());
            // The call view model's table shows the logged-in user's calls, so the grabbed call
            // must appear there as connected, from 102.
            CallTableModel phone = (CallTableModel) session.demo.getCallViewModel().getCallTableModel();
            session.await(() -> phone.getRowCount() == 1 && phone.getCall(0).getState() == CallState.CONNECTED);
            assertEquals("102", phone.getCall(0).getCallerNumber());
        }
    }

    @Test
    public void selectingAQueueLeavesTheCallerSelectionAlone() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            QueueViewModel queues = session.demo.getQueueViewModel();
            List<String> changed = new ArrayList<String>();
            // Collects only the names of the properties fired, in the order they fire.
            queues.addPropertyChangeListener(event -> changed.add(event.getPropertyName()));
            swing(() -> {
                press(queues.getGetQueueSettingsActionListener());
                queues.setSelectedRowQueue(0);
            });
            assertTrue(changed.contains(QueueViewModel.PROPERTY_SELECTED_ROW_QUEUE));
            assertFalse(changed.contains(QueueViewModel.PROPERTY_SELECTED_ROW_CALLER));
        }
    }

    @Test
    public void statisticsOfAQueueNotSelectedAreNotShown() {
        // With no queue selected, statistics for queue id 1 reporting 3 callers leave the counter
        // at its initial Callers: 0.
        QueueViewModel queues = new QueueViewModel();
        QueueStatistics statistics = new QueueStatistics();
        statistics.setId(1);
        statistics.setCallersInQueue(3);
        queues.queueStatisticsEvent(statistics);
        assertEquals("Callers: 0", queues.getCallersInQueue());
    }

    /**
     * Builds a queue call with only the id, the queue account and the state set, which are the
     * fields the call table filters and keys on.
     */
    private static UciQueueCall queueCall(String callId, int queueAccountId, QueueCallState state) {
        UciQueueCall call = new UciQueueCall();
        call.setCallId(callId);
        call.setQueueAccountId(queueAccountId);
        call.setState(state);
        return call;
    }

    @Test
    public void callTableShowsTheSelectedQueuesCallsUntilTheyExit() {
        QueueCallTableModel table = new QueueCallTableModel(new QueueViewModel());
        table.setSelectedQueueId(500);
        // c1 belongs to queue 500 and is shown; c2 belongs to 600 and is kept but hidden, as the
        // switch to 600 later shows.
        table.updateCall(queueCall("c1", 500, QueueCallState.entered));
        table.updateCall(queueCall("c2", 600, QueueCallState.entered));
        assertEquals(1, table.getRowCount());
        assertEquals("c1", table.getValueAt(0, 0));
        // An exited state for a known call id removes its row rather than updating it.
        table.updateCall(queueCall("c1", 500, QueueCallState.exited));
        assertEquals(0, table.getRowCount());
        // Switching to queue 600 shows the call that arrived while 500 was selected.
        table.setSelectedQueueId(600);
        assertEquals("c2", table.getValueAt(0, 0));
    }

    /**
     * Builds an agent state with only the account, the queue account and the telephony state set.
     */
    private static QueueAgentState agent(int accountId, int queueAccountId, TelephonyState state) {
        QueueAgentState agent = new QueueAgentState();
        agent.setAccountId(accountId);
        agent.setQueueAccountId(queueAccountId);
        agent.setTelephonyState(state);
        return agent;
    }

    @Test
    public void agentStateReplacesOnlyTheListedAgentOfThatQueue() {
        QueueAgentTableModel table = new QueueAgentTableModel();
        // Two idle agents, accounts 1 and 2, of queue 500, which becomes the table's queue.
        table.setQueueAgents(new ArrayList<QueueAgentState>(List.of(agent(1, 500, TelephonyState.IDLE), agent(2, 500, TelephonyState.IDLE))), 500);
        // Account 1 but queue 600, so this update does not apply to the listed agent.
        table.updateAgentState(agent(1, 600, TelephonyState.BUSY));
        // Queue 500 but account 3, which is not listed, so no row is added.
        table.updateAgentState(agent(3, 500, TelephonyState.BUSY));
        // Two rows, with agent 1 still idle in row 0, show that both updates were dropped.
        assertEquals(2, table.getRowCount());
        assertEquals(TelephonyState.IDLE, table.getValueAt(0, 7));
        // Account and queue now both match, so agent 1's state is replaced.
        table.updateAgentState(agent(1, 500, TelephonyState.BUSY));
        // the updated agent moves to the last row
        assertEquals(1, table.getValueAt(1, 1));
        // Column 1 holds the account id, so row 1 now has account 1 with its new busy state and
        // account 2 has moved up to row 0.
        assertEquals(TelephonyState.BUSY, table.getValueAt(1, 7));
    }
}
