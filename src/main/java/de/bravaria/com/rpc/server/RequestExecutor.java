package de.bravaria.com.rpc.server;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverter;

/**
 * Executes an incoming request on the registered procedure.
 *
 * @param <TransportToken> the transport token type
 */
public interface RequestExecutor<TransportToken extends RpcTransportToken> {

	/**
	 * @param rpcMethodName the RPC name of the procedure
	 * @param parameters the parameters as received
	 * @param sourceTransportToken the caller
	 * @return the return value to send back
	 * @throws RpcException if the request fails
	 */
	Object execute(String rpcMethodName, Object[] parameters, TransportToken sourceTransportToken)
			throws RpcException;

	/**
	 * @param serverObjectRegistry the registry looked up before the default registry
	 */
	void setServerObjectRegistry(RpcObjectRegistry serverObjectRegistry);

	/**
	 * @param authTokenConverter the converter authenticating callers, or null for none
	 */
	void setAuthTokenConverter(
			RpcAuthTokenConverter<? extends RpcTransportToken, ? extends RpcAuthToken> authTokenConverter);

	/**
	 * @param e an exception of {@link #execute(String, Object[], RpcTransportToken)}
	 * @return the RpcException to report to the caller
	 */
	RpcException convertExceptionToRpcException(Exception e);
}
