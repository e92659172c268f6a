package de.bravaria.com.rpc.common.authentication;

import de.bravaria.com.rpc.common.RpcTransportToken;

/**
 * Supplies the converter of a server; made by name from the servlet configuration, so
 * implementations need a public constructor without parameters.
 *
 * @param <TransportToken> the transport token type
 */
public interface RpcAuthTokenConverterFactory<TransportToken extends RpcTransportToken> {

	/**
	 * @return the converter to use, or null if none can be had
	 */
	RpcAuthTokenConverter<TransportToken, ? extends RpcAuthToken> getConverter();
}
