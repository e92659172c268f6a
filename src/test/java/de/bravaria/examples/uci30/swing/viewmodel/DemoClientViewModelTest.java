/*
 * Builds a DemoClientViewModel over a ConnectionManager that does nothing except capture the
 * listener the view model registers, then plays the connection's part by handing it a mocked
 * UciProxy. The mock throws for every getRequests lookup except UciCallRequests, so wiring any
 * view model that asks for another service fails. The tests check that later view models are still
 * wired after such a failure and that connection state changes reach the demo's listener on the
 * Swing event dispatch thread.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import de.bravaria.examples.uci30.swing.model.ConnectionManager;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciSystemEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciCallRequests;
import de.bravaria.integration.uci.v30.client.UciConnectionEvents;
import de.bravaria.integration.uci.v30.client.UciProxy;

/**
 * How DemoClientViewModel hands a new proxy to the view models: each is wired on its own, and
 * connection callbacks reach the listeners on the Swing thread.
 */
public class DemoClientViewModelTest {

    /**
     * Declared without an initializer, so the listener stored while demo is built is not
     * overwritten afterwards; the tests call newUciProxy through it.
     */
    private ConnectionManager.Events connectionEvents;

    /**
     * connect and disconnect do nothing; a connection is simulated by calling the captured
     * listener directly.
     */
    private final DemoClientViewModel demo = new DemoClientViewModel(new ConnectionManager() {
        @Override
        public void connect(boolean useXmpp, String xmppHost, String httpHost, String httpCallbackHost, String loginId, String password) {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void setEventListener(Events listener) {
            connectionEvents = listener;
        }
    }, new GeneralViewTasks() {
        // Returns no file and shows nothing, so no dialog can open during a test.
        @Override
        public File selectFile(FileFilter fileFilter) {
            return null;
        }

        @Override
        public void displayInfo(String title, String message) {
        }
    });

    private final UciProxy proxy = mock(UciProxy.class);

    /**
     * The server refuses every service but calls.
     */
    public DemoClientViewModelTest() throws Exception {
        // The catch-all stub comes first and the UciCallRequests stub second, so the later, more
        // specific one wins for that class; doReturn is needed because
        // when(proxy.getRequests(...)) would call the catch-all stub and throw.
        when(proxy.getRequests(any())).thenThrow(new UciException("refused"));
        doReturn(mock(UciCallRequests.class)).when(proxy).getRequests(UciCallRequests.class);
    }

    @Test
    public void failingViewModelsLeaveTheOthersWired() throws Exception {
        connectionEvents.newUciProxy(proxy);
        // the call list view model, wired first, failed; the system settings come late
        verify(proxy).subscribeEventsAsync(any(), eq(UciSystemEvents.class));
    }

    @Test
    public void connectionCallbacksReachTheListenerOnTheSwingThread() throws Exception {
        connectionEvents.newUciProxy(proxy);
        // Captures the connection listener the demo registered on the proxy, so the test can
        // report a connection state as the proxy would.
        ArgumentCaptor<UciConnectionEvents> listener = ArgumentCaptor.forClass(UciConnectionEvents.class);
        verify(proxy).addConnectionEventListener(listener.capture());
        AtomicBoolean onSwingThread = new AtomicBoolean();
        // Records whether the demo's listener runs on the event dispatch thread.
        demo.setEventListener(() -> onSwingThread.set(SwingUtilities.isEventDispatchThread()));

        listener.getValue().receiveConnectionState(true);
        // An empty task queued behind the callback makes the test wait until the Swing thread has
        // run anything the callback posted before it.
        SwingUtilities.invokeAndWait(() -> { });

        assertTrue(demo.isConnected());
        assertTrue(onSwingThread.get());
    }
}
