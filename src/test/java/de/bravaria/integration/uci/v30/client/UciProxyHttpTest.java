/*
 * Runs UciProxy over HttpUcpTransportFactory against a UcpStandIn loaded from stubs/ucp-world.json
 * and started on loopback for each test. before() starts the server on an ephemeral port and
 * points the factory at it, with the application-side port taken from freePort. Every proxy made
 * through createProxy is remembered, so after() can disconnect each one before stopping the
 * server. Connection callbacks and user-state events go into blocking queues, and the tests poll
 * those with a five-second timeout because the callbacks do not arrive within the calling method.
 */
package de.bravaria.integration.uci.v30.client;

import de.bravaria.integration.uci.java.v30.messages.events.UciUserStateEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciUserStateRequests;
import de.bravaria.integration.uci.java.v30.types.UserState;
import de.bravaria.integration.uci.v30.client.transport.http.HttpUcpTransportFactory;
import de.bravaria.standin.ucp.UcpStandIn;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A UciProxy over HTTP against the stand-in UCP server on loopback.
 */
public class UciProxyHttpTest {

	private UcpStandIn standIn;

	private HttpUcpTransportFactory transportFactory;

	/**
	 * Every proxy created by createProxy, so that after() disconnects each one even when a test
	 * fails partway through.
	 */
	private final List<UciProxy> proxies = new ArrayList<UciProxy>();

	/**
	 * "state true", "state false" and "error" in the order received.
	 */
	private final BlockingQueue<String> connectionEvents = new LinkedBlockingQueue<String>();

	/**
	 * userStateChanged payloads in arrival order; accountRemoved events are not recorded.
	 */
	private final BlockingQueue<UserState> userStateEvents = new LinkedBlockingQueue<UserState>();

	@BeforeEach
	public void before() throws Exception {
		standIn = new UcpStandIn(new File("stubs/ucp-world.json"));
		// Port 0 lets the server bind to any free port, and startHttp returns the port it got.
		int serverPort = standIn.startHttp("127.0.0.1", 0);
		transportFactory = new HttpUcpTransportFactory("127.0.0.1", freePort(), "127.0.0.1", serverPort, false, null, null);
	}

	@AfterEach
	public void after() throws Exception {
		// Proxies are disconnected while the server is still running; only then is the server
		// stopped.
		for (UciProxy proxy : proxies) {
			proxy.disconnect();
		}
		standIn.stop();
	}

	static int freePort() throws IOException {
		// Binds port 0 to learn a port that the system picked, and closes the socket on return so
		// the port can be bound again.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private UciProxy createProxy(String loginId, String password) {
		UciProxy proxy = UciProxyFactory.createWithTransportFactory(transportFactory).createUciProxy(loginId, password);
		proxies.add(proxy);
		// Turns each connection callback into a string, so tests can assert the exact order of
		// events and that no further event arrived.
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

	private UciUserStateEvents userStateListener() {
		return new UciUserStateEvents() {
			@Override
			public void userStateChanged(UserState userState) {
				userStateEvents.add(userState);
			}

			@Override
			public void accountRemoved(int accountId) {
			}
		};
	}

	@Test
	public void connectReportsConnected() throws Exception {
		UciProxy proxy = createProxy("user1", "secret1");
		proxy.connect();

		// The connected state may be reported on another thread, so the test waits up to five
		// seconds for it.
		Assertions.assertEquals("state true", connectionEvents.poll(5, TimeUnit.SECONDS));
		Assertions.assertTrue(proxy.getConnectionState());
	}

	@Test
	public void doNotDisturbIsReadBackAndSentToSubscribedListener() throws Exception {
		UciProxy proxy = createProxy("user1", "secret1");
		proxy.connect();
		// The subscription comes before the change, so the event caused by setDoNotDisturbSetting
		// reaches the listener.
		Assertions.assertTrue(proxy.subscribeEvents(userStateListener(), UciUserStateEvents.class));

		UciUserStateRequests userStateRequests = proxy.getRequests(UciUserStateRequests.class);
		userStateRequests.setDoNotDisturbSetting(true);

		// Reading the state back shows the server stored the value, and the event shows it was
		// pushed; the account id of user1's event is 1 in the stub world.
		Assertions.assertTrue(userStateRequests.getUserState().isDoNotDisturbSetting());
		UserState event = userStateEvents.poll(5, TimeUnit.SECONDS);
		Assertions.assertNotNull(event, "no userStateChanged event");
		Assertions.assertTrue(event.isDoNotDisturbSetting());
		Assertions.assertEquals(1, event.getAccountId());
	}

	/**
	 * The demo's way: requests and an async subscription right after connectAsync().
	 */
	@Test
	public void requestsAndAsyncSubscriptionRightAfterConnectAsyncWork() throws Exception {
		UciProxy proxy = createProxy("user1", "secret1");
		// Neither connectAsync nor subscribeEventsAsync waits for the connection, so the request
		// proxy is obtained and the subscription queued before the connection is up.
		proxy.connectAsync();
		UciUserStateRequests userStateRequests = proxy.getRequests(UciUserStateRequests.class);
		proxy.subscribeEventsAsync(userStateListener(), UciUserStateEvents.class);

		// The test waits for the connected state before sending, and the subscription queued
		// earlier must still deliver the event.
		Assertions.assertEquals("state true", connectionEvents.poll(5, TimeUnit.SECONDS));
		userStateRequests.setChatPresenceMessage("at lunch");

		UserState event = userStateEvents.poll(5, TimeUnit.SECONDS);
		Assertions.assertNotNull(event, "no userStateChanged event");
		Assertions.assertEquals("at lunch", event.getChatPresenceMessage());
	}

	@Test
	public void wrongPasswordReportsConnectionErrorAndNoConnectedState() throws Exception {
		UciProxy proxy = createProxy("user1", "wrong");

		// connect both throws on the wrong password and reports one error event; the poll without
		// a timeout then shows that no state event followed.
		Assertions.assertThrows(UcpConnectionFailedException.class, proxy::connect);

		Assertions.assertEquals("error", connectionEvents.poll(5, TimeUnit.SECONDS));
		Assertions.assertNull(connectionEvents.poll());
		Assertions.assertFalse(proxy.getConnectionState());
	}

	@Test
	public void disconnectReportsDisconnected() throws Exception {
		UciProxy proxy = createProxy("user1", "secret1");
		proxy.connect();
		Assertions.assertEquals("state true", connectionEvents.poll(5, TimeUnit.SECONDS));

		proxy.disconnect();

		// Disconnecting reports "state false" through the same listener that reported the
		// connection.
		Assertions.assertEquals("state false", connectionEvents.poll(5, TimeUnit.SECONDS));
		Assertions.assertFalse(proxy.getConnectionState());
	}

	/**
	 * Two logins through one factory share its callback server.
	 */
	@Test
	public void secondLoginOfFactorySubscribesSameEvents() throws Exception {
		// Both proxies come from the one transportFactory and both connect before either
		// subscribes, so the second subscription is made while the first login is already using
		// the shared callback server.
		UciProxy first = createProxy("user1", "secret1");
		UciProxy second = createProxy("user2", "secret2");
		first.connect();
		second.connect();

		Assertions.assertTrue(first.subscribeEvents(userStateListener(), UciUserStateEvents.class));
		Assertions.assertTrue(second.subscribeEvents(userStateListener(), UciUserStateEvents.class));
	}
}
