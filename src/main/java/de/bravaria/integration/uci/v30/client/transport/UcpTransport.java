package de.bravaria.integration.uci.v30.client.transport;

import de.bravaria.integration.uci.v30.client.UcpConnectionFailedException;

/**
 * One login's way to the UCP server: request proxies to it and the receiver of its events.
 */
public interface UcpTransport {

	void open() throws UcpConnectionFailedException;

	/**
	 * Closes the way to the server. The registered event listeners are kept for the next open.
	 */
	void close();

	void subscribeUcpTransportEvents(UcpTransportEvents listener);

	void unsubscribeUcpTransportEvents(UcpTransportEvents listener);

	/**
	 * Registers the one receiver of the events of the given interface.
	 */
	<Events> void registerUcpEventListener(Events listener, Class<Events> eventsInterface) throws UcpConnectionFailedException;

	<Events> void unregisterUcpEventListener(Class<Events> eventsInterface);

	<Requests> Requests getUcpRequests(Class<Requests> requestsInterface) throws UcpConnectionFailedException;
}
