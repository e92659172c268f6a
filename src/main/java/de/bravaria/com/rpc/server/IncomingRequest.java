package de.bravaria.com.rpc.server;

import de.bravaria.com.rpc.common.RpcRequest;
import de.bravaria.com.rpc.common.RpcTransportToken;

import java.lang.reflect.Method;

import org.apache.commons.lang3.Validate;

/**
 * This class is the incoming request implementation used by the RPC servers.
 * 
 * @param <TransportToken> the type of transport token
 */
public class IncomingRequest<TransportToken extends RpcTransportToken> extends RpcRequest<TransportToken> {

	private TransportToken sourceTransportToken;

	/**
	 * Creates an incoming request with a given method name, parameters and source
	 * transport token
	 * 
	 * @param rpcMethodName        the qualified name of the remote procedure to
	 *                             invoke
	 * @param rpcInterface         the remote procedure interface implemented by the
	 *                             server object
	 * @param rpcMethod            the method that should be invoked on the server
	 * @param params               the array of parameter objects
	 * @param sourceTransportToken the source transport token the request comes from
	 */
	public IncomingRequest(String rpcMethodName, Class<?> rpcInterface, Method rpcMethod, Object[] params,
			TransportToken sourceTransportToken) throws IllegalArgumentException {
		// The superclass checks its arguments before the token is checked.
		super(rpcMethodName, rpcInterface, rpcMethod, params);

		// A token is required. The field is assigned only here, so it is never null afterwards.
		Validate.notNull(sourceTransportToken, "sourceTransportToken=null");
		this.sourceTransportToken = sourceTransportToken;
	}

	/**
	 * Returns the transport token for the source of the incoming request.
	 * 
	 * @return the source transport token
	 */
	public TransportToken getSourceTransportToken() {
		return sourceTransportToken;
	}
}
