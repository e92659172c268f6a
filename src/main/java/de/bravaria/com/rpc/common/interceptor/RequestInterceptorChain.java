package de.bravaria.com.rpc.common.interceptor;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.client.OutgoingRequest;
import de.bravaria.com.rpc.client.interceptor.OutgoingRequestInterceptor;
import de.bravaria.com.rpc.common.RequestProcessor;
import de.bravaria.com.rpc.server.IncomingRequest;
import de.bravaria.com.rpc.server.interceptor.IncomingRequestInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a request through its interceptors in list order; the last link hands it to the request
 * processor. Takes outgoing and incoming request interceptors.
 *
 * @param <Request> the type of request
 */
public class RequestInterceptorChain<Request> implements RequestInterceptorChainLink {

	private final Request request;
	private final RequestProcessor<? super Request> requestProcessor;
	private final List<?> interceptors;

	public RequestInterceptorChain(Request request, RequestProcessor<? super Request> requestProcessor,
			List<?> interceptors) {
		this.request = request;
		this.requestProcessor = requestProcessor;
		// A copy, so the chain is not changed by later changes of the given list.
		this.interceptors = new ArrayList<Object>(interceptors);
	}

	/**
	 * Runs the whole chain.
	 */
	@Override
	public void processRequest() throws RpcException {
		new Link(0).processRequest();
	}

	/**
	 * The part of the chain from one interceptor on.
	 */
	private class Link implements RequestInterceptorChainLink {
		private final int index;

		Link(int index) {
			this.index = index;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void processRequest() throws RpcException {
			if (index >= interceptors.size()) {
				requestProcessor.processRequest(request);
				return;
			}
			Object interceptor = interceptors.get(index);
			Link next = new Link(index + 1);
			if (interceptor instanceof OutgoingRequestInterceptor) {
				((OutgoingRequestInterceptor) interceptor).interceptRequest((OutgoingRequest) request, next);
			} else {
				((IncomingRequestInterceptor) interceptor).interceptRequest((IncomingRequest) request, next);
			}
		}
	}
}
