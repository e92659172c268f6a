package de.bravaria.integration.uci.v30.client;

/**
 * Listener for the state of the connection to the UCP server.
 */
public interface UciConnectionEvents {

	/**
	 * The connection has become available (<code>true</code>) or has been closed (<code>false</code>).
	 */
	void receiveConnectionState(boolean connectionAvailable);

	/**
	 * A connect failed or an open connection got lost.
	 */
	void receiveConnectionError(UcpConnectionFailedException e);
}
