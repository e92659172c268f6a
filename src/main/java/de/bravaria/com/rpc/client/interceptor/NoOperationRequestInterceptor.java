package de.bravaria.com.rpc.client.interceptor;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.client.OutgoingRequest;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.interceptor.RequestInterceptorChainLink;

/**
 * Passes the request on unchanged; stands where an interceptor is not needed for a request.
 */
public class NoOperationRequestInterceptor implements OutgoingRequestInterceptor<RpcTransportToken> {

	public static final NoOperationRequestInterceptor INSTANCE = new NoOperationRequestInterceptor();

	private NoOperationRequestInterceptor() {
	}

	@Override
	public void interceptRequest(OutgoingRequest<RpcTransportToken> request, RequestInterceptorChainLink nextChainLink)
			throws RpcException {
		nextChainLink.processRequest();
	}
}
