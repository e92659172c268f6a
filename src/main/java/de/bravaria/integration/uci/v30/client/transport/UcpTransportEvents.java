package de.bravaria.integration.uci.v30.client.transport;

import de.bravaria.integration.uci.v30.client.UcpConnectionFailedException;

/**
 * Listener for failures of a {@link UcpTransport}.
 */
public interface UcpTransportEvents {

	/**
	 * A request could not reach the server or got no answer.
	 */
	void receiveTransportError(UcpConnectionFailedException e);
}
