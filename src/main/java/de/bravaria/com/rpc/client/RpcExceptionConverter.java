package de.bravaria.com.rpc.client;

import de.bravaria.com.rpc.common.RpcTransportToken;

/**
 * Converts an exception of an outgoing request to the one thrown on the proxy.
 *
 * @param <TransportToken> the transport token type
 */
public interface RpcExceptionConverter<TransportToken extends RpcTransportToken> {

	/**
	 * @param throwable the exception of the request
	 * @param request the failed request
	 * @return the throwable to throw on the proxy; it must suit the proxy method's signature
	 */
	Throwable convertExceptionToBeThrownOnProxy(Throwable throwable, OutgoingRequest<TransportToken> request);
}
