package de.bravaria.integration.uci.java.v30.ucp.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;

import java.util.List;

/**
 * The connection's own service: which request and event services the server provides, and which
 * event services it sends to this connection. Service names are those of the UciService
 * annotations, e.g. "ucp.v30.events.call". The client library keeps this service to itself, so
 * no request proxy for it is handed out to applications.
 */
@RpcInterface(UcpServiceRequests.SERVICE_NAME)
@UciService(UcpServiceRequests.SERVICE_NAME)
public interface UcpServiceRequests {

    public final static String SERVICE_NAME = "ucp.v30.requests.connection";

    /**
     * Asks the server to send the events of a service to this connection.
     *
     * @param serviceName name of the events service
     * @return true if the server provides these events and subscribed them, false otherwise
     * @throws UciException (C) Internal error
     */
    boolean subscribeEvents(String serviceName) throws UciException;

    /**
     * Stops the events of a service for this connection. An unsubscribed service is ignored.
     *
     * @param serviceName name of the events service
     * @throws UciException (C) Internal error
     */
    void unsubscribeEvents(String serviceName) throws UciException;

    /**
     * @param serviceName name of the events service
     * @return true if the server provides the events of this service
     * @throws UciException (C) Internal error
     */
    boolean providesEvents(String serviceName) throws UciException;

    /**
     * @param serviceName name of the request service
     * @return true if the server provides the requests of this service
     * @throws UciException (C) Internal error
     */
    boolean providesRequests(String serviceName) throws UciException;

    /**
     * @return the names of all events services the server provides
     * @throws UciException (C) Internal error
     */
    List<String> getProvidedEvents() throws UciException;

    /**
     * @return the names of all request services the server provides
     * @throws UciException (C) Internal error
     */
    List<String> getProvidedRequests() throws UciException;
}
