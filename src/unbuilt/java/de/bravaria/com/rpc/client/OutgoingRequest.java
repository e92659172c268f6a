package de.bravaria.com.rpc.client;

import de.bravaria.com.rpc.common.RpcRequest;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.server.RpcObjectRegistry;

import java.lang.reflect.Method;

import org.apache.commons.lang3.Validate;

/**
 * The class that describes an outgoing RPC request to a remote server.
 */
public class OutgoingRequest<TransportToken extends RpcTransportToken> extends RpcRequest<TransportToken> {

	/**
	 * Constructs an instance of this class The returned instance has a
	 * namespace that is generated for <code>rpcMethod</code> and the given
	 * <code>namespacePrefix</code>.
	 * 
	 * @param <TransportToken>
	 *            Is the generic type of the used implementation
	 * @param namespacePrefix
	 *            Is a prefix that is prepended to the namespace generated for
	 *            <code>rpcMethod</code>.
	 * @param rpcInterface
	 *            Is the interface that defines the method that is called
	 * @param rpcMethod
	 *            Is the method that is called
	 * @param args
	 *            Are the arguments of the call
	 * @param targetTransportToken
	 *            identifies the endpoint of the server to connect to.
	 * @param rpcClient
	 *            Is client instance that is used to make the call.
	 * @return Returns an instance of this class
	 * @throws IllegalArgumentException
	 *             Indicates that an illegal argument is given.
	 */
	public static <TransportToken extends RpcTransportToken> OutgoingRequest<TransportToken> createRequestWithPrefix(
			String namespacePrefix, Class<?> rpcInterface, Method rpcMethod, Object[] args,
			TransportToken targetTransportToken, RpcClientBase<TransportToken> rpcClient) throws IllegalArgumentException {

		// The same computed name later serves as the namespace for the file transfer agents of
		// this request.
		String rpcMethodName = RpcObjectRegistry.computeRpcMethodName(namespacePrefix, rpcInterface, rpcMethod);
		// The constructor is private, so this factory is the only way to build a request, and the
		// name is always computed from prefix, interface and method.
		OutgoingRequest<TransportToken> request = new OutgoingRequest<TransportToken>(rpcMethodName, rpcInterface,
				rpcMethod, args, targetTransportToken, rpcClient);
		return request;
	}

	/**
	 * Both fields are final, so a request is bound to one endpoint and one client for its
	 * lifetime.
	 */
	private final TransportToken targetTransportToken;

	private final RpcClientBase<TransportToken> rpcClient;

	private OutgoingRequest(String rpcMethodName, Class<?> rpcInterface, Method rpcMethod, Object[] args,
			TransportToken targetTransportToken, RpcClientBase<TransportToken> rpcClient) {
		super(rpcMethodName, rpcInterface, rpcMethod, args);

		// Only the target token is checked; a null token throws NullPointerException from
		// Validate.
		Validate.notNull(targetTransportToken, "targetTransportToken=null");
		this.targetTransportToken = targetTransportToken;
		this.rpcClient = rpcClient;
	}

	public TransportToken getTargetTransportToken() {
		return targetTransportToken;
	}

	public RpcClientBase<TransportToken> getRpcClient() {
		return rpcClient;
	}
}
