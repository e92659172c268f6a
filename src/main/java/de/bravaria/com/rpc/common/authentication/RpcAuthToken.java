package de.bravaria.com.rpc.common.authentication;

/**
 * Marks an authentication token, which an {@link RpcAuthTokenConverter} converts to and from a
 * transport token.
 */
public interface RpcAuthToken {
}
