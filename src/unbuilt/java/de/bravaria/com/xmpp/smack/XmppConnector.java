package de.bravaria.com.xmpp.smack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * Owns one XMPP connection and handles connect and login. An optional daemon Timer retries every
 * RECONNECT_INTERVAL seconds. Listeners get lifecycle events, on the calling thread, while the
 * lock is held.
 */
public class XmppConnector {
    private static final Log log = LogFactory.getLog(XmppConnector.class);

    /**
     * Given in seconds and multiplied by 1000 for Timer. 60 s becomes 60000 ms.
     */
    private static final int RECONNECT_INTERVAL = 1 * 60; // sec

    private Connection connection;
    private String xmppUserName;
    private String xmppResource;
    private String xmppPassword;
    private boolean xmppAutoReconnect;
    private Timer reconnectTimer;
    private List<XmppConnectorListener> listenerList;

    public XmppConnector(Connection connection, String xmppUserName, String xmppResource, String xmppPassword, boolean xmppAutoReconnect) {
        init(connection, xmppUserName, xmppResource, xmppPassword, xmppAutoReconnect);
    }

    public XmppConnector(String xmppUserName, String xmppResource, String xmppPassword,
                         String xmppServerHostName, int xmppServerPort, boolean xmppUseSSL, boolean xmppAutoReconnect, boolean xmppSendPresence) {
        init(xmppUserName, xmppResource, xmppPassword, xmppServerHostName, xmppServerPort, xmppUseSSL, xmppAutoReconnect, xmppSendPresence);
    }

    /**
     * @param xmppUserName       required.
     * @param xmppPassword       required.
     * @param xmppServerHostName required.
     * @param xmppServerPort     required (has to be >0).
     */
    private void init(String xmppUserName, String xmppResource, String xmppPassword,
                      String xmppServerHostName, int xmppServerPort, boolean xmppUseSSL, boolean xmppAutoReconnect, boolean xmppSendPresence) {
        Validate.notEmpty(xmppServerHostName, "xmppServerHostName=empty");
        Validate.isTrue(xmppServerPort > 0, "xmppServerPort<=0");
        // Setup server connection data.
        ConnectionConfiguration xmppConnectionconfig = new ConnectionConfiguration(xmppServerHostName, xmppServerPort);
        if (xmppUseSSL) {
            xmppConnectionconfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            // SASL is off in both modes. Only the TLS requirement differs.
            xmppConnectionconfig.setSASLAuthenticationEnabled(false);
        } else {
            xmppConnectionconfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            xmppConnectionconfig.setSASLAuthenticationEnabled(false);
        }
        // Smack's own reconnection is off, because this class's timer does the reconnecting.
        xmppConnectionconfig.setReconnectionAllowed(false);
        xmppConnectionconfig.setRosterLoadedAtLogin(false);
        xmppConnectionconfig.setSendPresence(xmppSendPresence);

        // Instantiate XMPP connection.
        XMPPConnection connection = new XMPPConnection(xmppConnectionconfig);

        init(connection, xmppUserName, xmppResource, xmppPassword, xmppAutoReconnect);
    }

    /**
     * @param xmppUserName      required.
     * @param xmppPassword      required.
     */
    private void init(Connection connection, String xmppUserName, String xmppResource, String xmppPassword, boolean xmppAutoReconnect) {
        Validate.notEmpty(xmppUserName, "xmppUserName=empty");
        Validate.notNull(xmppPassword, "xmppPassowrd=null");

        try {
            // Stored URL-encoded: "a b@c" becomes "a+b%40c".
            this.xmppUserName = URLEncoder.encode(xmppUserName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            this.xmppUserName = xmppUserName.replaceAll(" ", "\\\\20");
        }

        this.xmppResource = xmppResource;
        this.xmppPassword = xmppPassword;
        this.xmppAutoReconnect = xmppAutoReconnect;

        this.connection = connection;
    }

    /**
     * Connects to the XMPP server. Throws an exception if connection cannot be established.
     */
    private synchronized void doConnect() throws XmppConnectionException {
        // Does nothing when already connected and authenticated. That is why each timer run also
        // works as a 60 s watchdog.
        if (!isConnected()) {
            // We do not need to handle presence subscription request.
            Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.reject_all);

            // Connect to server.
            if (!connection.isConnected()) {
                log.debug("doConnect: Trying to connect with XMPP server...");
                try {
                    connection.connect();
                } catch (XMPPException e) {
                    // The unwrapped cause picks the code: 2 for an unknown host, 1 for anything
                    // else.
                    Throwable cause = e.getCause() == null ? e : e.getCause();
                    int code;
                    if (cause instanceof UnknownHostException) {
                        code = 2;
                    } else {
                        code = 1;
                    }
                    // This always throws, so login is never tried after a failed connect.
                    onConnectionFailed(cause, "", code);
                }
            }

            // Log in, if connected.
            if (!connection.isAuthenticated()) {
                log.debug("doConnect: Trying to authenticate with XMPP server...");
                try {
                    // With an empty or null resource, login happens without naming one.
                    if (StringUtils.isEmpty(this.xmppResource)) {
                        this.connection.login(xmppUserName, xmppPassword);
                    } else {
                        this.connection.login(xmppUserName, xmppPassword, xmppResource);
                    }
                } catch (XMPPException e) {
                    // Problems with login.
                    Throwable cause = e.getCause() == null ? e : e.getCause();
                    // Disconnect from server immediately, because later
                    // reconnectoins make no sense (if we try to connect
                    // with the same wrong credentials).
                    disconnectWithoutTimerStop();
                    onConnectionFailed(cause, "Authentication failed.", 3);
                } catch (IllegalStateException ise) {
                    // Smack throws IllegalStateException when login runs on a connection that is
                    // no longer connected.
                    disconnectWithoutTimerStop();
                    onConnectionFailed(null, "Connection has been lost straight after beeing established.", 1);
                }

                // Reached only if login did not throw, because onConnectionFailed always throws.
                onConnectionSucceeded();
            }
        }
    }

    private synchronized void onConnectionSucceeded() {
        // Connection to XMPP server successfully established.
            log.info("doConnect: Successfully connected to XMPP server for user " + xmppUserName);

            // Send connection event.
            sendConnectionEvent(1);
    }


    /**
     * Always throws. Listeners hear about the failure before the exception reaches the caller.
     */
    private synchronized void onConnectionFailed(Throwable cause, String message, int code) throws XmppConnectionException {
        // Connection attempt failed.
        // doConnect method will throw exception.
            message = "Could not connect to XMPP server for user " + xmppUserName + ". " + message;
            log.warn(message, cause);

            // Notify failure.
            XmppConnectionException connectionException = new XmppConnectionException(code, message, cause);
            sendConnectionFailure(connectionException);

            throw connectionException;
    }

    /**
     * Starts asynchronous connection handling. Connects asynchronously, and tries reconnects every minute, if a connection
     * cannot be established or if the connection goes down.
     */
    public synchronized void startAsyncConnects() {
        // No initial delay, so the first attempt runs at once on the timer thread. Without
        // auto-reconnect, the task stops the timer after its first success.
        startReconnectTimer(false);
    }

    /**
     * Stops the reconnect processing, if it is active.
     */
    public synchronized void abortConnects() {
        // Stop reconnect timer. Reconnect only by
        // calls to method startConnects().
        stopReconnectTimer();
    }

    /**
     * Connects synchronously.
     *
     * @throws XmppConnectionException
     */
    public synchronized void connect() throws XmppConnectionException {
        // If this throws, the timer is not started here.
        doConnect();

        if (this.xmppAutoReconnect) {
            startReconnectTimer(true);
        }
    }

    /**
     * Does first, synchronous connect and then continues with asynchronous lifecycle management. Throws an
     * XmppConnectionException if synchronous connect fails.
     *
     * @throws XmppConnectionException
     */
    public synchronized void startConnects() throws XmppConnectionException {
        try {
            // connect may already have started the timer. Then the call in finally does nothing,
            // because the timer is not null.
            connect();
        } finally {
            // If an exception is thrown, we nevertheless start
            // an asynchronous reconnector with a limited time of
            // delay until first retry.
            startReconnectTimer(true);
        }
    }

    /**
     * Stops asynchronous lifecycle manamgement and disconnects (if connected) from XMPP server.
     */
    public synchronized void disconnect() {
        // Disconnect from server, if connected.
        stopReconnectTimer();
        disconnectWithoutTimerStop();
    }

    /**
     * The disconnect event is sent only if a connection was actually open.
     */
    private synchronized void disconnectWithoutTimerStop() {
        if (connection.isConnected()) {
            log.warn("disconnect: Disconnect from XMPP server.");
            connection.disconnect();

            // Send disconnection event.
            sendConnectionEvent(2);
        }
    }

    /**
     * Returns connection established by this connector..
     *
     * @return Connection established with XMPP server.
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * Determines, if XMPP server connection is established and user is authenticated.
     *
     * @return true, if user is connected to XMPP server and is authenticated.
     */
    public boolean isConnected() {
        return connection.isConnected() && connection.isAuthenticated();
    }

    /**
     * Does nothing while a timer exists. Every caller holds the connector's lock. The Timer is a
     * daemon, so it does not keep the JVM alive.
     */
    private void startReconnectTimer(boolean initialDelay) {
        if (reconnectTimer == null) {
            log.debug("startReconnectTimer: Activating reconnect timer.");

            TimerTask reconnectTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        doConnect();
                        // We may have ended up here because the connection has been
                        // disconnected. This would establish the connection again.
                        // If we do not want to auto-reconnect, we have to stop
                        // the timer right here.
                        synchronized (XmppConnector.this) {
                            if (!xmppAutoReconnect) stopReconnectTimer();
                        }
                    } catch (XmppConnectionException e) {
                        // OK.
                    } catch (Exception e) {
                        log.error("TimerTask.run: Error in reconnect timer.", e);
                    }
                }
            };

            reconnectTimer = new Timer("XmppConnector.reconnectTimer", true);
            long delay = 0;
            if (initialDelay) {
                // If an explicit request to asynchronous connect failed, we add
                // some delay. Otherwise, we call doConnect straight away.
                delay = RECONNECT_INTERVAL * 1000; // msec
            }
            // Runs with fixed delay: first after 0 or 60000 ms, then 60000 ms after each run.
            reconnectTimer.schedule(reconnectTimerTask, delay, RECONNECT_INTERVAL * 1000); // msec
        }
    }

    private void stopReconnectTimer() {
        if (reconnectTimer != null) {
            log.debug("stopReconnectTimer: Deactivating reconnect timer.");

            reconnectTimer.cancel();
            // A cancelled Timer cannot schedule tasks again, so clearing it lets the next start
            // create a fresh one.
            reconnectTimer = null;
        }
    }

    /**
     * Event types used here: 1 means connected and logged in, 2 means disconnected.
     */
    private synchronized void sendConnectionEvent(int eventType) {
        if (listenerList != null) {
            XmppConnectionEvent event = new XmppConnectionEvent(eventType);
            for (XmppConnectorListener listener : listenerList) {
                listener.onConnectionEvent(this, event);
            }
        }
    }

    private synchronized void sendConnectionFailure(XmppConnectionException e) {
        if (listenerList != null) {
            for (XmppConnectorListener listener : listenerList) {
                listener.onConnectionFailure(this, e);
            }
        }
    }

    /**
     * Registers listener for change in lifecycle state of XMPP connection.
     */
    public synchronized void addXmppConnectorListener(XmppConnectorListener listener) {
        Validate.notNull(listener, "listener=null");

        if (listenerList == null) {
            listenerList = new LinkedList<XmppConnectorListener>();
        }
        // The list is created on first add. Duplicates are allowed and get notified once per
        // entry. Each remove call takes out only the first match.
        listenerList.add(listener);
    }

    /**
     * De registers listener for change in lifecycle state of XMPP connection.
     */
    public synchronized void removeXmppConnectorListener(XmppConnectorListener listener) {
        Validate.notNull(listener, "listener=null");

        if (listenerList != null) {
            listenerList.remove(listener);
        }
    }
}
