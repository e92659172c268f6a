package de.bravaria.integration.uci.v30.client.impl;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.ucp.messages.requests.UcpServiceRequests;
import de.bravaria.integration.uci.v30.client.UciConnectionEvents;
import de.bravaria.integration.uci.v30.client.UciConnectionRequests;
import de.bravaria.integration.uci.v30.client.UcpConnectionFailedException;
import de.bravaria.integration.uci.v30.client.transport.UcpTransport;
import de.bravaria.integration.uci.v30.client.transport.UcpTransportEvents;
import de.bravaria.integration.uci.v30.client.utils.EventsProviderSupport;

import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The connection of one login: opens the transport, checks the login with
 * {@link UcpServiceRequests} and reports the state to the {@link UciConnectionEvents} listeners.
 * Listeners are called outside this object's lock, since they may call back (UciEventsRegistry
 * resubscribes its events under its own lock).
 */
public class UcpConnectionManager implements UciConnectionRequests, UcpTransportEvents {

	private static final Log log = LogFactory.getLog(UcpConnectionManager.class);

	private final UcpTransport transport;

	private final EventsProviderSupport<UciConnectionEvents> connectionEvents = new EventsProviderSupport<UciConnectionEvents>(UciConnectionEvents.class, log);

	/**
	 * Guards connecting and the state fields; connect() holds it while it opens the transport.
	 */
	private final Object stateLock = new Object();

	private volatile boolean connected;

	/**
	 * True from connectAsync() until its connect has ended, so that requests asked for in the
	 * meantime are handed out.
	 */
	private volatile boolean connecting;

	public UcpConnectionManager(UcpTransport transport) {
		Validate.notNull(transport, "transport=null");
		this.transport = transport;
		transport.subscribeUcpTransportEvents(this);
	}

	public UcpTransport getTransport() {
		return transport;
	}

	/**
	 * @throws UcpConnectionFailedException when neither connected nor connecting
	 */
	public UcpServiceRequests getServiceRequests() throws UciException {
		checkConnectionState();
		return transport.getUcpRequests(UcpServiceRequests.class);
	}

	/**
	 * @throws UcpConnectionFailedException when neither connected nor connecting
	 */
	public void checkConnectionState() throws UcpConnectionFailedException {
		if (!connected && !connecting) {
			throw new UcpConnectionFailedException(2, "Not connected to the UCP server.", null);
		}
	}

	@Override
	public boolean getConnectionState() {
		return connected;
	}

	@Override
	public void connect() throws UcpConnectionFailedException {
		try {
			synchronized (stateLock) {
				if (connected) {
					return;
				}
				try {
					transport.open();
					// Any request proves the login: the server refuses a wrong login hash.
					transport.getUcpRequests(UcpServiceRequests.class).getProvidedRequests();
					connected = true;
				}
				catch (UciException e) {
					transport.close();
					throw e instanceof UcpConnectionFailedException
						? (UcpConnectionFailedException) e
						: new UcpConnectionFailedException(1, "Could not connect to the UCP server: " + e.getMessage(), e);
				}
				finally {
					connecting = false;
				}
			}
		}
		catch (UcpConnectionFailedException e) {
			log.info("connect: Could not connect.", e);
			connectionEvents.getEventsDistributor().receiveConnectionError(e);
			throw e;
		}
		log.debug("connect: Connected.");
		connectionEvents.getEventsDistributor().receiveConnectionState(true);
	}

	@Override
	public void connectAsync() {
		connecting = true;
		Thread thread = new Thread("UciProxy connect") {
			@Override
			public void run() {
				try {
					connect();
				}
				catch (UcpConnectionFailedException e) {
					// already reported to the listeners
				}
				finally {
					connecting = false;
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void disconnect() {
		synchronized (stateLock) {
			if (!connected) {
				return;
			}
			connected = false;
			transport.close();
		}
		log.debug("disconnect: Disconnected.");
		connectionEvents.getEventsDistributor().receiveConnectionState(false);
	}

	@Override
	public void addConnectionEventListener(UciConnectionEvents listener) {
		connectionEvents.subscribeEvents(listener);
	}

	@Override
	public void removeConnectionEventListener(UciConnectionEvents listener) {
		connectionEvents.unsubscribeEvents(listener);
	}

	/**
	 * A request of an open connection could not reach the server: the connection counts as lost.
	 * Failures while connecting are reported by connect() itself.
	 */
	@Override
	public void receiveTransportError(UcpConnectionFailedException e) {
		synchronized (stateLock) {
			if (!connected) {
				return;
			}
			connected = false;
			transport.close();
		}
		connectionEvents.getEventsDistributor().receiveConnectionError(e);
		connectionEvents.getEventsDistributor().receiveConnectionState(false);
	}
}
