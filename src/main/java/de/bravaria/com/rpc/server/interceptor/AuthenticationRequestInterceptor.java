package de.bravaria.com.rpc.server.interceptor;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverter;
import de.bravaria.com.rpc.common.interceptor.RequestInterceptorChainLink;
import de.bravaria.com.rpc.server.IncomingRequest;

/**
 * Lets a request pass only if the converter turns its source transport token into an auth token
 * (else code 4) of the type the procedure requires (else code 5). Without a converter
 * authentication is disabled and every request passes.
 */
public class AuthenticationRequestInterceptor implements IncomingRequestInterceptor<RpcTransportToken> {

	private final Class<? extends RpcAuthToken> requiredAuthType;
	private final RpcAuthTokenConverter<? extends RpcTransportToken, ? extends RpcAuthToken> authTokenConverter;

	/**
	 * @param requiredAuthType the auth token type the procedure requires, or null for any
	 * @param authTokenConverter the converter of the server, or null if authentication is disabled
	 */
	public AuthenticationRequestInterceptor(Class<? extends RpcAuthToken> requiredAuthType,
			RpcAuthTokenConverter<? extends RpcTransportToken, ? extends RpcAuthToken> authTokenConverter) {
		this.requiredAuthType = requiredAuthType;
		this.authTokenConverter = authTokenConverter;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void interceptRequest(IncomingRequest<RpcTransportToken> request, RequestInterceptorChainLink nextChainLink)
			throws RpcException {
		if (authTokenConverter != null) {
			RpcTransportToken sourceTransportToken = request.getSourceTransportToken();
			RpcAuthToken authToken;
			try {
				authToken = ((RpcAuthTokenConverter) authTokenConverter).convert(sourceTransportToken);
			} catch (Exception e) {
				throw new RpcException(4, "Authentication failed for " + sourceTransportToken.getIdentifierString(), e);
			}
			if (authToken == null) {
				throw new RpcException(4, "Authentication failed for " + sourceTransportToken.getIdentifierString());
			}
			if (requiredAuthType != null && !requiredAuthType.isInstance(authToken)) {
				throw new RpcException(5, "The caller " + sourceTransportToken.getIdentifierString()
						+ " is not authorized to call " + request.getRpcMethodName());
			}
		}
		nextChainLink.processRequest();
	}
}
