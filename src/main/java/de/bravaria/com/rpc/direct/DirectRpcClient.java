package de.bravaria.com.rpc.direct;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.client.OutgoingRequestProcessor;
import de.bravaria.com.rpc.client.OutgoingRequestProcessorBase;
import de.bravaria.com.rpc.client.RpcClientBase;

/**
 * Creates proxies whose calls go to a {@link DirectRpcServer} in the same process. The calls
 * carry the callback server token as their source, so the server can call back.
 */
public class DirectRpcClient extends RpcClientBase<DirectTransportToken> {

	private final DirectTransportToken callbackServerToken;

	private DirectRpcClient(DirectTransportToken callbackServerToken) {
		this.callbackServerToken = callbackServerToken;
	}

	/**
	 * @param defaultServerToken the server the proxies call by default
	 * @param callbackServerToken the server of the caller, which the called server may call back
	 * @return the client
	 */
	public static DirectRpcClient createWithDefaultAndCallbackServer(DirectTransportToken defaultServerToken,
			DirectTransportToken callbackServerToken) {
		DirectRpcClient client = new DirectRpcClient(callbackServerToken);
		client.setDefaultServerTransportToken(defaultServerToken);
		return client;
	}

	@Override
	protected OutgoingRequestProcessor<DirectTransportToken> createOutgoingRequestProcessor() {
		return new OutgoingRequestProcessorBase<DirectTransportToken>() {
			@Override
			protected void processRequest() throws RpcException {
				String serverName = request.getTargetTransportToken().getServerName();
				DirectRpcServer server = DirectRpcServer.findRunningServer(serverName);
				if (server == null) {
					throw new RpcException(-8, "No direct RPC server named " + serverName + " is running.");
				}
				request.setReturnValue(server.execute(request.getRpcMethodName(), request.getParameters(),
						callbackServerToken));
			}
		};
	}
}
