/*
 * Implements the full proxy interface by forwarding each call unchanged to one of two
 * collaborators. Service discovery, request proxies and event subscriptions go to the service
 * requests object. Connect, disconnect, connection state and connection listeners go to the
 * connection requests object. The facade holds no state beyond these two references, so its
 * results and exceptions come from the delegates.
 */
package de.bravaria.integration.uci.v30.client.impl;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.v30.client.UciConnectionEvents;
import de.bravaria.integration.uci.v30.client.UciConnectionRequests;
import de.bravaria.integration.uci.v30.client.UciProxy;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;
import de.bravaria.integration.uci.v30.client.UcpConnectionFailedException;

import java.util.List;

import org.apache.commons.lang3.Validate;

public class UciProxyFacade implements UciProxy {

	private UciConnectionRequests connectionRequests;

	private UciServiceRequests serviceRequests;

	/**
	 * Both delegates are required. A null one fails here with a NullPointerException from
	 * Validate, rather than on the first forwarded call.
	 */
	public UciProxyFacade(UciConnectionRequests connectionRequests, UciServiceRequests serviceRequests) {
		Validate.notNull(connectionRequests, "connectionRequests=null");
		Validate.notNull(serviceRequests, "serviceRequests=null");

		this.connectionRequests = connectionRequests;
		this.serviceRequests = serviceRequests;
	}

	@Override
	public List<String> getProvidedEvents() throws UciException {
		return serviceRequests.getProvidedEvents();
	}

	@Override
	public boolean providesEvents(String serviceName) throws UciException {
		return serviceRequests.providesEvents(serviceName);
	}

	@Override
	public <Events> boolean providesEvents(Class<Events> serviceInterface) throws UciException {
		return serviceRequests.providesEvents(serviceInterface);
	}

	/**
	 * Returns the delegate's result as is, so true or false carries whatever meaning the service
	 * requests object gives it.
	 */
	@Override
	public <Events> boolean subscribeEvents(Events listener, Class<Events> serviceInterface) throws UciException {
		return serviceRequests.subscribeEvents(listener, serviceInterface);
	}

	@Override
	public <Events> void subscribeEventsAsync(Events listener, Class<Events> serviceInterface) throws UciException {
		serviceRequests.subscribeEventsAsync(listener, serviceInterface);
	}

	@Override
	public <Events> void unsubscibeEvents(Events listener, Class<Events> serviceInterface) {
		serviceRequests.unsubscibeEvents(listener, serviceInterface);
	}

	@Override
	public List<String> getProvidedRequests() throws UciException {
		return serviceRequests.getProvidedRequests();
	}

	@Override
	public boolean providesRequests(String serviceName) throws UciException {
		return serviceRequests.providesRequests(serviceName);
	}

	@Override
	public <Requests> boolean providesRequests(Class<Requests> serviceInterface) throws UciException {
		return serviceRequests.providesRequests(serviceInterface);
	}

	/**
	 * Returns whatever the service requests object builds for the interface; nothing is cached
	 * here.
	 */
	@Override
	public <Requests> Requests getRequests(Class<Requests> serviceInterface) throws UciException {
		return serviceRequests.getRequests(serviceInterface);
	}

	/**
	 * Unlike connectAsync below, this can throw UcpConnectionFailedException to the caller.
	 */
	@Override
	public void connect() throws UcpConnectionFailedException {
		connectionRequests.connect();
	}

	@Override
	public void connectAsync() {
		connectionRequests.connectAsync();
	}

	@Override
	public void disconnect() {
		connectionRequests.disconnect();
	}

	@Override
	public boolean getConnectionState() {
		return connectionRequests.getConnectionState();
	}

	@Override
	public void addConnectionEventListener(UciConnectionEvents listener) {
		connectionRequests.addConnectionEventListener(listener);
	}

	@Override
	public void removeConnectionEventListener(UciConnectionEvents listener) {
		connectionRequests.removeConnectionEventListener(listener);
	}

}
