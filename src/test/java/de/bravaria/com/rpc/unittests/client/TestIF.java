package de.bravaria.com.rpc.unittests.client;

/**
 * This interface is used for creating a dynamic proxy. It is only needed for
 * creating the proxy through Proxy.newProxyInstance() and its methods are never
 * called (or at least they shouldn't be called)
 * 
 */
public interface TestIF {
	/**
	 * setUp looks this signature up by reflection as test(Object).
	 */
	Object test(Object o);
}
