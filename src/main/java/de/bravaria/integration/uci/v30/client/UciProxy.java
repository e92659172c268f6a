package de.bravaria.integration.uci.v30.client;

/**
 * The client's view of one login at the UCP server: its connection and its services.
 * Made by {@link UciProxyFactory#createUciProxy(String, String)}.
 */
public interface UciProxy extends UciConnectionRequests, UciServiceRequests {
}
