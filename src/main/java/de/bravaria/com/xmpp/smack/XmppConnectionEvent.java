package de.bravaria.com.xmpp.smack;

/**
 * Sent by {@link XmppConnector} to its {@link XmppConnectorListener}s when the connection changes.
 * The type is 1 when the connection was established (connected and logged in), 2 when it was
 * disconnected.
 */
public class XmppConnectionEvent {

	/** the event type */
	private final int type;

	/**
	 * @param type the event type: 1 connected, 2 disconnected
	 */
	public XmppConnectionEvent(int type) {
		this.type = type;
	}

	/**
	 * @return the event type: 1 connected, 2 disconnected
	 */
	public int getType() {
		return type;
	}
}
