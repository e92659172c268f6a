package de.bravaria.integration.uci.v30.client;

/**
 * Opens and closes the connection to the UCP server and reports its state.
 */
public interface UciConnectionRequests {

	/**
	 * Opens the transport and checks the login. The outcome is also reported to the
	 * {@link UciConnectionEvents} listeners.
	 */
	void connect() throws UcpConnectionFailedException;

	/**
	 * Like {@link #connect()}, off the caller's thread; the outcome only reaches the listeners.
	 */
	void connectAsync();

	void disconnect();

	boolean getConnectionState();

	void addConnectionEventListener(UciConnectionEvents listener);

	void removeConnectionEventListener(UciConnectionEvents listener);
}
