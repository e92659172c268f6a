/*
 * Sets up two direct servers, one serving ToUpperCaseService and one serving Notifications, and a
 * client towards each, every client given a target token and the other side's token as its
 * callback. The served toUpperCase calls back through the Notifications proxy before returning.
 * The returned text and the recorded notification together show that requests travel both ways.
 */
package de.bravaria.com.rpc.direct;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.rpc.tutorial.basics.ToUpperCaseService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * A call from a DirectRpcClient to a DirectRpcServer, and a call back to the client's server.
 */
public class DirectRpcClientTest {

	public interface Notifications {
		void notify(String text);
	}

	private final DirectTransportToken serverToken = new DirectTransportToken("direct.test.server");
	private final DirectTransportToken callbackToken = new DirectTransportToken("direct.test.client", "hash");
	private final DirectRpcServer server = DirectRpcServer.createWithServerName(serverToken.getServerName());
	private final DirectRpcServer callbackServer = DirectRpcServer.createWithServerName(callbackToken.getServerName());

	/**
	 * Both servers are shut down after each test, whichever of them was started.
	 */
	@AfterEach
	public void shutdown() throws RpcException {
		server.shutdown();
		callbackServer.shutdown();
	}

	@Test
	public void callReachesServerAndCallbackReachesCallbackServer() throws RpcException {
		// CopyOnWriteArrayList lets the served callback add entries and the test read them without
		// extra locking.
		List<String> notified = new CopyOnWriteArrayList<>();
		callbackServer.setRegistry(new RpcObjectRegistry());
		callbackServer.getRegistry().registerRpcObject((Notifications) notified::add, Notifications.class);
		// The callback server is started before any call, so the callback made inside toUpperCase
		// has a receiver.
		callbackServer.startup();

		// This client targets the callback server and names the main server's token as its
		// callback; the lambda below captures its proxy.
		Notifications callback = DirectRpcClient.createWithDefaultAndCallbackServer(callbackToken, serverToken)
				.createRpcProxy(Notifications.class);
		server.setRegistry(new RpcObjectRegistry());
		server.getRegistry().registerRpcObject((ToUpperCaseService) s -> {
			callback.notify(s);
			return s.toUpperCase();
		}, ToUpperCaseService.class);
		server.startup();

		ToUpperCaseService service = DirectRpcClient.createWithDefaultAndCallbackServer(serverToken, callbackToken)
				.createRpcProxy(ToUpperCaseService.class);

		Assertions.assertEquals("ABC", service.toUpperCase("abc"));
		// The callback ran inside toUpperCase, so by the time the result is back exactly one
		// notification is recorded, still in lower case.
		Assertions.assertEquals(List.of("abc"), notified);
	}
}
