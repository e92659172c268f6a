package de.bravaria.com.rpc.server;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverter;

/**
 * A server that executes the procedures of its {@link RpcObjectRegistry} for its clients.
 *
 * @param <TransportToken> the transport token type
 */
public interface RpcServer<TransportToken extends RpcTransportToken> {

	RpcObjectRegistry getRegistry();

	void setRegistry(RpcObjectRegistry registry);

	/**
	 * Only callers whose transport token the converter turns into an auth token are served.
	 */
	void enableAuthentication(RpcAuthTokenConverter<? super TransportToken, ? extends RpcAuthToken> authTokenConverter);

	boolean isAuthenticationEnabled();

	void disableAuthentication();

	void startup() throws RpcException;

	void shutdown() throws RpcException;

	boolean isRunning();

	/**
	 * Starts the server and blocks until the JVM shuts down.
	 */
	void runAndWait() throws RpcException, InterruptedException;

	/**
	 * Starts the server, which is shut down when the JVM shuts down.
	 */
	void runAndReturn() throws RpcException;

	/**
	 * @return the transport token clients reach this server by
	 */
	TransportToken getServerAddress();
}
