/*
 * Runs UciProxy instances configured for the XMPP transport against a prosody on loopback and a
 * UcpStandIn loaded from stubs/ucp-world.json, started once for the whole class. Each test builds
 * proxies through createProxy, which registers them for disconnection after the test and turns
 * their connection callbacks into strings in a shared queue. The tests then poll that queue with a
 * 5 second timeout, checking both which events arrive and in what order, alongside the proxy's own
 * connection state and request results.
 */
package de.bravaria.integration.uci.v30.client.transport.xmpp;

import de.bravaria.com.xmpp.smack.XmppConnector;
import de.bravaria.com.xmpp.smack.XmppConnectorTest;
import de.bravaria.integration.uci.java.v30.messages.events.UciUserStateEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciUserStateRequests;
import de.bravaria.integration.uci.java.v30.types.UserState;
import de.bravaria.integration.uci.v30.client.UciConnectionEvents;
import de.bravaria.integration.uci.v30.client.UciProxy;
import de.bravaria.integration.uci.v30.client.UciProxyFactory;
import de.bravaria.integration.uci.v30.client.UcpConnectionFailedException;
import de.bravaria.standin.ucp.UcpStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The XMPP login of a UciProxy configured with the XMPP Configurator, against the prosody on
 * loopback (stubs/prosody/start-prosody.sh) and the stand-in UCP server served over it.
 */
public class XmppUcpTransportTest {

	/**
	 * Shared by all tests; it is created in startStandIn and stopped in stopStandIn.
	 */
	private static UcpStandIn standIn;

	/** unique, so that runs at the same time don't replace each other's sessions */
	private final String applicationName = "xmpptest-" + UUID.randomUUID();

	/**
	 * Collects every proxy made in a test, so after() can disconnect them even when an assertion
	 * failed.
	 */
	private final List<UciProxy> proxies = new ArrayList<UciProxy>();

	/**
	 * "state true", "state false" and "error" in the order received.
	 */
	private final BlockingQueue<String> connectionEvents = new LinkedBlockingQueue<String>();

	@BeforeAll
	public static void startStandIn() throws Exception {
		XmppConnectorTest.assumeProsody();
		standIn = new UcpStandIn(new File("stubs/ucp-world.json"));
		standIn.startXmpp("localhost", 5222, "ucp");
	}

	@AfterAll
	public static void stopStandIn() throws Exception {
		// standIn stays null when setup failed before it was assigned, so stopping is skipped
		// then.
		if (standIn != null) {
			standIn.stop();
		}
	}

	@AfterEach
	public void after() {
		// JUnit creates a new instance for each test by default, so this list holds only the
		// current test's proxies.
		for (UciProxy proxy : proxies) {
			proxy.disconnect();
		}
	}

	private UciProxy createProxy(String loginId, String password) throws Exception {
		// The properties pick the XMPP Configurator and point it at localhost:5222 with SSL; the
		// unique applicationName is passed on as well.
		UciProxyFactory factory = new UciProxyFactory(Map.of(
				"ucpTransportFactory.configurator", XmppUcpTransportFactory.Configurator.class.getName(),
				"xmppUcpTransportFactory.serverHost", "localhost",
				"xmppUcpTransportFactory.serverPort", "5222",
				"xmppUcpTransportFactory.useSsl", "true",
				"xmppUcpTransportFactory.applicationName", applicationName));
		UciProxy proxy = factory.createUciProxy(loginId, password);
		proxies.add(proxy);
		// The listener is added before connect is called, so the first state event of the
		// connection is not missed.
		proxy.addConnectionEventListener(new UciConnectionEvents() {
			@Override
			public void receiveConnectionState(boolean connectionAvailable) {
				connectionEvents.add("state " + connectionAvailable);
			}

			@Override
			public void receiveConnectionError(UcpConnectionFailedException e) {
				connectionEvents.add("error");
			}
		});
		return proxy;
	}

	@Test
	public void connectReportsConnected() throws Exception {
		UciProxy proxy = createProxy("user1", "secret1");
		proxy.connect();

		// poll returns null on timeout, so a missing event fails this equality rather than
		// blocking the test.
		Assertions.assertEquals("state true", connectionEvents.poll(5, TimeUnit.SECONDS));
		Assertions.assertTrue(proxy.getConnectionState());
	}

	@Test
	public void doNotDisturbIsReadBackAndItsEventArrivesOverXmpp() throws Exception {
		BlockingQueue<UserState> userStateEvents = new LinkedBlockingQueue<UserState>();
		UciProxy proxy = createProxy("user2", "secret2");
		proxy.connect();
		Assertions.assertTrue(proxy.subscribeEvents(new UciUserStateEvents() {
			@Override
			public void userStateChanged(UserState userState) {
				userStateEvents.add(userState);
			}

			@Override
			public void accountRemoved(int accountId) {
			}
		}, UciUserStateEvents.class));

		UciUserStateRequests userStateRequests = proxy.getRequests(UciUserStateRequests.class);
		userStateRequests.setDoNotDisturbSetting(true);

		// The setting is read back through a separate request, so this checks the stored value and
		// not only the call.
		Assertions.assertTrue(userStateRequests.getUserState().isDoNotDisturbSetting());
		UserState event = userStateEvents.poll(5, TimeUnit.SECONDS);
		Assertions.assertNotNull(event, "no userStateChanged event");
		Assertions.assertTrue(event.isDoNotDisturbSetting());
		// The event must name the account that the loaded world gives user2.
		Assertions.assertEquals(2, event.getAccountId());
	}

	@Test
	public void wrongPasswordReportsConnectionErrorAndNoConnectedState() throws Exception {
		UciProxy proxy = createProxy("user1", "wrong");

		// A wrong password makes connect throw, and the error callback must still be fired.
		Assertions.assertThrows(UcpConnectionFailedException.class, proxy::connect);

		Assertions.assertEquals("error", connectionEvents.poll(5, TimeUnit.SECONDS));
		// The poll without a timeout returns at once, so it checks that no further event, such as
		// a state event, was already queued.
		Assertions.assertNull(connectionEvents.poll());
		Assertions.assertFalse(proxy.getConnectionState());
	}

	@Test
	public void lostConnectionIsReported() throws Exception {
		UciProxy proxy = createProxy("user1", "secret1");
		proxy.connect();
		Assertions.assertEquals("state true", connectionEvents.poll(5, TimeUnit.SECONDS));

		// prosody drops the session when the same full JID logs in again
		XmppConnector other = new XmppConnector("user1", applicationName, "secret1", "localhost", 5222, true, false, false);
		other.connect();
		try {
			// The error event must arrive before the "state false" event.
			Assertions.assertEquals("error", connectionEvents.poll(5, TimeUnit.SECONDS));
			Assertions.assertEquals("state false", connectionEvents.poll(5, TimeUnit.SECONDS));
			Assertions.assertFalse(proxy.getConnectionState());
		}
		finally {
			other.disconnect();
		}
	}
}
