package de.bravaria.standin.ucp;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.client.RpcClient;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.integration.uci.java.v30.UciServices;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * STAND-IN for the UCP server: one logged-in client, i.e. an account reached at one return
 * address (HTTP callback URL, direct callback server, ...). It is the auth token of the client's
 * requests and records which event services the client subscribed.
 */
public class StandInClient implements RpcAuthToken {

	private final StandInAccount account;

	@SuppressWarnings("rawtypes")
	private final RpcClient rpcClient;

	private final RpcTransportToken returnAddress;

	private final Set<String> subscribedEvents = new CopyOnWriteArraySet<String>();

	private final Map<Class<?>, Object> eventsProxies = new ConcurrentHashMap<Class<?>, Object>();

	/**
	 * @param rpcClient the client that sends the events
	 * @param returnAddress where the events go
	 */
	<T extends RpcTransportToken> StandInClient(StandInAccount account, RpcClient<T> rpcClient, T returnAddress) {
		this.account = account;
		this.rpcClient = rpcClient;
		this.returnAddress = returnAddress;
	}

	public StandInAccount getAccount() {
		return account;
	}

	void subscribe(String eventsServiceName) {
		subscribedEvents.add(eventsServiceName);
	}

	void unsubscribe(String eventsServiceName) {
		subscribedEvents.remove(eventsServiceName);
	}

	public boolean isSubscribed(Class<?> eventsInterface) {
		return subscribedEvents.contains(UciServices.getServiceName(eventsInterface));
	}

	/**
	 * @return a proxy that sends the events of the interface to this client
	 */
	@SuppressWarnings("unchecked")
	public <E> E events(Class<E> eventsInterface) throws RpcException {
		Object proxy = eventsProxies.get(eventsInterface);
		if (proxy == null) {
			proxy = rpcClient.createRpcProxy(eventsInterface, returnAddress);
			eventsProxies.put(eventsInterface, proxy);
		}
		return (E) proxy;
	}

	@Override
	public String toString() {
		return account + " at " + returnAddress.getIdentifierString();
	}
}
