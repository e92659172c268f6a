package de.bravaria.com.rpc.services;

import de.bravaria.com.rpc.server.RpcObjectRegistry;

/**
 * A server side service that registers its own RPC methods.
 */
public interface RpcService {

	void register(RpcObjectRegistry registry);

	void unregister(RpcObjectRegistry registry);
}
