/*
 * Implements service requests on top of a UcpConnectionManager. Discovery calls ask the manager's
 * service requests about the resolved service names. getRequests returns a proxy from the
 * transport, and event subscriptions are passed to a UciEventsRegistry created together with this
 * facade. The connection requests and connection events services are refused by name before any
 * connection or registry work.
 */
package de.bravaria.integration.uci.v30.client.impl;

import de.bravaria.integration.uci.java.v30.UciServices;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.ucp.messages.requests.UcpServiceRequests;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;
import de.bravaria.integration.uci.v30.client.transport.UcpTransport;

import java.util.List;

import org.apache.commons.lang3.Validate;

public class UciServiceRequestsFacade implements UciServiceRequests {

	private UcpConnectionManager connectionManager;

	private UciEventsRegistry eventsRegistry;

	public UciServiceRequestsFacade(UcpConnectionManager connectionManager) {
		Validate.notNull(connectionManager, "connectionManager=null");

		this.connectionManager = connectionManager;

		// The registry registers itself as a connection listener on the same manager. Each facade
		// therefore adds one more registry that resubscribes its own services on reconnect.
		eventsRegistry = new UciEventsRegistry(connectionManager);
	}


	@Override
	public <Requests> Requests getRequests(Class<Requests> serviceInterface) throws UciException {
		Validate.notNull(serviceInterface, "serviceInterface=null");

		String serviceName = UciServices.getServiceName(serviceInterface);
		// Proxies for the connection requests service are refused, so that service cannot be
		// reached through this facade.
		if ("ucp.v30.requests.connection".equals(serviceName)) {
			throw new IllegalArgumentException("It is currently not allowed to create a proxy for the requests ucp.v30.requests.connection");
		}

		// The connection check comes before the transport lookup, so a failure there ends the call
		// before any proxy is created.
		connectionManager.checkConnectionState();
		
		UcpTransport transport = connectionManager.getTransport();
		return transport.getUcpRequests(serviceInterface);
	}

	@Override
	public <Events> boolean providesEvents(Class<Events> serviceInterface) throws UciException {
		Validate.notNull(serviceInterface, "serviceInterface=null");

		UcpServiceRequests serviceRequests = connectionManager.getServiceRequests();
		String serviceName = UciServices.getServiceName(serviceInterface);
		
		return serviceRequests.providesEvents(serviceName);
	}

	@Override
	public <Requests> boolean providesRequests(Class<Requests> serviceInterface) throws UciException {
		Validate.notNull(serviceInterface, "serviceInterface=null");

		UcpServiceRequests serviceRequests = connectionManager.getServiceRequests();
		
		// An interface can map to several service names, and the result is true only if the server
		// provides every one of them. Once one name is missing, && short-circuits and later names
		// are not queried. An interface that maps to no names yields true.
		boolean providesRequests = true;
		List<String> serviceNames = UciServices.getServiceNames(serviceInterface);
		for(String serviceName : serviceNames) {
			providesRequests = providesRequests && serviceRequests.providesRequests(serviceName);
		}
		
		return providesRequests;
	}


	@Override
	public List<String> getProvidedEvents() throws UciException {
		UcpServiceRequests serviceRequests = connectionManager.getServiceRequests();
		return serviceRequests.getProvidedEvents();
	}

	@Override
	public List<String> getProvidedRequests() throws UciException {
		UcpServiceRequests serviceRequests = connectionManager.getServiceRequests();
		return serviceRequests.getProvidedRequests();
	}

	@Override
	public boolean providesEvents(String serviceName) throws UciException {
		// Unlike the Class overloads, the name itself is checked for null and empty before the
		// server is asked.
		Validate.notEmpty(serviceName, "serviceName=empty");

		UcpServiceRequests serviceRequests = connectionManager.getServiceRequests();
		return serviceRequests.providesEvents(serviceName);
	}

	@Override
	public boolean providesRequests(String serviceName) throws UciException {
		Validate.notEmpty(serviceName, "serviceName=empty");

		UcpServiceRequests serviceRequests = connectionManager.getServiceRequests();
		return serviceRequests.providesRequests(serviceName);
	}


	@Override
	public <Events> boolean subscribeEvents(Events listener, Class<Events> serviceInterface) throws UciException {
		return subscribeEvents(listener, serviceInterface, false);
	}

	@Override
	public <Events> void subscribeEventsAsync(Events listener, Class<Events> serviceInterface) throws UciException {
		subscribeEvents(listener, serviceInterface, true);
	}

	private <Events> boolean subscribeEvents(Events listener, Class<Events> serviceInterface, boolean async) throws UciException {
		Validate.notNull(listener, "listener=null");
		Validate.notNull(serviceInterface, "serviceInterface=null");

		String serviceName = UciServices.getServiceName(serviceInterface);
		// Connection events are refused before the registry sees them, so no provider or transport
		// listener is ever created for them.
		if ("ucp.v30.events.connection".equals(serviceName)) {
			throw new IllegalArgumentException("It is currently not allowed to subscribe to the events ucp.v30.events.connection");
		}

		return eventsRegistry.subscribeEvents(listener, serviceInterface, async);
	}

	@Override
	public <Events> void unsubscibeEvents(Events listener, Class<Events> serviceInterface) {
		Validate.notNull(listener, "listener=null");
		Validate.notNull(serviceInterface, "serviceInterface=null");

		// The registry ignores a service that has no provider, so unsubscribing something never
		// subscribed does nothing.
		eventsRegistry.unsubscibeEvents(listener, serviceInterface);
	}


	
}
