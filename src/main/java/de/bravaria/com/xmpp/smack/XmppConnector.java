package de.bravaria.com.xmpp.smack;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Filter;
import java.util.logging.Level;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Baut die Verbindung zu einem XMPP-Server auf und hält sie optional
 * über einen Reconnect-Timer aufrecht.
 *
 */
public class XmppConnector {

	private static final Logger log = LogManager.getLogger(XmppConnector.class);

	/** Das Intervall in Sekunden zwischen den Reconnect-Versuchen */
	private static final int RECONNECT_INTERVAL = 60;


	/** xmpp connection */
	private XMPPTCPConnection connection;
	/** xmpp username */
	private String xmppUserName;
	/** xmpp resource bind address */
	private String xmppResource;
	/** xmpp password */
	private String xmppPassword;

	/** Automatisches reconnect bei Verbindungsverlust */
	private boolean xmppAutoReconnect;

	/** TimerTask für das Reconnect */
	private Timer reconnectTimer;
	/** Alle Listeners */
	private List<XmppConnectorListener>	listenerList;


	/**
	 * Standard-Constructor
	 *
	 * @param connection die Verbindung
	 * @param xmppUserName der Loginname des XMPP Users
	 * @param xmppResource das Resource
	 * @param xmppPassword das Passwort
	 * @param xmppAutoReconnect ob automatisch wieder die Verbindung aufgebaut wird wenn sie abbricht
	 */
	public XmppConnector(
			XMPPTCPConnection connection,
			String xmppUserName,
			String xmppResource,
			String xmppPassword,
			boolean xmppAutoReconnect ) {
		// condition
		xmppUserName = xmppUserName.toLowerCase();

		// initialize
		init(connection, xmppUserName, xmppResource, xmppPassword, xmppAutoReconnect );
	}

	/**
	 * Alternativer Constructor.
	 * Erstellt die Verbindung.
	 *
	 * @param xmppUserName der Loginname des XMPP Users
	 * @param xmppResource das Resource
	 * @param xmppPassword das Passwort
	 * @param xmppServerHostName der Servername
	 * @param xmppServerPort der Serverport
	 * @param xmppUseSSL ob SSL verwendet wird
	 * @param xmppAutoReconnect ob automatisch wieder die Verbindung aufgebaut wird wenn sie abbricht
	 * @param xmppSendPresence Ob die Presence nach dem Login gesendet wird
	 * @throws XmppStringprepException falls der Servername kein gültiger XMPP-Domainname ist
	 */
	public XmppConnector(
			String xmppUserName,
			String xmppResource,
			String xmppPassword,
			String xmppServerHostName,
			int xmppServerPort,
			boolean xmppUseSSL,
			boolean xmppAutoReconnect,
			boolean xmppSendPresence
			) throws XmppStringprepException {
		// condition
		xmppUserName = xmppUserName.toLowerCase();

		// initialize
		init(xmppUserName, xmppResource, xmppPassword, xmppServerHostName, xmppServerPort, xmppUseSSL, xmppAutoReconnect,
                xmppSendPresence
        );
	}


    /**
     * Installs a TLS context whose null key and trust managers make JSSE fall back to its default
     * ones.
     */
    public static void setSecuritySettingsOnConnectionBuilder(XMPPTCPConnectionConfiguration.Builder builder) {

        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            // use the platform's default trust managers
            sc.init(null, null, new java.security.SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            log.error("Could not initialize the SSL Context for the XMPP Connector", e);
        }

        // The lambda can only capture an effectively final variable, hence this copy.
        final SSLContext finalSsc = sc;
        builder.setSslContextFactory(() -> finalSsc);

	}

    /**
     * Initialisiert.
     *
     * @param xmppUserName der Loginname des XMPP Users
     * @param xmppResource das Resource
     * @param xmppPassword das Passwort
     * @param xmppServerHostName der Servername
     * @param xmppServerPort der Serverport
     * @param xmppUseSSL ob SSL verwendet wird
     * @param xmppAutoReconnect ob automatisch wieder die Verbindung aufgebaut wird wenn sie abbricht
     * @param xmppSendPresence Ob die Presence nach dem Login gesendet wird
     */
    private void init(
            String xmppUserName,
            String xmppResource,
            String xmppPassword,
            String xmppServerHostName,
            int xmppServerPort,
            boolean xmppUseSSL,
            boolean xmppAutoReconnect,
            boolean xmppSendPresence) throws XmppStringprepException {
        // condition
        Validate.notEmpty(xmppServerHostName, "xmppServerHostName=empty");
        // Only positive ports pass; 0 or a negative port throws IllegalArgumentException.
        Validate.isTrue(xmppServerPort > 0, "xmppServerPort<=0");

        // create config
        XMPPTCPConnectionConfiguration.Builder xmppConfigBuilder = XMPPTCPConnectionConfiguration.builder();

        setSecuritySettingsOnConnectionBuilder(xmppConfigBuilder);

        // xmpp server settings
        xmppConfigBuilder.setHost(xmppServerHostName);
        // The host name also serves as the XMPP domain, so it must be a valid domain; otherwise
        // this throws XmppStringprepException.
        xmppConfigBuilder.setXmppDomain(xmppServerHostName);
        xmppConfigBuilder.setPort(xmppServerPort);

        // specify security mode
        if (xmppUseSSL) {
            // With required, the connection fails unless TLS is negotiated; with disabled, TLS is
            // never used even if the server offers it.
            xmppConfigBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        } else {
            xmppConfigBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        }

        // send initial presence after login (if requested)
        xmppConfigBuilder.setSendPresence(xmppSendPresence);

        xmppConfigBuilder.setUsernameAndPassword(xmppUserName, xmppPassword);

        XMPPTCPConnectionConfiguration configuration = xmppConfigBuilder.build();
        // This only creates the connection; the socket is opened later in doConnect.
        XMPPTCPConnection connection = new XMPPTCPConnection(configuration);

        // initialize
        init(connection, xmppUserName, xmppResource, xmppPassword, xmppAutoReconnect);
    }

    /**
     * Sorgt dafür dass Smack keinen unnötigen Log ausgibt.
     */
    private void configureLogging() {
        // set smack logging filter
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger(AbstractXMPPConnection.class.getName());
        // Only INFO records that start with the given text are dropped; every other level always
        // passes.
        Filter smackFilter = record -> {
            if (!Level.INFO.equals(record.getLevel())) {
                return true;
            }

            String message =  record.getMessage();
            if (message.startsWith("Exception while waiting for closing stream element")) {
                return false;
            }

            return true;
        };
        // This replaces any filter already set on that JUL logger, and every construction sets an
        // equal one again.
        logger.setFilter(smackFilter);
    }

    /**
	 * Initialisiert.
	 *
	 * @param connection die Verbindung
	 * @param xmppUserName der Loginname des XMPP Users
	 * @param xmppResource das Resource
	 * @param xmppPassword das Passwort
	 * @param xmppAutoReconnect ob automatisch wieder die Verbindung aufgebaut wird wenn sie abbricht
	 */
	private void init(
			XMPPTCPConnection connection,
			String xmppUserName,
			String xmppResource,
			String xmppPassword,
			boolean xmppAutoReconnect) {
		// condition
		Validate.notEmpty(xmppUserName, "xmppUserName=empty");
		// An empty password is accepted; only null is rejected.
		Validate.notNull(xmppPassword, "xmppPassowrd=null");

		// prepare
		try {
			// The name is already lower-cased by the constructors, so "John Doe" is stored as
			// "john+doe", because URLEncoder turns a space into '+'.
			this.xmppUserName = URLEncoder.encode(xmppUserName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			this.xmppUserName = xmppUserName.replaceAll(" ", "\\\\20");
		}
		this.xmppResource = xmppResource;
		this.xmppPassword = xmppPassword;
		this.xmppAutoReconnect = xmppAutoReconnect;

		// set xmpp connection
		this.connection = connection;

		// configure logging
		configureLogging();
	}


	/**
	 * Tries to connect with the server.
	 *
	 * @throws XmppConnectionException mit
	 * <ul>
	 * <li>XMPP_ERROR_CONNECTION_CODE_SERVER_NOT_REACHABLE (1) -- bei Verbindungsfehler</li>
	 * <li>XMPP_ERROR_CONNECTION_CODE_UNKNOWN_SERVER (2) -- bei falschem Servername</li>
	 * <li>XMPP_ERROR_CONNECTION_CODE_AUTHORIZATION_FAILED (3) -- bei Fehler in Authentifizierung</li>
	 * </ul>
	 */
	private synchronized void doConnect() throws XmppConnectionException {
	    // Nothing happens when already connected and authenticated. The method is synchronized, so
	    // the timer thread and a caller never connect at the same time.
	    if (!isConnected()) {
            // This is a static Smack default that applies to every Roster created afterwards; all
            // subscription requests are rejected.
            Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.reject_all);

            // connect
            if (!connection.isConnected()) {
                log.debug("doConnect: Trying to connect with XMPP server...");

                try {
                    connection.connect();
                } catch (XMPPException e) {
                    // The cause decides the code, not the XMPPException itself. Without a cause,
                    // the exception itself is reported.
                    Throwable cause = e.getCause();
                    if (cause == null) {
                        cause = e;
                    }

                    int code;
                    if (cause instanceof UnknownHostException) {
                        // unknown server
                        code = 2;
                    } else {
                        // server not reachable
                        code = 1;
                    }
                    // onConnectionFailed always throws, so the login step below never runs after a
                    // failed connect.
                    onConnectionFailed(cause, "", code);
                } catch (SmackException | IOException e) {
                    onConnectionFailed(e, e.getMessage(), 1);
                } catch (InterruptedException e) {
                    onConnectionFailed(e, e.getMessage(), 1);
                    throw new RuntimeException(e);
                }
            }

            // login
            if (!connection.isAuthenticated()) {
                log.debug("doConnect: Trying to authenticate with XMPP server...");
                try {
                    // A null or empty resource uses the two-argument login. Any other resource
                    // must pass Resourcepart.from or the login attempt fails.
                    if (StringUtils.isEmpty(xmppResource)) {
                        connection.login(xmppUserName, xmppPassword);
                    } else {
                        connection.login(xmppUserName, xmppPassword, Resourcepart.from(xmppResource));
                    }
                } catch (XMPPException e) {
                    // Code 3 marks failed authentication. The socket is dropped but the timer
                    // keeps running, so the next attempt starts from a fresh connect.
                    Throwable cause = e.getCause();
                    if (cause == null) {
                        cause = e;
                    }

                    // connection should be disconnected
                    disconnectWithoutTimerStop();

                    // authorization failed
                    onConnectionFailed(cause, "Authentication failed.", 3);
                } catch (IllegalStateException e) {
                    // Treated like an unreachable server (code 1). The cause is passed as null, so
                    // the log has no stack trace.
                    disconnectWithoutTimerStop();

                    onConnectionFailed(null, "XMPPConnection has been lost straight after beeing established.", 1);
                } catch (SmackException | IOException e) {
                    onConnectionFailed(e, e.getMessage(), 1);
                } catch (InterruptedException e) {
                    onConnectionFailed(e, e.getMessage(), 1);
                    throw new RuntimeException(e);
                }
            }

            // This point is reached only if neither step threw. Listeners get event type 1 only
            // when both connection and login hold.
            if (isConnected()) {
                onConnectionSucceeded();
            }
        }
	}

	/**
	 * Called when connection was established.
	 */
	private synchronized void onConnectionSucceeded() {
		log.info("doConnect: Successfully connected to XMPP server for user " + xmppUserName);
		// connected
		sendConnectionEvent(1);
	}

	/**
	 * Called when exception occurred on connecting.
	 * Connection should be disconnected before.
	 *
	 * @param cause the cause
	 * @param message the message
	 * @param code the error code
	 * @throws XmppConnectionException wraps the given values and can be used to throw upper layer
	 */
	private synchronized void onConnectionFailed(Throwable cause, String message, int code)
			throws  XmppConnectionException {
		// For user "alice" and message "Authentication failed." this gives "Could not connect to
		// XMPP server for user alice. Authentication failed."
		message = "Could not connect to XMPP server for user "
			+ xmppUserName + ". " + message;

		log.warn(message, cause);

		// notify listeners
		XmppConnectionException connectionException = new XmppConnectionException(code, message, cause);
		// Listeners are told before the throw, so they learn of failures even when the timer task
		// swallows the exception.
		sendConnectionFailure(connectionException);

		// This method never returns normally.
		throw connectionException;
	}

	/**
	 * Startet einen Timertask, der automatisch zyklisch die Verbindung zu dem Server aufbaut.
	 */
	public synchronized void startAsyncConnects() {
		// start reconnect timer
		startReconnectTimer(false);
	}

	/**
	 * Bricht einen evtl. schon gestarteten Timer ab.
	 */
	public synchronized void abortConnects() {
		// stop reconnect timer
		stopReconnectTimer();
	}

	/**
	 * Tries to connect with the server. If auto reconnect is set to true, a timertask is started.
	 *
	 * @throws XmppConnectionException falls nicht verbunden werden konnte
	 */
	public synchronized void connect() throws XmppConnectionException {
		// connect
		doConnect();
		// try successive connects (if needed)
		if (xmppAutoReconnect) {
			// start reconnect timer
			startReconnectTimer(true);
		}
	}

	/**
	 * Startet eine Verbindung mit dem Server. In jedem Fall wird
	 * ein Timer-Task gestartet, der alle X Sekunden aufgerufen wird.
	 *
	 * @throws XmppConnectionException falls nicht verbunden werden konnte
	 */
	public synchronized void startConnects() throws XmppConnectionException {
		try {
			// finally starts the timer even when connect throws, whether or not auto reconnect is
			// set. Without auto reconnect, the timer stops itself after its first successful run.
			// If connect already started it, this call changes nothing.
			connect();
		} finally {
			// try successive connects (if needed)
			// WICHTIG: not only on xmppAutoReconnect
			startReconnectTimer(true);
		}
	}

	/**
	 * Disconnects from the server and stops the reconnect timer-task if needed.
	 */
	public synchronized void disconnect() {
		// Stopping the timer first keeps later scheduled runs from starting. Timer.cancel does not
		// interrupt a run already in progress.
		stopReconnectTimer();
		disconnectWithoutTimerStop();
	}
	/**
	 * Used on failure paths to drop the socket while reconnect attempts go on. Event type 2 is
	 * sent only if the connection was actually connected.
	 */
	private synchronized void disconnectWithoutTimerStop() {
		// disconnect
		if (connection.isConnected()) {
			log.warn("disconnect: Disconnect from XMPP server.");
			// disconnect (and don't send an unavailable presence to the server)
			connection.instantShutdown();
			// disconnected
			sendConnectionEvent(2);
		}
	}

	/**
	 * Returns the connection.
	 *
	 * @return a connection reference
	 */
	public XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * Indicates if the connection is established to the server and
	 * authentication is done for the configured user.
	 *
	 * @return if the connection is established and the user is logged in
	 */
	public boolean isConnected() {
		// A connection that is open but not yet logged in counts as not connected.
		return connection.isConnected() && connection.isAuthenticated();
	}

	/**
	 * Startet den Reconnect-Timer sofern noch nicht gestartet.
	 *
	 * @param initialDelay the initial delay
	 */
	private void startReconnectTimer(boolean initialDelay) {
		// At most one timer exists; further calls do nothing until stopReconnectTimer clears the
		// field.
		if (reconnectTimer == null) {
			log.debug("startReconnectTimer: Activating reconnect timer.");

			// create reconnect task
			TimerTask reconnectTimerTask = new TimerTask() {
				@Override
				public void run() {
					// XmppConnectionException is swallowed because onConnectionFailed has already
					// logged it and told the listeners; the next try comes one interval later.
					try {
						// connect
						doConnect();
						// if not auto reconnect -> stop reconnect timer
						if (!xmppAutoReconnect) {
							synchronized (XmppConnector.this) {
								stopReconnectTimer();
							}
						}
					}
					catch (XmppConnectionException e) {
						// do nothing
					}
					catch (Exception e) {
						log.error("TimerTask.run: Error in reconnect timer.", e);
					}
				}
			};

			// A daemon thread, so the timer alone never keeps the JVM running.
			reconnectTimer = new Timer("XmppConnector.reconnectTimer", true);
			long delay = 0;
			if (initialDelay) {
				// 1000 * 60 = 60000 ms. With initialDelay false, the first attempt runs at once;
				// after that, attempts repeat every 60000 ms.
				delay = 1000 * RECONNECT_INTERVAL;
			}
			// start reconnect task for every RECONNECT_INTERVAL seconds
			reconnectTimer.schedule(reconnectTimerTask, delay, 1000 * RECONNECT_INTERVAL);
		}
	}

	/**
	 * Stoppt den Reconnect-Timer.
	 */
	private void stopReconnectTimer() {
		if (reconnectTimer != null) {
			log.debug("stopReconnectTimer: Deactivating reconnect timer.");

			// A cancelled Timer cannot be scheduled again. Resetting the field lets
			// startReconnectTimer create a new one.
			reconnectTimer.cancel();
			reconnectTimer = null;
		}
	}

	/**
	 * Sends a connection event to the listeners.
	 *
	 * @param type the event type
	 */
	private synchronized void sendConnectionEvent(int type) {
		// The list is created with the first listener; null means none was ever added.
		if (listenerList != null) {
			// create event
			XmppConnectionEvent e = new XmppConnectionEvent(type);

			// notify all listeners
			for (XmppConnectorListener l : listenerList) {
				// Listeners run on the calling thread (the timer thread for reconnects) while this
				// connector's monitor is held. A listener that blocks holds up all connects and
				// disconnects.
				l.onConnectionEvent(this, e);
			}
		}
	}

	/**
	 * Sends a connection failure to the listeners.
	 *
	 * @param connectionException the failure
	 */
	private synchronized void sendConnectionFailure(XmppConnectionException connectionException) {

		if (listenerList != null) {

			// notify all listeners
			for (XmppConnectorListener l : listenerList) {

				l.onConnectionFailure(this, connectionException);
			}
		}
	}

	/**
	 * Fügt einen Listener hinzu.
	 *
	 * @param l der Listener
	 */
	public synchronized void addXmppConnectorListener(XmppConnectorListener l) {
		// condition
		Validate.notNull(l, "listener=null");
		// condition
		if (listenerList == null)
			listenerList = new LinkedList<XmppConnectorListener>();
		// add
		listenerList.add(l);
	}

	/**
	 * Entfernt einen Listener.
	 *
	 * @param l der Listener
	 */
	public synchronized void removeXmppConnectorListener(XmppConnectorListener l) {
		// condition
		Validate.notNull(l, "listener=null");
		// condition
		if (listenerList != null) {
			// remove
			listenerList.remove(l);
		}
	}

}
