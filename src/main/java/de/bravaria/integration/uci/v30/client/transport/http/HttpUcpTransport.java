/*
 * Keeps one login's state on top of the callback server that the factory shares: the open flag,
 * the lazily made client and token, and the listener map, which outlives each close. Open and
 * close move the map's listeners to and from that server under this login's token. Close keeps the
 * client and token, so a reopen reuses the same token without asking the server again. The methods
 * that touch this state are synchronized on the transport, while subscribe and unsubscribe only
 * reach the exception converter.
 */
package de.bravaria.integration.uci.v30.client.transport.http;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.xmlrpc.http.HttpXmlRpcClient;
import de.bravaria.integration.uci.v30.client.UcpConnectionFailedException;
import de.bravaria.integration.uci.v30.client.transport.ExceptionConverter;
import de.bravaria.integration.uci.v30.client.transport.UcpTransport;
import de.bravaria.integration.uci.v30.client.transport.UcpTransportEvents;

import java.util.HashMap;
import java.util.Map;

/**
 * One login over HTTP: requests are XML-RPC calls to the server's /xml-rpc, carrying the login
 * and the callback URL; events come as XML-RPC calls to the factory's callback server. The event
 * listeners stay registered here while closed and go to the callback server on each open.
 */
public class HttpUcpTransport implements UcpTransport {

	private final HttpUcpTransportServer transportServer;

	private final LoginUrlAuthTokenConverter authTokenConverter;

	private final String serverHost;

	private final int serverPort;

	private final boolean useSsl;

	private final String loginId;

	private final String password;

	private final ExceptionConverter exceptionConverter = new ExceptionConverter();

	/**
	 * Lazily created with the client; the token asks the server how to hash the login.
	 */
	private LoginUrlAuthToken authToken;

	private HttpXmlRpcClient client;

	/**
	 * Keyed by events interface, so a second listener for the same interface replaces the first.
	 */
	private final Map<Class<?>, Object> eventListeners = new HashMap<Class<?>, Object>();

	private boolean open;

	HttpUcpTransport(HttpUcpTransportServer transportServer, LoginUrlAuthTokenConverter authTokenConverter, String serverHost, int serverPort, boolean useSsl, String loginId, String password) {
		this.transportServer = transportServer;
		this.authTokenConverter = authTokenConverter;
		this.serverHost = serverHost;
		this.serverPort = serverPort;
		this.useSsl = useSsl;
		this.loginId = loginId;
		this.password = password;
	}

	/**
	 * Runs its body once per transport, because later calls see a non-null client. Making the
	 * token sends a request to the server's information page, so the first open or getUcpRequests
	 * does network I/O.
	 */
	private void createClient() {
		if (client == null) {
			authToken = new LoginUrlAuthToken(serverHost, serverPort, useSsl, loginId, password);
			client = new HttpXmlRpcClient();
			client.registerAuthTokenConverter(authTokenConverter);
			client.setDefaultServerAuthToken(authToken);
			client.setExceptionConverter(exceptionConverter);
		}
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public synchronized void open() throws UcpConnectionFailedException {
		if (open) {
			return;
		}
		createClient();
		transportServer.addCallbackUrl(authToken);
		try {
			for (Map.Entry<Class<?>, Object> entry : eventListeners.entrySet()) {
				transportServer.addEventsListener(authToken, entry.getValue(), (Class) entry.getKey());
			}
		}
		catch (UcpConnectionFailedException e) {
			transportServer.removeEventsListeners(authToken);
			throw e;
		}
		open = true;
	}

	@Override
	public synchronized void close() {
		if (open) {
			open = false;
			transportServer.removeEventsListeners(authToken);
			// The client and token stay, so the next open registers the same token again.
			authTokenConverter.clearFromCache(authToken);
		}
	}

	@Override
	public void subscribeUcpTransportEvents(UcpTransportEvents listener) {
		exceptionConverter.subscribeEvents(listener);
	}

	@Override
	public void unsubscribeUcpTransportEvents(UcpTransportEvents listener) {
		exceptionConverter.unsubscribeEvents(listener);
	}

	@Override
	public synchronized <Events> void registerUcpEventListener(Events listener, Class<Events> eventsInterface) throws UcpConnectionFailedException {
		// When open, the server is told first, so if that throws, the local map stays unchanged.
		// When closed, the listener only waits in the map for the next open.
		if (open) {
			transportServer.addEventsListener(authToken, listener, eventsInterface);
		}
		eventListeners.put(eventsInterface, listener);
	}

	@Override
	public synchronized <Events> void unregisterUcpEventListener(Class<Events> eventsInterface) {
		// The server is told only when a listener was registered and the transport is open,
		// because a closed transport has none registered there.
		if (eventListeners.remove(eventsInterface) != null && open) {
			transportServer.removeEventsListener(authToken, eventsInterface);
		}
	}

	@Override
	public synchronized <Requests> Requests getUcpRequests(Class<Requests> requestsInterface) throws UcpConnectionFailedException {
		// Proxies can be made before open and all share the one client. An RpcException becomes a
		// UcpConnectionFailedException with code 1.
		createClient();
		try {
			return client.createRpcProxy(requestsInterface);
		}
		catch (RpcException e) {
			throw new UcpConnectionFailedException(1, "Could not create RPC proxy", e);
		}
	}
}
