/*
 * Keeps one events provider per UCP service name and keeps it in step with the transport and the
 * server subscription. The first listener for a service creates the provider, registers its
 * distributor with the transport and subscribes the service at the server. Later listeners with
 * the same interface only join that provider. When the last listener leaves, the provider is
 * dropped and unregistered, and the service is unsubscribed at the server if a connection exists.
 * As a connection event listener, it subscribes every service name in its map again each time the
 * connection is reported as available.
 */
package de.bravaria.integration.uci.v30.client.impl;

import de.bravaria.integration.uci.java.v30.UciServices;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.ucp.messages.requests.UcpServiceRequests;
import de.bravaria.integration.uci.v30.client.UciConnectionEvents;
import de.bravaria.integration.uci.v30.client.UcpConnectionFailedException;
import de.bravaria.integration.uci.v30.client.transport.UcpTransport;
import de.bravaria.integration.uci.v30.client.utils.EventsProviderSupport;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class UciEventsRegistry implements UciConnectionEvents {

	private static final Log log = LogFactory.getLog(UciEventsRegistry.class);

	/**
	 * Maps each service name to its provider. The map is also the lock for every subscribe,
	 * unsubscribe and resubscribe step, so the map, the transport registration and the server
	 * subscription change together.
	 */
	private Map<String, EventsProviderSupport<?>> eventsProviders = new HashMap<String, EventsProviderSupport<?>>();

	private UcpConnectionManager connectionManager;


	UciEventsRegistry(UcpConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
		// With this registration in place, every service in the map is subscribed again at the
		// server each time an available connection is reported.
		connectionManager.addConnectionEventListener(this);
	}

	/**
	 * The service requests are fetched before the lock is taken. A UciException from that fetch,
	 * or from any subscribe call, ends the loop and leaves the remaining services unsubscribed;
	 * the exception is only logged.
	 */
	private void resubscribeAllEvents() {
		try {
			UcpServiceRequests serviceRequests = connectionManager.getServiceRequests();

			synchronized (eventsProviders) {
				log.debug("resubscribeAllEvents: Resubscribing all UCP events...");
				for(String serviceName : eventsProviders.keySet()) {
					boolean subscribed = serviceRequests.subscribeEvents(serviceName);

					// A false result means the server lacks these events. The provider stays in
					// the map, so the service is tried again on the next reconnect.
					if (!subscribed) {
						log.warn("resubscribeAllEvents:  The server does not support the requested events " + serviceName);
					}
				}
				log.debug("resubscribeAllEvents: Finished resubscribing events.");
			}
		}
		catch (UciException e) {
			log.warn("resubscribeAllEvents: Error while resubscribing UCP events.", e);
		}
	}
	<Events> boolean subscribeEvents(Events listener, Class<Events> serviceInterface) throws UciException {
		return subscribeEvents(listener, serviceInterface, false);
	}

	<Events> void subscribeEventsAsync(Events listener, Class<Events> serviceInterface) throws UciException {
		subscribeEvents(listener, serviceInterface, true);
	}

	/**
	 * Shared by the sync and async variants, and returns true once the listener has joined the
	 * provider. With async set, the server call still runs in this thread, but a refusal or error
	 * is only logged. An async call therefore returns true unless an exception is thrown first.
	 */
	@SuppressWarnings("unchecked")
	<Events> boolean subscribeEvents(Events listener, Class<Events> serviceInterface, boolean async) throws UciException {
		Validate.notNull(listener, "listener=null");
		Validate.notNull(serviceInterface, "serviceInterface=null");

		UcpTransport transport = connectionManager.getTransport();

		String serviceName = UciServices.getServiceName(serviceInterface);
		boolean subscribed = false;

		synchronized (eventsProviders) {
			if (async) {
				log.debug("subscribeEvents: Asynchronously subscribing events of service interface " + serviceInterface.getName() + "...");
			}
			else {
				log.debug("subscribeEvents: Synchronously trying to subscribe events of service interface " + serviceInterface.getName() + "...");
			}

			// This unchecked cast relies on the rule, enforced below, that a service name is bound
			// to only one events interface.
			EventsProviderSupport<Events> eventsProvider = (EventsProviderSupport<Events>)eventsProviders.get(serviceName);
			try {
				if (eventsProvider == null) {
					// A new provider is put in the map and registered with the transport before
					// the server is asked. That way a distributor is already in place once the
					// subscription exists.
					eventsProvider = new EventsProviderSupport<Events>(serviceInterface, log);
					eventsProviders.put(serviceName, eventsProvider);
					transport.registerUcpEventListener(eventsProvider.getEventsDistributor(), serviceInterface);

					if (async) {
						subscribeEventsAtServerAsync(serviceName);
						subscribed = true;
					}
					else {
						subscribed = subscribeEventsAtServer(serviceName);
					}
				}
				else if (!serviceInterface.equals(eventsProvider.getEventsInterface())) {
					// Two interfaces that resolve to the same service name would share one
					// provider and distributor, so the second interface is rejected. The finally
					// block then removes the existing provider only if it has no subscribers.
					throw new IllegalArgumentException("It is not allowed to register different Interfaces for the same UCI service name. Trying to register: " + serviceInterface.getName() + ", already registered: " + eventsProvider.getEventsInterface().getName());
				}
				else {
					// the events of this service are already registered, only the listener has to be added
					subscribed = true;
				}

				if (subscribed) {
					eventsProvider.subscribeEvents(listener);
					log.debug("subscribeEvents: Successfully subscribed events of service interface " + serviceInterface.getName());
				}
			}
			finally {
				// Rolls back after a refusal or an exception. A provider left without subscribers,
				// such as one just created when the server refused the service, is unregistered
				// from the transport and removed, so the next call starts fresh.
				if (!subscribed) {
					log.debug("subscribeEvents: Could not subscribe events of service interface " + serviceInterface.getName());
					if (eventsProvider != null && !eventsProvider.hasSubscribers()) {
						transport.unregisterUcpEventListener(serviceInterface);
						eventsProviders.remove(serviceName);
					}
				}
			}
		}

		return subscribed;
	}

	/**
	 * Runs in the calling thread. It skips the server call while disconnected and logs failures
	 * instead of throwing them. The provider is already in the map, so resubscribeAllEvents covers
	 * the service after the next connect.
	 */
	private void subscribeEventsAtServerAsync(String serviceName) {
		if (connectionManager.getConnectionState()) {
			try {
				boolean subscribed = subscribeEventsAtServer(serviceName);
				if (!subscribed) {
					log.warn("asyncSubscribeEventsAtServer: The server does not support the requested events " + serviceName);
				}
			}
			catch (UciException e) {
				log.info("asyncSubscribeEventsAtServer: Could not subscribe events at server.", e);
			}
		}
	}

	private boolean subscribeEventsAtServer(String serviceName) throws UciException {
		UcpServiceRequests serviceRequests = connectionManager.getServiceRequests();
		return serviceRequests.subscribeEvents(serviceName);
	}

	<Events> void unsubscibeEvents(Events listener, Class<Events> serviceInterface) {
		// A service with no provider is ignored. Removing the last listener unsubscribes at the
		// server (only when connected, and errors are only logged), then drops the provider and
		// its transport registration.
		Validate.notNull(listener, "listener=null");
		Validate.notNull(serviceInterface, "serviceInterface=null");

		UcpTransport transport = connectionManager.getTransport();

		String serviceName = UciServices.getServiceName(serviceInterface);

		synchronized (eventsProviders) {
			@SuppressWarnings("unchecked")
			EventsProviderSupport<Events> eventsProvider = (EventsProviderSupport<Events>)eventsProviders.get(serviceName);
			if (eventsProvider != null) {
				log.debug("unsubscibeEvents: Trying to unsubscribe events of service interface " + serviceInterface.getName() + "...");

				eventsProvider.unsubscribeEvents(listener);
				if (!eventsProvider.hasSubscribers()) {
					unsubscribeEventsAtServerAsync(serviceName);

					eventsProviders.remove(serviceName);
					transport.unregisterUcpEventListener(serviceInterface);
				}

				log.debug("unsubscibeEvents: Successfully unsubscribed events of service interface " + serviceInterface.getName());
			}
		}
	}

	private void unsubscribeEventsAtServerAsync(String serviceName) {
		if (connectionManager.getConnectionState()) {
			try {
				unsubscribeEventsAtServer(serviceName);
			}
			catch (UciException e) {
				log.info("unsubscribeEventsAtServerAsync: Could not unsubscribe events at server.", e);
			}
		}
	}

	private void unsubscribeEventsAtServer(String serviceName) throws UciException {
		UcpServiceRequests serviceRequests = connectionManager.getServiceRequests();
		serviceRequests.unsubscribeEvents(serviceName);
	}

	/**
	 * Resubscribes all registered UCP events when the connection becomes available.
	 *
	 * @see de.bravaria.integration.uci.v30.client.UciConnectionEvents#receiveConnectionState(boolean)
	 */
	@Override
	public void receiveConnectionState(boolean connectionAvailable) {
		// Only a report of an available connection triggers resubscription. A lost connection
		// leaves the map intact, so the same services are subscribed again later.
		if (connectionAvailable) {
			resubscribeAllEvents();
		}
	}

	/**
	 * Errors need no action here, because resubscription waits for the next report of an available
	 * connection.
	 */
	@Override
	public void receiveConnectionError(UcpConnectionFailedException e) { /* intentionally left blank */ }
}
