/*
 * Drives XmppConnector against a local XMPP server with the account rpctest1, and skips all tests
 * when the server can't be reached. One test connects, lets a second connector with the same full
 * address take the session over, then lets the reconnect timer connect again while checking the
 * listener's events. The other test checks the error code of a login with a wrong password.
 */
package de.bravaria.com.xmpp.smack;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * XmppConnector against the prosody on loopback (stubs/prosody/start-prosody.sh; account rpctest1).
 */
public class XmppConnectorTest {

	/**
	 * Skips when prosody is not up; trusts its self-signed certificate.
	 */
	@BeforeAll
	public static void assumeProsody() {
		// A one second connect timeout keeps the check short, and any IOException counts as the
		// server being down.
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", 5222), 1000);
		} catch (IOException e) {
			// Aborting marks the tests as skipped rather than failed.
			Assumptions.abort("prosody is not listening on 127.0.0.1:5222");
		}
		// These are JVM-wide properties, set only once the server is reachable, so they also apply
		// to every other TLS connection opened in the same JVM.
		System.setProperty("javax.net.ssl.trustStore", "/var/lib/uci-prosody/truststore.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	/** unique, so that runs at the same time don't replace each other's sessions */
	private static final String RESOURCE = "connectortest-" + UUID.randomUUID();

	private static XmppConnector createConnector(String password) throws Exception {
		// Every connector shares RESOURCE, so two connectors in one run have the same full
		// address.
		return new XmppConnector("rpctest1", RESOURCE, password, "localhost", 5222, true, false, false);
	}

	@Test
	public void tellsListenerAndConnectsAgainAfterTheConnectionWasDropped() throws Exception {
		XmppConnector connector = createConnector("rpctest1");
		BlockingQueue<Integer> events = new LinkedBlockingQueue<>();
		connector.addXmppConnectorListener(new XmppConnectorListener() {
			@Override
			public void onConnectionEvent(XmppConnector c, XmppConnectionEvent event) {
				// Only the event types are queued, in arrival order, for the test thread to poll.
				events.add(event.getType());
			}

			@Override
			public void onConnectionFailure(XmppConnector c, XmppConnectionException exception) {
			}
		});

		connector.connect();
		// poll returns null after 10 seconds without an event, which fails the comparison; the
		// event after connect has type 1.
		assertEquals(1, events.poll(10, SECONDS));
		assertTrue(connector.getConnection().isSecureConnection());

		// prosody drops the session when the same full JID logs in again
		XmppConnector other = createConnector("rpctest1");
		other.connect();
		// Waits at most 100 × 100 ms = 10 seconds for the first connector to notice that it was
		// dropped.
		for (int i = 0; i < 100 && connector.isConnected(); i++) {
			Thread.sleep(100);
		}

		// the reconnect timer's first run connects again
		connector.startAsyncConnects();
		assertEquals(1, events.poll(10, SECONDS));
		assertTrue(connector.isConnected());

		connector.disconnect();
		// disconnect produces an event of type 2.
		assertEquals(2, events.poll(10, SECONDS));
		other.disconnect();
	}

	@Test
	public void wrongPasswordFails() throws Exception {
		XmppConnectionException e = assertThrows(XmppConnectionException.class, createConnector("wrong")::connect);
		// The refused login is thrown by connect itself as an XmppConnectionException with code 3.
		assertEquals(3, e.getCode());
	}
}
