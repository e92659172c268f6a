/*
 * Starts an XML-RPC server on a free loopback port before each test and shuts it down after each
 * test. Each test calls the server through a proxy that HttpXmlRpcClient builds from an interface
 * and the server URL. One test checks that a checked exception thrown by the served object comes
 * out of the proxy with its type and message. The other turns on authentication with a converter
 * that reads the user from the URL, and checks that a known user is served while an unknown one
 * gets an RpcRuntimeException.
 */
package de.bravaria.com.rpc.xmlrpc.http;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.RpcRuntimeException;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverter;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.rpc.tutorial.basics.ToUpperCaseService;
import de.bravaria.com.rpc.xmlrpc.jetty.HttpXmlRpcServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Calls over XML-RPC on loopback, from an HttpXmlRpcClient proxy to an HttpXmlRpcServer.
 */
public class HttpXmlRpcClientTest {

	@RpcInterface("test.files")
	public interface Files {
		String read(String name) throws IOException;
	}

	private static class UserToken implements RpcAuthToken {
	}

	/**
	 * Knows the user "known" only.
	 */
	private static class UserConverter implements RpcAuthTokenConverter<URL, UserToken> {
		@Override
		public UserToken convert(URL url) {
			// A URL whose user is anything other than "known", including no user at all, yields
			// null, and the second test shows that a call carrying such a URL fails.
			return "known".equals(url.getUser()) ? new UserToken() : null;
		}

		@Override
		public URL convert(UserToken authToken) {
			return null;
		}

		@Override
		public Class<UserToken> getAuthType() {
			return UserToken.class;
		}

		@Override
		public Class<URL> getTransportType() {
			return URL.class;
		}
	}

	private HttpXmlRpcServer server;
	private URL serverUrl;

	@BeforeEach
	public void startServer() throws IOException, RpcException {
		int port;
		// Binding port 0 lets the operating system pick a free port, and the socket is closed
		// again so the server can bind that port itself.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = HttpXmlRpcServer.createHttpServerWithHostName("127.0.0.1", port, "/xml-rpc");
		// Each test registers its objects through getRegistry() on this fresh, empty registry.
		server.setRegistry(new RpcObjectRegistry());
		server.startup();
		serverUrl = new URL("http://127.0.0.1:" + port + "/xml-rpc");
	}

	@AfterEach
	public void stopServer() throws RpcException {
		server.shutdown();
	}

	@Test
	public void exceptionOfServedObjectIsThrownByProxy() throws Exception {
		server.getRegistry().registerRpcObject((Files) name -> {
			throw new FileNotFoundException(name + " is missing");
		}, Files.class);
		Files files = new HttpXmlRpcClient().createRpcProxy(Files.class, serverUrl);

		FileNotFoundException e = Assertions.assertThrows(FileNotFoundException.class, () -> files.read("a.txt"));
		Assertions.assertEquals("a.txt is missing", e.getMessage());
	}

	@Test
	public void authenticationServesKnownAndRefusesUnknownToken() throws Exception {
		server.getRegistry().registerRpcObject((ToUpperCaseService) String::toUpperCase, ToUpperCaseService.class);
		server.enableAuthentication(new UserConverter());
		HttpXmlRpcClient client = new HttpXmlRpcClient();

		// The URL is cloned so the shared serverUrl keeps no user and each proxy gets its own URL.
		URL knownUrl = (URL) serverUrl.clone();
		knownUrl.setUser("known");
		Assertions.assertEquals("ABC", client.createRpcProxy(ToUpperCaseService.class, knownUrl).toUpperCase("abc"));

		URL unknownUrl = (URL) serverUrl.clone();
		unknownUrl.setUser("stranger");
		ToUpperCaseService refused = client.createRpcProxy(ToUpperCaseService.class, unknownUrl);
		RpcRuntimeException e = Assertions.assertThrows(RpcRuntimeException.class, () -> refused.toUpperCase("abc"));
		// Fault code 4 is what the call with the refused user "stranger" ends with here.
		Assertions.assertEquals(4, e.getRpcException().getCode());
	}
}
