package de.bravaria.com.rpc.services;

/**
 * A client side helper that works through a proxy of an RPC interface; the client creates it and
 * hands it the proxy.
 *
 * @param <RpcInterface> the interface of the proxy
 */
public interface RpcAgent<RpcInterface> {

	/**
	 * @return the interface the proxy is created for
	 */
	Class<RpcInterface> getProxyType();

	/**
	 * @param proxy the proxy created by the client
	 */
	void setProxy(RpcInterface proxy);
}
