/*
 * Verifies that a method marked @RpcAsynchronous returns to the caller before the served
 * implementation has finished, using a direct server and a direct client. The served lambda blocks
 * on the release latch until the test opens it, so the state of the executed latch right after
 * fire shows whether the call waited. Opening release afterwards shows the served method still
 * runs to its end.
 */
package de.bravaria.com.rpc.client.interceptor;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.direct.DirectRpcClient;
import de.bravaria.com.rpc.direct.DirectRpcServer;
import de.bravaria.com.rpc.direct.DirectTransportToken;
import de.bravaria.com.rpc.server.RpcObjectRegistry;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * An asynchronous call returns before the served method has run, which still runs.
 */
public class AsynchronousRequestInterceptorTest {

	public interface Events {
		@RpcAsynchronous
		void fire(String event);
	}

	private final DirectRpcServer server = DirectRpcServer.createWithServerName("async.test.server");

	/**
	 * Runs after each test, even when an assertion failed, so the named server is shut down.
	 */
	@AfterEach
	public void shutdown() throws RpcException {
		server.shutdown();
	}

	@Test
	public void asynchronousCallReturnsAtOnceAndIsExecuted() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch executed = new CountDownLatch(1);
		server.setRegistry(new RpcObjectRegistry());
		server.getRegistry().registerRpcObject((Events) event -> {
			try {
				// Holds the served call open until the test releases it; the 10-second bound keeps
				// a wrongly synchronous call from hanging the test forever.
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			executed.countDown();
		}, Events.class);
		server.startup();
		Events events = DirectRpcClient.createWithDefaultAndCallbackServer(server.getServerAddress(),
				new DirectTransportToken("async.test.client")).createRpcProxy(Events.class);

		events.fire("ring");

		// Had fire waited for the served method, the lambda would have counted down first, so a
		// count of 1 here shows that the call returned early.
		Assertions.assertEquals(1, executed.getCount());
		release.countDown();
		// Once released, the served method must finish; await returns false if it has not done so
		// within 10 seconds.
		Assertions.assertTrue(executed.await(10, TimeUnit.SECONDS));
	}
}
