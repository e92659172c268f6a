package de.bravaria.com.xmpp.smack;

/**
 * Thrown by {@link XmppConnector} when the connection to the XMPP server could not be established.
 * The code tells why: 1 server not reachable, 2 unknown server, 3 authentication failed.
 */
public class XmppConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	/** the error code */
	private final int code;

	/**
	 * @param code the error code
	 * @param message the message
	 * @param cause the cause, may be null
	 */
	public XmppConnectionException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	/**
	 * @return the error code
	 */
	public int getCode() {
		return code;
	}
}
