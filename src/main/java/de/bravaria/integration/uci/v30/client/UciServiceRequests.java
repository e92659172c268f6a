package de.bravaria.integration.uci.v30.client;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;

import java.util.List;

/**
 * Gives the request proxies of the UCI services and subscribes listeners to their events.
 */
public interface UciServiceRequests {

	List<String> getProvidedEvents() throws UciException;

	boolean providesEvents(String serviceName) throws UciException;

	<Events> boolean providesEvents(Class<Events> serviceInterface) throws UciException;

	<Events> boolean subscribeEvents(Events listener, Class<Events> serviceInterface) throws UciException;

	/**
	 * Subscribes at the server when connected, otherwise on the next connect.
	 */
	<Events> void subscribeEventsAsync(Events listener, Class<Events> serviceInterface) throws UciException;

	<Events> void unsubscibeEvents(Events listener, Class<Events> serviceInterface);

	List<String> getProvidedRequests() throws UciException;

	boolean providesRequests(String serviceName) throws UciException;

	<Requests> boolean providesRequests(Class<Requests> serviceInterface) throws UciException;

	<Requests> Requests getRequests(Class<Requests> serviceInterface) throws UciException;
}
