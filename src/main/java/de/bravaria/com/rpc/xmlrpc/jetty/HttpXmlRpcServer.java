/*
 * Runs an XML-RPC endpoint inside an embedded Jetty server, over plain HTTP or over HTTPS with key
 * and trust stores. Instances come only from the static factories. They validate host, port and
 * path, and the HTTPS variants add store settings and the https protocol on top of the HTTP
 * factory. startupImpl builds a fresh Jetty server, mounts the single servlet at serverPath and
 * starts it, and shutdownImpl stops it and drops it. Registry and authentication settings go to
 * that servlet, which lives as long as the instance, so they carry across restarts.
 */
package de.bravaria.com.rpc.xmlrpc.jetty;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverter;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.rpc.server.RpcServerBase;
import de.bravaria.com.rpc.xmlrpc.http.URL;
import de.bravaria.com.rpc.xmlrpc.http.XmlRpcServlet;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.security.SslSocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

public class HttpXmlRpcServer extends RpcServerBase<URL> {

	/**
	 * Created once and mounted again on every startup, so the registry and authentication set on
	 * it survive a shutdown and a later startup.
	 */
	private XmlRpcServlet servlet = new XmlRpcServlet();

	/**
	 * Null until startupImpl builds it; reset to null after a shutdown or a failed startup, so
	 * each startup begins from a new server.
	 */
	private Server server;

	private String serverHost;

	private int serverPort;

	private String serverPath;

	/**
	 * Stays http unless an HTTPS factory sets https; createNewServer treats both https and ehttps
	 * as secure.
	 */
	private URL.Protocol serverProtocol = URL.Protocol.http;

	private String keyStorePath;

	private String keyStorePassword;

	private String trustStorePath;

	private String trustStorePassword;

	private HttpXmlRpcServer() {
		// Private to only enforce creation via factory methods.
	}

	public static HttpXmlRpcServer createHttpServerWithHostName(String serverHostName, int serverPort, String serverPath) {
		
		// A null or empty host is rejected. The port only has to be positive and has no upper
		// bound here, so 70000 passes. A null or empty path becomes "/".
		Validate.notEmpty(serverHostName, "serverHostName=empty");
		if (serverPort <= 0) {
			throw new IllegalArgumentException("serverPort<=0");
		}
		if (StringUtils.isEmpty(serverPath)) {
			serverPath = "/";
		}
		
		HttpXmlRpcServer server = new HttpXmlRpcServer();
		server.serverHost = serverHostName;
		server.serverPort = serverPort;
		server.serverPath = serverPath;
		return server;
	}

	public static HttpXmlRpcServer createHttpServerWithAutomaticHostName(int serverPort, String serverPath)
			throws RpcException {
		// An RpcException from the host lookup surfaces before any argument is validated.
		String serverHostName = determinHostName();
		return createHttpServerWithHostName(serverHostName, serverPort, serverPath);
	}

	private static String determinHostName() throws RpcException {
		try {
			InetAddress addr = InetAddress.getLocalHost();
			// Java returns the textual IP address here when no full name can be found for the
			// local host.
			return addr.getCanonicalHostName();
		} catch (UnknownHostException e) {
			throw new RpcException(8, "Could not determine host name", e);
		}
	}

	public static HttpXmlRpcServer createHttpsServerWithHostName(String serverHostName, int serverPort, String serverPath,
				String keyStorePath, String keyStorePassword, 
				String trustStorePath, String trustStorePassword) {
		
		// Store arguments are checked before the host, port and path. Passwords may be empty but
		// not null.
		Validate.notEmpty(keyStorePath, "keyStorePath=empty");
		Validate.notNull(keyStorePassword, "keyStorePassword=null");
		Validate.notEmpty(trustStorePath, "trustStorePath=empty");
		Validate.notNull(trustStorePassword, "trustStorePassword=null");
		
		HttpXmlRpcServer server = createHttpServerWithHostName(serverHostName,
				serverPort, serverPath);
		server.keyStorePath = keyStorePath;
		server.keyStorePassword = keyStorePassword;
		server.trustStorePath = trustStorePath;
		server.trustStorePassword = trustStorePassword;
		// Set after the HTTP factory has returned, since that factory leaves the protocol at http.
		server.serverProtocol = URL.Protocol.https;
		return server;
	}

	public static HttpXmlRpcServer createHttpsServerWithAutomaticHostName(int serverPort, String serverPath,
					String keyStorePath, String keyStorePassword, 
					String trustStorePath, String trustStorePassword) 
				throws RpcException {
		String serverHostName = determinHostName();
		return createHttpsServerWithHostName(serverHostName, serverPort, serverPath,
				keyStorePath, keyStorePassword, trustStorePath, trustStorePassword);
	}

	@Override
	protected void shutdownImpl() throws RpcException {
		try {
			server.stop();
		} catch (Exception e) {
			throw new RpcException(8, "Could not stop Jetty server.", e);
		} finally {
			// Cleared even when stop throws, so a later startup still creates a new server instead
			// of reusing a half-stopped one.
			server = null;
		}
	}

	@Override
	protected void startupImpl() throws RpcException {
		try {
			// Order matters: the context needs an existing server to attach to, and the servlet
			// must be mapped before start.
			createNewServer();
			deployRpcServlet();
			server.start();
		} catch (Exception e) {
			// Stops and drops the half-built server so a later startup starts over.
			if (server != null) {
				try {
					server.stop();
				} catch (Exception stopFailure) {
					// The start failure below is the one reported.
				}
			}
			server = null;
			throw new RpcException(8, "Could not start Jetty server.", e);
		}
	}

	private void createNewServer() throws RpcException {
		if (serverProtocol == URL.Protocol.https || serverProtocol == URL.Protocol.ehttps) {
			createNewHttpsServer();
		} else {
			createNewHttpServer();
		}
	}

	private void createNewHttpServer() {
		// No host is bound here; serverHost only feeds getServerAddress.
		server = new Server(serverPort);
	}

	private void createNewHttpsServer() {
		SslSocketConnector connector = new SslSocketConnector();
		connector.setPort(serverPort);
		connector.setKeystore(keyStorePath);
		connector.setPassword(keyStorePassword);
		// The key store password also unlocks the private key, so the two must be the same.
		connector.setKeyPassword(keyStorePassword);
		connector.setTruststore(trustStorePath);
		connector.setTrustPassword(trustStorePassword);

		// Setup Jetty-Server
		server = new Server();
		server.addConnector(connector);
	}

	private void deployRpcServlet() {
		// A root context with sessions enabled, with the servlet mapped at serverPath; for
		// example, "/RPC2" serves only that path.
		Context root = new Context(server, "/", Context.SESSIONS);
		root.addServlet(new ServletHolder(servlet), serverPath);
	}

	@Override
	public void enableAuthentication(RpcAuthTokenConverter<? super URL, ? extends RpcAuthToken> authTokenConverter) {
		super.enableAuthentication(authTokenConverter);
		// Kept in step on both sides; isAuthenticationEnabled reads the servlet's state, not the
		// base class's.
		servlet.enableAuthentication(authTokenConverter);
	}

	@Override
	public boolean isAuthenticationEnabled() {
		return servlet.isAuthenticationEnabled();
	}

	@Override
	public void disableAuthentication() {
		super.disableAuthentication();
		servlet.disableAuthentication();
	}

	@Override
	public RpcObjectRegistry getRegistry() {
		// Read back from the servlet, which setRegistry also updates.
		return servlet.getRegistry();
	}

	@Override
	public void setRegistry(RpcObjectRegistry registry) {
		super.setRegistry(registry);
		servlet.setRegistry(registry);

	}

	@Override
	public URL getServerAddress() {
		// A new URL on each call, built from the stored settings; for example https, host, 8443,
		// "/rpc" gives that endpoint.
		return new URL(serverProtocol, serverHost, serverPort, serverPath);
	}

}
