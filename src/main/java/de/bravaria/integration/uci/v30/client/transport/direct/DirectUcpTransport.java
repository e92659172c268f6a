/*
 * Connects an application to UCI service providers over the direct RPC transport, in both
 * directions. A lazily built RPC client creates request proxies aimed at the fixed UCI server
 * name. A lazily built RPC server named "applicationName/loginId" receives callbacks for
 * registered event listeners. The client carries a token with that callback name and a login hash,
 * and its exceptions pass through one shared ExceptionConverter whose subscribers get transport
 * events. close() stops the server but keeps it, so open() restarts it with its listeners;
 * unregistering the last listener discards the server entirely.
 */
package de.bravaria.integration.uci.v30.client.transport.direct;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.client.RpcClient;
import de.bravaria.com.rpc.direct.DirectRpcClient;
import de.bravaria.com.rpc.direct.DirectRpcServer;
import de.bravaria.com.rpc.direct.DirectTransportToken;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.rpc.server.RpcServer;
import de.bravaria.integration.uci.v30.client.UcpConnectionFailedException;
import de.bravaria.integration.uci.v30.client.transport.ExceptionConverter;
import de.bravaria.integration.uci.v30.client.transport.UcpTransport;
import de.bravaria.integration.uci.v30.client.transport.UcpTransportEvents;
import de.bravaria.integration.uci.v30.client.utils.EncryptionUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DirectUcpTransport implements UcpTransport {

	private static final Log log = LogFactory.getLog(DirectUcpTransport.class);
	
	/**
	 * The name of the server for directly connected services.
	 */
	private static final String UCI_DIRECT_SERVER_NAME = "bravaria.direct.uci";
	
	/**
	 * The name by which your application is going to appear on UCI callbacks.
	 */
	private String applicationName;
	
	/**
	 * The username.
	 */
	private String loginId;
	
	/**
	 * The password.
	 */
	private String password;
	
	/**
	 * Server to handle all callbacks from UCI service providers. Lazily created.
	 */
	private RpcServer<DirectTransportToken> directRpcServer;
	
	/**
	 * Client connecting to the UCI service providers. Lazily created.
	 */
	private RpcClient<DirectTransportToken> directRpcClient;
	
	/**
	 * One converter lives as long as the transport and is handed to every client created later, so
	 * subscriptions made before open() or across close() stay in effect.
	 */
	private final ExceptionConverter exceptionConverter = new ExceptionConverter();
	
	/**
	 * Instances come from DirectUcpTransportFactory, which rejects an empty loginId and a null
	 * password; nothing connects until open(), a listener registration or a proxy request.
	 */
	DirectUcpTransport(String applicationName, String loginId, String password) {
		this.applicationName = applicationName;
		this.loginId = loginId;
		this.password = password;
	}
	
	/**
	 * Shutdown failures are only logged, and the client reference is dropped in any case, so the
	 * next use builds a new client with fresh tokens.
	 */
	@Override
	public synchronized void close() {
		// The server object and its registry stay, so that open() serves the callbacks again.
		if (null != directRpcServer) {
			try {
				directRpcServer.shutdown();
			}
			catch (RpcException e) {
				log.info("close: Could not shut down directRpcServer.", e);
			}
		}
		closeClient();
	}
	
	/**
	 * Shuts down the server and sets it to <code>null</code>. May safely be called
	 * if the server has not been started at all.
	 */
	private void closeServer() {
		if (null != directRpcServer) {
			try {
				directRpcServer.shutdown();
			}
			catch (RpcException e) {
				log.info("close: Could not shut down directRpcServer.", e);
			}
			finally {
				// Cleared in finally so even a failed shutdown leaves no server; the next
				// createServer builds a new one with an empty registry, so earlier listeners are
				// not carried over.
				directRpcServer = null;
			}
		}
	}
	
	/**
	 * Sets the client to <code>null</code>. May safely be called
	 * if the client has not been created at all.
	 */
	private void closeClient() {
		if (null != directRpcClient) {
			directRpcClient = null;
		}
	}
	
	/**
	 * Does nothing while a client exists, so credentials are hashed once per client; the hash is
	 * loginId, a colon, then the encryption of loginId + "*" + encrypted password, e.g. login
	 * "user1" gives "user1:" followed by that value.
	 */
	private void createClient() {
		if (null == directRpcClient) {
			String authHash = "";
			try {
				String passwordHash = null;

				passwordHash = EncryptionUtils.encryptFromString(password);
				authHash = loginId + ":" + EncryptionUtils.encryptFromString(loginId + "*" + passwordHash);
			} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
			}
			
			// The callback token names this transport's own callback server and carries the auth
			// hash; the UCI token only names the fixed provider server.
			final DirectTransportToken callbackServerToken = 
				new DirectTransportToken(getCallbackServerName(), authHash);
			
			final DirectTransportToken uciServerToken = 
				new DirectTransportToken(UCI_DIRECT_SERVER_NAME);
			
			this.directRpcClient =  
			    DirectRpcClient.createWithDefaultAndCallbackServer(uciServerToken, callbackServerToken);
			
			// Set on every newly created client, because close() discards the previous one.
			this.directRpcClient.setExceptionConverter(this.exceptionConverter);
		}
	}
	
	/**
	 * Creates the server only if none exists and starts it only if it is not running, so repeated
	 * calls are harmless and a server stopped by close() is restarted; an RpcException from either
	 * step becomes UcpConnectionFailedException with code 1.
	 */
	private void createServer() throws UcpConnectionFailedException {
		try {
			if (null == directRpcServer) {
				directRpcServer = DirectRpcServer.createWithServerName(getCallbackServerName());
				directRpcServer.setRegistry(new RpcObjectRegistry());
			}
			if (!directRpcServer.isRunning()) {
				directRpcServer.startup();
			}
		}
		catch (RpcException e) {
			throw new UcpConnectionFailedException(
					1, 
					"Could not create RPC server", 
					e);
		}
	}
	
	/**
	 * E.g. application "shop" with login "user1" gives "shop/user1"; the factory keeps slashes out
	 * of the application name.
	 */
	private String getCallbackServerName() {
		return applicationName + '/' + loginId;
	}
	
	/**
	 * Always ensures a client, but starts the server only if one was kept from earlier
	 * registrations, so a transport without listeners opens no callback server.
	 */
	@Override
	public synchronized void open() throws UcpConnectionFailedException {
		createClient();
		if (null != directRpcServer) {
			createServer();
		}
	}
	
	@Override
	public void subscribeUcpTransportEvents(UcpTransportEvents listener) {
		// Subscribers are notified through the converter rather than by the transport itself.
		exceptionConverter.subscribeEvents(listener);
	}

	@Override
	public void unsubscribeUcpTransportEvents(UcpTransportEvents listener) {
		exceptionConverter.unsubscribeEvents(listener);
	}
	
	@Override
	public <Events> void registerUcpEventListener(Events listener, Class<Events> eventsInterface) throws UcpConnectionFailedException {
		// Creates or restarts the callback server first, so listeners can be registered before
		// open(); later unregistration is by interface alone.
		createServer();
		directRpcServer.getRegistry().registerRpcObject(listener, eventsInterface);
	}
	
	@Override
	public <Events> void unregisterUcpEventListener(Class<Events> eventsInterface) {
		if (null != directRpcServer) {
			directRpcServer.getRegistry().unregisterRpcObject(eventsInterface);
			// When the last listener goes, the server is shut down and discarded, so a later
			// open() no longer starts it.
			if (directRpcServer.getRegistry().isEmpty()) {
				closeServer();
			}
		}
	}
	
	@Override
	public synchronized <Requests> Requests getUcpRequests(Class<Requests> requestsInterface) throws UcpConnectionFailedException {
		// Creates the client on demand, so open() is not required first; if the proxy cannot be
		// made, the whole transport is closed, stopping the callback server too, before the
		// failure is reported with code 1.
		createClient();
		try {
			return directRpcClient.createRpcProxy(requestsInterface);
		}
		catch (RpcException e) {
			close();
			throw new UcpConnectionFailedException(
					1, 
					"Could not create RPC proxy", 
					e);
		}
	}
}
