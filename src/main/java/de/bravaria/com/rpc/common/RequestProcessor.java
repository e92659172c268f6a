package de.bravaria.com.rpc.common;

import de.bravaria.com.rpc.RpcException;

/**
 * Processes a request at the end of a request interceptor chain.
 *
 * @param <Request> the type of request processed
 */
public interface RequestProcessor<Request> {

	/**
	 * Processes the request and stores its return value in it.
	 *
	 * @param request the request to process
	 * @throws RpcException if the request could not be processed
	 */
	void processRequest(Request request) throws RpcException;
}
