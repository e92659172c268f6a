/*
 * Checks that LoginUrlAuthToken, built against a local HTTP server whose server-information path
 * answers with activeDirectory true, still puts the login followed by a nested hash of login and
 * password into its URL's auth part.
 */
package de.bravaria.integration.uci.v30.client.transport.http;

import de.bravaria.integration.uci.v30.client.utils.EncryptionUtils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

public class LoginUrlAuthTokenTest {

	/**
	 * A server that reports a directory login over plain HTTP still gets the hashed login, not the
	 * password.
	 */
	@Test
	public void plainHttpDirectoryAnswerKeepsTheHashedLogin() throws Exception {
		// Port 0 lets the system pick a free port at bind time, and a backlog of 0 uses the system
		// default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ucp-free/info/serverinformations/", exchange -> {
			byte[] body = "{\"activeDirectory\":true}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			// The port is read back from the running server because it is only known after
			// binding.
			LoginUrlAuthToken token = new LoginUrlAuthToken("127.0.0.1", server.getAddress().getPort(), false, "user1", "secret1");

			// The expected value is built the same way: the password is hashed, put after
			// "user1*", hashed again, then put after "user1:".
			String hashed = "user1:" + EncryptionUtils.encryptFromString("user1*" + EncryptionUtils.encryptFromString("secret1"));
			Assertions.assertEquals(hashed, token.getUrl().getAuth());
		} finally {
			// A delay of 0 stops the server at once, even if the assertion failed.
			server.stop(0);
		}
	}
}
