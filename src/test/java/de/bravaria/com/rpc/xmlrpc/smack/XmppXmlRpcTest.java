/*
 * Runs RPC calls over XMPP between two accounts on a local XMPP server. The server side logs in as
 * rpctest1 under a random resource and serves a Doubler, and the client logs in as rpctest2 and
 * builds proxies addressed by account and resource. Both connections are made once for the class
 * and closed after all tests. The tests cover a normal result, an exception carried back to the
 * caller, a call to a resource that is not online, and a raw request that fails outside the served
 * object.
 */
package de.bravaria.com.rpc.xmlrpc.smack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bravaria.com.rpc.RpcRuntimeException;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.xmpp.smack.XmppConnectorTest;

import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * RPC over XMPP through the prosody on loopback: rpctest1 serves, rpctest2 calls.
 */
public class XmppXmlRpcTest {

	/** the served interface */
	public interface Doubler {
		String twice(String s);

		String fail(String message);
	}

	static class DoublerImpl implements Doubler {
		@Override
		public String twice(String s) {
			return s + s;
		}

		@Override
		public String fail(String message) {
			throw new IllegalStateException(message);
		}
	}

	/** resource of the server, unique so that runs at the same time don't replace each other's sessions */
	private static final String SERVER = "server-" + UUID.randomUUID();

	private static XmppXmlRpcServer server;
	private static XmppXmlRpcClient client;

	@BeforeAll
	public static void connect() throws Exception {
		// Aborts the whole class when no XMPP server listens, and sets the trust store that the
		// secured login relies on.
		XmppConnectorTest.assumeProsody();
		server = XmppXmlRpcServer.createWithNewConnection("rpctest1", SERVER, "rpctest1", "localhost", 5222, true, false, false);
		RpcObjectRegistry registry = new RpcObjectRegistry();
		registry.registerRpcObject(new DoublerImpl(), Doubler.class);
		server.setRegistry(registry);
		server.startup();
		client = XmppXmlRpcClient.createWithNewConnection("rpctest2", "client-" + UUID.randomUUID(), "rpctest2", "localhost", 5222, true, false, false);
		client.open();
	}

	@AfterAll
	public static void disconnect() throws Exception {
		// Either field may still be null when connect was aborted or failed part way.
		if (client != null) {
			client.close();
		}
		if (server != null) {
			server.shutdown();
		}
	}

	@Test
	public void callReturnsTheResultComputedFromItsInput() throws Exception {
		assertTrue(client.getConnection().isSecureConnection());
		// twice("ab") returns "ab" + "ab", which is "abab".
		assertEquals("abab", client.createRpcProxy(Doubler.class, "rpctest1", SERVER).twice("ab"));
	}

	@Test
	public void exceptionOfTheServedObjectReachesTheCaller() throws Exception {
		Doubler proxy = client.createRpcProxy(Doubler.class, "rpctest1", SERVER);
		// The server's IllegalStateException arrives at the caller as the same type with the same
		// message.
		IllegalStateException e = assertThrows(IllegalStateException.class, () -> proxy.fail("broken"));
		assertEquals("broken", e.getMessage());
	}

	@Test
	public void callToAJidNotOnlineFailsWithTheXmppError() throws Exception {
		// No session exists under the resource "offline", and the proxy reports the failed call as
		// an RpcRuntimeException carrying code -8.
		Doubler proxy = client.createRpcProxy(Doubler.class, "rpctest1", "offline");
		RpcRuntimeException e = assertThrows(RpcRuntimeException.class, () -> proxy.twice("ab"));
		assertEquals(-8, e.getRpcException().getCode());
	}

	@Test
	public void failureOutsideTheServedObjectIsAnsweredWithAFault() throws Exception {
		// an empty method name fails in the executor with an IllegalArgumentException, not an RpcException
		XmlRpcRequestPacket request = XmlRpcRequestPacket.createOutgoingRequest("", new Object[0]);
		// The request is addressed to the full address taken from the running server, not one
		// built from account and resource.
		request.setTo(server.getServerAddress().toJid());
		// Sends through the client's connection and waits for the matching response;
		// nextResultOrThrow throws if an error stanza or no reply arrives.
		XmlRpcResponsePacket response = client.getConnection().createStanzaCollectorAndSend(request).nextResultOrThrow();
		assertEquals(7, response.getFaultCode());
	}
}
