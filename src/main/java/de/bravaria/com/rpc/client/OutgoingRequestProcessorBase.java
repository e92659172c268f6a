package de.bravaria.com.rpc.client;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.RpcTransportToken;

/**
 * Base of the request processors of the transports: keeps the request being processed.
 *
 * @param <TransportToken> the transport token type
 */
public abstract class OutgoingRequestProcessorBase<TransportToken extends RpcTransportToken>
		implements OutgoingRequestProcessor<TransportToken> {

	/**
	 * The default time (ms) to wait for the answer of a call.
	 */
	private static final long DEFAULT_TIMEOUT_FOR_CALL = 30000;

	/** the request being processed */
	protected OutgoingRequest<TransportToken> request;

	@Override
	public void processRequest(OutgoingRequest<TransportToken> request) throws RpcException {
		this.request = request;
		processRequest();
	}

	/**
	 * Sends {@link #request} and stores its return value in it.
	 *
	 * @throws RpcException if the request fails
	 */
	protected abstract void processRequest() throws RpcException;

	/**
	 * @return the time (ms) to wait for the answer of the current call
	 */
	protected long getTimeoutForCall() {
		return DEFAULT_TIMEOUT_FOR_CALL;
	}
}
