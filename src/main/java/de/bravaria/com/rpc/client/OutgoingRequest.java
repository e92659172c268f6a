package de.bravaria.com.rpc.client;

import de.bravaria.com.rpc.common.RpcRequest;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.server.RpcObjectRegistry;

import java.lang.reflect.Method;

import org.apache.commons.lang3.Validate;

/**
 * An outgoing request wraps the information that is necessary for an outgoing request.
 *
 */
public class OutgoingRequest<TransportToken extends RpcTransportToken> extends RpcRequest<TransportToken> {

	/**
	 * Never null, because the constructor checks it; rpcClient has no such check.
	 */
	private final TransportToken targetTransportToken; // Server to that the request should be sent

	private final RpcClientBase<TransportToken> rpcClient; // Client that creates the request

	/**
	 * Creates a new outgoingRequest object with the method name that would be the original method name plus the supplied prefix. (See
	 * {@link RpcObjectRegistry#computeRpcMethodName(String, Class, Method)})
	 * @param prefix the prefix that should be added to the rpcMethodName
	 * @param rpcInterface the interface the method is defined at
	 * @param rpcMethod the rpc method to which this request should be forwarded
	 * @param params parameters that will be sent along with this request
	 * @param targetTransportToken transport token of the server that this request is sent to (in multi server environment)
	 * @param rpcClient the client that handles this request, may be required in the
	 *            {@link de.bravaria.com.rpc.client.interceptor.OutgoingRequestInterceptor} implementation
	 * @throws NullPointerException if targetTransportToken is null
	 */
	public static <TransportToken extends RpcTransportToken> OutgoingRequest<TransportToken> createRequestWithPrefix(String prefix,
			Class<?> rpcInterface, Method rpcMethod, Object[] params, TransportToken targetTransportToken, RpcClientBase<TransportToken> rpcClient)
					throws IllegalArgumentException {
		// The prefix and the interface and method together form the name the request is sent
		// under.
		String rpcMethodName = RpcObjectRegistry.computeRpcMethodName(prefix, rpcInterface, rpcMethod);
		OutgoingRequest<TransportToken> request = new OutgoingRequest<>(rpcMethodName, rpcInterface, rpcMethod, params, targetTransportToken, rpcClient);
		return request;
	}

	/**
	 * internal constructor
	 */
	private OutgoingRequest(String rpcMethodName, Class<?> rpcInterface, Method rpcMethod, Object[] params, TransportToken targetTransportToken,
			RpcClientBase<TransportToken> rpcClient) {
		super(rpcMethodName, rpcInterface, rpcMethod, params);
		// Validate.notNull throws NullPointerException here, which is the exception the factory
		// documents for a missing token.
		Validate.notNull(targetTransportToken, "targetTransportToken=null");
		this.targetTransportToken = targetTransportToken;
		// Not validated, so getRpcClient may return null.
		this.rpcClient = rpcClient;
	}

	/**
	 * transport token of the server that this request is sent to (in multi server environment)
	 * @return the target transport token, never null
	 */
	public TransportToken getTargetTransportToken() {
		return targetTransportToken;
	}

	/**
	 * @return the client that handles this request, may be required in the
	 *         {@link de.bravaria.com.rpc.client.interceptor.OutgoingRequestInterceptor} implementation
	 */
	public RpcClientBase<TransportToken> getRpcClient() {
		return rpcClient;
	}
}
