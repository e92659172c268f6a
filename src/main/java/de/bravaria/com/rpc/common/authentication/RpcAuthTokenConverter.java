package de.bravaria.com.rpc.common.authentication;

import de.bravaria.com.rpc.common.RpcTransportToken;

/**
 * Converts transport tokens to authentication tokens and back.
 *
 * @param <TransportToken> the transport token type
 * @param <AuthToken> the authentication token type
 */
public interface RpcAuthTokenConverter<TransportToken extends RpcTransportToken, AuthToken extends RpcAuthToken> {

	/**
	 * @param transportToken the token of a peer
	 * @return the authentication token of that peer, or null if it is not known
	 */
	AuthToken convert(TransportToken transportToken);

	/**
	 * @param authToken an authentication token
	 * @return the transport token to reach the peer of that authentication token
	 */
	TransportToken convert(AuthToken authToken);

	Class<AuthToken> getAuthType();

	Class<TransportToken> getTransportType();
}
