package de.bravaria.examples.uci30.swing.viewmodel;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import de.bravaria.examples.uci30.swing.model.ConnectionManager;
import de.bravaria.integration.uci.v30.client.UciProxy;
import de.bravaria.integration.uci.v30.client.UciProxyFactory;
import de.bravaria.integration.uci.v30.client.transport.http.HttpUcpTransportFactory;
import de.bravaria.standin.ucp.UcpStandIn;

/**
 * Test fixture: the stand-in UCP server on loopback and the demo's view models as
 * {@link DemoClientViewModel} joins them, logged in over HTTP through the login view model. It
 * connects like the demo's UciConnectionManager, but on free ports instead of 80 and 8181.
 */
public class StandInSession implements AutoCloseable {

    public final UcpStandIn standIn;

    public final DemoClientViewModel demo;

    /**
     * What the view models showed through {@link GeneralViewTasks#displayInfo(String, String)}.
     */
    public final List<String> infos = new CopyOnWriteArrayList<String>();

    /**
     * What {@link GeneralViewTasks#selectFile(FileFilter)} answers.
     */
    public volatile File fileToSelect;

    private UciProxy proxy;

    private StandInSession(UcpStandIn standIn, final int serverPort) {
        this.standIn = standIn;
        ConnectionManager connectionManager = new ConnectionManager() {
            private Events listener;

            @Override
            public void connect(boolean useXmpp, String xmppHost, String httpHost, String httpCallbackHost, String loginId, String password) {
                disconnect();
                proxy = UciProxyFactory.createWithTransportFactory(
                        new HttpUcpTransportFactory(httpCallbackHost, freePort(), httpHost, serverPort, false, null, null))
                        .createUciProxy(loginId, password);
                proxy.connectAsync();
                listener.newUciProxy(proxy);
            }

            @Override
            public void disconnect() {
                if (proxy != null) proxy.disconnect();
            }

            @Override
            public void setEventListener(Events listener) {
                this.listener = listener;
            }
        };
        demo = new DemoClientViewModel(connectionManager, new GeneralViewTasks() {
            @Override
            public File selectFile(FileFilter fileFilter) {
                return fileToSelect;
            }

            @Override
            public void displayInfo(String title, String message) {
                infos.add(message);
            }
        });
    }

    /**
     * Starts the stand-in with its world file and logs in with the demo's login view model.
     *
     * @param expectConnected waits for the connected state when true
     */
    public static StandInSession login(String loginId, String password, boolean expectConnected) throws Exception {
        UcpStandIn standIn = new UcpStandIn(new File("stubs/ucp-world.json"));
        StandInSession session = new StandInSession(standIn, standIn.startHttp("127.0.0.1", 0));
        LoginViewModel login = session.demo.getLoginViewModel();
        login.setUseXmpp(false);
        login.setHttpHost("127.0.0.1");
        login.setHttpCallBackHost("127.0.0.1");
        login.setLoginId(loginId);
        login.setPassword(password);
        login.getConnectActionListener().actionPerformed(new ActionEvent(login, ActionEvent.ACTION_PERFORMED, "connect"));
        if (expectConnected) {
            session.await(session.demo::isConnected);
        }
        return session;
    }

    public static StandInSession login() throws Exception {
        return login("user1", "secret1", true);
    }

    /**
     * Waits up to ten seconds until the condition holds, letting the Swing thread run what the
     * events queued there.
     */
    public void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            SwingUtilities.invokeAndWait(() -> { });
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
            Thread.sleep(20);
        }
    }

    @Override
    public void close() throws Exception {
        demo.disconnect();
        standIn.stop();
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
