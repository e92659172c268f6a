package de.bravaria.com.rpc.common;

/**
 * Identifies a client or a server on the transport, e.g. a URL or a JID.
 */
public interface RpcTransportToken {

	/**
	 * @return a string that identifies the peer on its transport.
	 */
	String getIdentifierString();
}
