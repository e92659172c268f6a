package de.bravaria.com.rpc.common.interceptor;

import de.bravaria.com.rpc.RpcException;

/**
 * The rest of a request interceptor chain, as seen by one interceptor.
 */
public interface RequestInterceptorChainLink {

	/**
	 * Runs the next interceptors and finally the request processor.
	 *
	 * @throws RpcException if one of them fails
	 */
	void processRequest() throws RpcException;
}
