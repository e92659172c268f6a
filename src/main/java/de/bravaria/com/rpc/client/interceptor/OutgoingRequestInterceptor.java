package de.bravaria.com.rpc.client.interceptor;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.client.OutgoingRequest;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.interceptor.RequestInterceptorChainLink;

/**
 * Intercepts outgoing requests; it must call the next chain link to let the request go on.
 *
 * @param <TransportToken> the transport token type
 */
public interface OutgoingRequestInterceptor<TransportToken extends RpcTransportToken> {

	void interceptRequest(OutgoingRequest<TransportToken> request, RequestInterceptorChainLink nextChainLink)
			throws RpcException;
}
