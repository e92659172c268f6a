package de.bravaria.com.rpc.direct;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.server.RequestExecutor;
import de.bravaria.com.rpc.server.RequestExecutorImpl;
import de.bravaria.com.rpc.server.RpcServerBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.Validate;

/**
 * Serves the calls of {@link DirectRpcClient}s in the same process. While running it is found
 * by its server name.
 */
public class DirectRpcServer extends RpcServerBase<DirectTransportToken> {

	private static final Map<String, DirectRpcServer> runningServers = new ConcurrentHashMap<>();

	private final String serverName;

	private DirectRpcServer(String serverName) {
		this.serverName = serverName;
	}

	public static DirectRpcServer createWithServerName(String serverName) {
		Validate.notEmpty(serverName, "serverName=empty");
		return new DirectRpcServer(serverName);
	}

	/**
	 * @return the running server of that name, or null
	 */
	static DirectRpcServer findRunningServer(String serverName) {
		return runningServers.get(serverName);
	}

	@Override
	protected void startupImpl() throws RpcException {
		if (runningServers.putIfAbsent(serverName, this) != null) {
			throw new RpcException(8, "A direct RPC server named " + serverName + " is already running.");
		}
	}

	@Override
	protected void shutdownImpl() throws RpcException {
		runningServers.remove(serverName, this);
	}

	/**
	 * Executes a call of a client.
	 *
	 * @param rpcMethodName the RPC name of the procedure
	 * @param parameters the parameters
	 * @param sourceTransportToken the caller
	 * @return the return value
	 * @throws RpcException if the call fails
	 */
	Object execute(String rpcMethodName, Object[] parameters, DirectTransportToken sourceTransportToken)
			throws RpcException {
		RequestExecutor<DirectTransportToken> executor = new RequestExecutorImpl<>();
		executor.setServerObjectRegistry(getRegistry());
		executor.setAuthTokenConverter(getAuthTokenConverter());
		try {
			return executor.execute(rpcMethodName, parameters, sourceTransportToken);
		} catch (Exception e) {
			throw executor.convertExceptionToRpcException(e);
		}
	}

	@Override
	public DirectTransportToken getServerAddress() {
		return new DirectTransportToken(serverName);
	}
}
