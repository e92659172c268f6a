/*
 * Creates a PKCS12 key store with the JDK's keytool, then starts an HTTPS XML-RPC server on a free
 * loopback port that uses that file as both key store and trust store under one password. It then
 * calls a registered upper-casing service through an https URL. The server is shut down in a
 * finally block, so a failed call still frees the port.
 */
package de.bravaria.com.rpc.xmlrpc.jetty;

import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.rpc.tutorial.basics.ToUpperCaseService;
import de.bravaria.com.rpc.xmlrpc.http.HttpXmlRpcClient;
import de.bravaria.com.rpc.xmlrpc.http.URL;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Serves a call over HTTPS with a password protected key store.
 */
public class HttpXmlRpcServerTest {

	@Test
	public void httpsServerUsesKeyStorePassword(@TempDir Path dir) throws Exception {
		String keyStore = dir.resolve("keystore.p12").toString();
		// keytool is run from the running JDK's java.home, so no PATH lookup is needed, and
		// inheritIO sends its output to the test log; the generated key pair is for CN=localhost.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
				+ "keytool", "-genkeypair", "-alias", "test", "-keyalg", "RSA", "-storetype", "PKCS12", "-keystore",
				keyStore, "-storepass", "secret", "-keypass", "secret", "-dname", "CN=localhost").inheritIO().start();
		// Exit code 0 means the key store was written; any other code fails the test before the
		// server is built.
		Assertions.assertEquals(0, keytool.waitFor());
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		HttpXmlRpcServer server = HttpXmlRpcServer.createHttpsServerWithHostName("127.0.0.1", port, "/xml-rpc",
				keyStore, "secret", keyStore, "secret");
		server.setRegistry(new RpcObjectRegistry());
		server.getRegistry().registerRpcObject((ToUpperCaseService) String::toUpperCase, ToUpperCaseService.class);
		server.startup();
		try {
			ToUpperCaseService service = new HttpXmlRpcClient().createRpcProxy(ToUpperCaseService.class,
					new URL("https://127.0.0.1:" + port + "/xml-rpc"));
			// "abc" passes through String::toUpperCase on the server and comes back as "ABC".
			Assertions.assertEquals("ABC", service.toUpperCase("abc"));
		} finally {
			server.shutdown();
		}
	}
}
