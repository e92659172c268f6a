package de.bravaria.com.xmpp.smack;

/**
 * Listens to the connection of an {@link XmppConnector}. It is called on the thread that connects
 * or disconnects (the reconnect timer's thread for reconnects) while the connector is locked.
 */
public interface XmppConnectorListener {

	/**
	 * The connection was established or disconnected.
	 *
	 * @param connector the connector
	 * @param event the event
	 */
	void onConnectionEvent(XmppConnector connector, XmppConnectionEvent event);

	/**
	 * An attempt to connect failed.
	 *
	 * @param connector the connector
	 * @param exception the failure
	 */
	void onConnectionFailure(XmppConnector connector, XmppConnectionException exception);
}
