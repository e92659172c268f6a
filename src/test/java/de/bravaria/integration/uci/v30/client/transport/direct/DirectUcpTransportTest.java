/*
 * Runs DirectUcpTransportFactory against a UcpStandIn that is started in-process before each test
 * and stopped after it. One test shows that a new transport hands out request proxies before
 * anything opens it. The other subscribes a user-state listener, disconnects and reconnects, and
 * expects the same listener to receive the event caused by a request made after the reconnect,
 * without subscribing again.
 */
package de.bravaria.integration.uci.v30.client.transport.direct;

import de.bravaria.integration.uci.java.v30.messages.events.UciUserStateEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciUserStateRequests;
import de.bravaria.integration.uci.java.v30.types.UserState;
import de.bravaria.integration.uci.v30.client.UciProxy;
import de.bravaria.integration.uci.v30.client.UciProxyFactory;
import de.bravaria.standin.ucp.UcpStandIn;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The direct transport against the stand-in UCP server in-process.
 */
public class DirectUcpTransportTest {

	private UcpStandIn standIn;

	@BeforeEach
	public void before() throws Exception {
		standIn = new UcpStandIn(new File("stubs/ucp-world.json"));
		standIn.startDirect();
	}

	@AfterEach
	public void after() throws Exception {
		standIn.stop();
	}

	@Test
	public void requestsBeforeOpen() throws Exception {
		// No connect or open call is made, so getUcpRequests is exercised on a fresh transport.
		DirectUcpTransport transport = new DirectUcpTransportFactory("test-app").createUcpTransport("user1", "secret1");

		Assertions.assertNotNull(transport.getUcpRequests(UciUserStateRequests.class));
	}

	@Test
	public void eventsReachListenerAgainAfterReconnect() throws Exception {
		final BlockingQueue<UserState> userStateEvents = new LinkedBlockingQueue<UserState>();
		UciProxy proxy = UciProxyFactory.createWithTransportFactory(new DirectUcpTransportFactory("test-app")).createUciProxy("user1", "secret1");
		proxy.connect();
		proxy.subscribeEvents(new UciUserStateEvents() {
			@Override
			public void userStateChanged(UserState userState) {
				userStateEvents.add(userState);
			}

			@Override
			public void accountRemoved(int accountId) {
			}
		}, UciUserStateEvents.class);

		// No subscribeEvents call follows the reconnect, so the event arriving shows that the
		// subscription outlived the disconnect.
		proxy.disconnect();
		proxy.connect();
		try {
			proxy.getRequests(UciUserStateRequests.class).setDoNotDisturbSetting(true);

			UserState event = userStateEvents.poll(5, TimeUnit.SECONDS);
			Assertions.assertNotNull(event, "no userStateChanged event after reconnect");
			Assertions.assertTrue(event.isDoNotDisturbSetting());
		}
		finally {
			// Disconnects in finally, so the proxy is closed before after() stops the server even
			// when an assertion fails.
			proxy.disconnect();
		}
	}
}
