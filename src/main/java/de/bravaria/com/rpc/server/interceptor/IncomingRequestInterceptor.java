package de.bravaria.com.rpc.server.interceptor;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.interceptor.RequestInterceptorChainLink;
import de.bravaria.com.rpc.server.IncomingRequest;

/**
 * Intercepts incoming requests; it must call the next chain link to let the request go on.
 *
 * @param <TransportToken> the transport token type
 */
public interface IncomingRequestInterceptor<TransportToken extends RpcTransportToken> {

	void interceptRequest(IncomingRequest<TransportToken> request, RequestInterceptorChainLink nextChainLink)
			throws RpcException;
}
