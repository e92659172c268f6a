/*
 * Runs an XML-RPC server over HTTP or HTTPS that receives UCI callbacks for several logins and
 * passes them to their listeners. Listeners are kept per login and events interface in a
 * HttpUcpTransportEventsReceiverRegistry, which yields one distributor per interface; that
 * distributor, not each listener, is registered with the server. The server is started when an
 * interface is registered and shut down once its registry is empty. Requests are authenticated
 * through the LoginUrlAuthTokenConverter, and addCallbackUrl writes the server address into a
 * login's URL. The listener-changing methods are synchronized on this object.
 */
package de.bravaria.integration.uci.v30.client.transport.http;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.server.RpcObject;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.rpc.xmlrpc.jetty.HttpXmlRpcServer;
import de.bravaria.integration.uci.v30.client.UcpConnectionFailedException;

import java.util.Collection;

import org.apache.commons.lang3.Validate;

class HttpUcpTransportServer {

	private HttpXmlRpcServer httpXmlRpcServer;
	private final HttpUcpTransportEventsReceiverRegistry eventReceiverRegistry = new HttpUcpTransportEventsReceiverRegistry();

	/**
	 * The port must be positive; keystore path and password are checked only for SSL, and the
	 * server is built here but not started.
	 */
	HttpUcpTransportServer(
			LoginUrlAuthTokenConverter authTokenConverter, 
			String applicationHost, 
			int applicationPort,
			boolean useSsl, 
			String keyStorePath, 
			String keyStorePassword) {
		Validate.notEmpty(applicationHost, "applicationHost=empty");
		if (applicationPort <= 0) {
			throw new IllegalArgumentException("applicationPort must not be less or equal to zero");
		}
		if (useSsl) {
			Validate.notEmpty(keyStorePath, "keyStorePath=empty");
			Validate.notNull(keyStorePassword, "keyStorePassword=null");
		}
		createServer(authTokenConverter, applicationHost, applicationPort, useSsl, keyStorePath, keyStorePassword);
	}
	
	synchronized <Events> void addEventsListener(LoginUrlAuthToken authToken, Events listener, Class<Events> eventsInterface) throws UcpConnectionFailedException {
		eventReceiverRegistry.addEventsListener(authToken, listener, eventsInterface);
		Events eventsDistributor = eventReceiverRegistry.getEventsDistributor(eventsInterface);
		if (null != eventsDistributor) {
			try {
				registerEvents(authToken, eventsDistributor, eventsInterface);
			}
			catch (UcpConnectionFailedException e) {
				// Undoes the listener addition so the receiver registry does not hold a listener
				// whose interface the server cannot deliver.
				eventReceiverRegistry.removeEventsListener(authToken, eventsInterface);
				throw e;
			}
		}
	}
	
	synchronized <Events> void removeEventsListener(LoginUrlAuthToken authToken, Class<Events> eventsInterface) {
		eventReceiverRegistry.removeEventsListener(authToken, eventsInterface);
		Events eventsDistributor = eventReceiverRegistry.getEventsDistributor(eventsInterface);
		// Only when no listener for the interface remains does it lose its server registration,
		// which may stop the server.
		if (null == eventsDistributor) {
			unregisterEvents(eventsInterface);
		}
	}
	
	synchronized void removeEventsListeners(LoginUrlAuthToken authToken) {
		// Each interface left without any listener after removing this login's listeners is
		// unregistered.
		Collection<Class<?>> unusedEventsInterfaces = eventReceiverRegistry.removeEventsListeners(authToken);
		for (Class<?> unusedEventsInterface : unusedEventsInterfaces) {
			unregisterEvents(unusedEventsInterface);
		}
	}
	
	void addCallbackUrl(LoginUrlAuthToken authToken) {
		// The constructor has already created the server; its address becomes the callback URL
		// carried in the login's token.
		authToken.getUrl().setCallbackUrl(httpXmlRpcServer.getServerAddress());
	}
	
	private <Events> void registerEvents(
			LoginUrlAuthToken authToken, Events listener, Class<Events> eventsInterface) throws UcpConnectionFailedException {
		ensureServerIsStarted();
		// Exposes only the interface's methods, with LoginUrlAuthToken as the authentication token
		// type.
		final RpcObject<Events> rpcObject = RpcObject.createRpcObjectWithInterfaceMethods(
				eventsInterface, 
				listener, 
				null, 
				LoginUrlAuthToken.class);
		httpXmlRpcServer.getRegistry().registerRpcObject(rpcObject);
	}
	
	private <Events> void unregisterEvents(Class<Events> eventsInterface) {
		httpXmlRpcServer.getRegistry().unregisterRpcObject(eventsInterface);
		stopServerIfNoLongerRequired();
	}
	
	private void ensureServerIsStarted() throws UcpConnectionFailedException {
		if (!httpXmlRpcServer.isRunning()) {
			startServer();
		}
	}
	
	private void stopServerIfNoLongerRequired() {
		if (httpXmlRpcServer.getRegistry().isEmpty()) {
			stopServer();
		}
	}
	
	private void createServer(
			LoginUrlAuthTokenConverter authTokenConverter, 
			String applicationHost, 
			int applicationPort,
			boolean useSsl, 
			String keyStorePath, 
			String keyStorePassword) {
		if (useSsl) {
			// The same keystore path and password are passed for both store parameter pairs of the
			// HTTPS factory.
			httpXmlRpcServer = HttpXmlRpcServer.createHttpsServerWithHostName(
					applicationHost, 
					applicationPort, 
					"/",
					keyStorePath,
					keyStorePassword,
					keyStorePath,
					keyStorePassword);
		}
		else {
			httpXmlRpcServer = HttpXmlRpcServer.createHttpServerWithHostName(
					applicationHost,
					applicationPort,
					"/");
		}
		httpXmlRpcServer.setRegistry(new RpcObjectRegistry());
		// Each request's URL is turned into a cached LoginUrlAuthToken by the converter.
		httpXmlRpcServer.enableAuthentication(authTokenConverter);
		
		// The anonymous hook holds a reference to this object, keeping it alive until the JVM
		// exits, and stops the server even if listeners were never removed.
		Runtime.getRuntime().addShutdownHook(new Thread() {

			@Override
			public void run() {
				try {
					httpXmlRpcServer.shutdown();
				}
				catch (Exception e) {
					/* Server will be shut down by JVM without warning
					 * If this does not succeed, so what. */
				}
			}
			
		});
	}
	
	/**
	 * A startup failure becomes UcpConnectionFailedException with code 1, which addEventsListener
	 * catches to roll back.
	 */
	private void startServer() throws UcpConnectionFailedException {
		try {
			httpXmlRpcServer.startup();
		}
		catch (RpcException e) {
			throw new UcpConnectionFailedException(
					1, 
					"Could not start http XML-RPC server", 
					e);
		}
	}
	
	/**
	 * Shutdown errors are swallowed, so removing a listener never fails because of shutdown.
	 */
	private void stopServer() {
		try {
			httpXmlRpcServer.shutdown();
		}
		catch (Exception e) {
			/* Server will be shut down by JVM without warning
			 * If this does not succeed, so what. */
		}
	}
}
