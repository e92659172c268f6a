package de.bravaria.com.rpc.client;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.client.interceptor.OutgoingRequestInterceptor;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverter;
import de.bravaria.com.rpc.services.RpcAgent;

/**
 * A RpcClient creates proxies of RPC interfaces whose calls are sent to a server.
 *
 * @param <TransportToken> the unique identifier for a client or a server.
 */
public interface RpcClient<TransportToken extends RpcTransportToken> {

	TransportToken getDefaultServerTransportToken() throws RpcException;

	void setDefaultServerTransportToken(TransportToken defaultServerTransportToken);

	RpcAuthToken getDefaultServerAuthToken();

	void setDefaultServerAuthToken(RpcAuthToken defaultServerAuthToken);

	<AuthToken extends RpcAuthToken> void registerAuthTokenConverter(
			RpcAuthTokenConverter<TransportToken, AuthToken> converter);

	<AuthToken extends RpcAuthToken> void unregisterAuthTokenConverter(
			RpcAuthTokenConverter<TransportToken, AuthToken> converter);

	/**
	 * Creates a proxy whose calls go to the given server.
	 */
	<RpcInterface> RpcInterface createRpcProxy(Class<RpcInterface> rpcInterface, TransportToken serverTransportToken)
			throws IllegalArgumentException, RpcException;

	/**
	 * Creates a proxy whose calls go to the server of the given auth token, converted by the
	 * registered converter.
	 */
	<RpcInterface, AuthToken extends RpcAuthToken> RpcInterface createRpcProxy(Class<RpcInterface> rpcInterface,
			AuthToken serverAuthToken) throws IllegalArgumentException, RpcException;

	/**
	 * Creates a proxy whose calls go to the default server.
	 */
	<RpcInterface> RpcInterface createRpcProxy(Class<RpcInterface> rpcInterface)
			throws IllegalArgumentException, RpcException;

	<RpcInterface, X extends RpcAgent<RpcInterface>> X createRpcAgent(String serviceName, Class<X> agentClass,
			TransportToken serverTransportToken) throws IllegalArgumentException, RpcException;

	<RpcInterface, Agent extends RpcAgent<RpcInterface>, AuthToken extends RpcAuthToken> Agent createRpcAgent(
			String serviceName, Class<Agent> agentClass, AuthToken serverAuthToken)
			throws IllegalArgumentException, RpcException;

	<RpcInterface, X extends RpcAgent<RpcInterface>> X createRpcAgent(String serviceName, Class<X> agentClass)
			throws IllegalArgumentException, RpcException;

	void addRpcRequestInterceptor(OutgoingRequestInterceptor<? super TransportToken> interceptor);

	void removeRpcRequestInterceptor(OutgoingRequestInterceptor<? super TransportToken> interceptor);

	RpcExceptionConverter<? super TransportToken> getExceptionConverter();

	void setExceptionConverter(RpcExceptionConverter<? super TransportToken> exceptionConverter);

	/**
	 * Waits until all currently performed requests are returned.
	 */
	void waitForPendingRequests() throws InterruptedException;

	/**
	 * Waits until all currently performed requests are returned or the timeout has been reached.
	 */
	void waitForPendingRequests(long millis) throws InterruptedException;
}
