/*
 * Checks that equals, hashCode and toString on an RPC proxy are answered without contacting a
 * server: both proxies target a loopback URL on port 1, and each assertion expects a plain result
 * rather than a failed call.
 */
package de.bravaria.com.rpc.client;

import de.bravaria.com.rpc.tutorial.basics.ToUpperCaseService;
import de.bravaria.com.rpc.xmlrpc.http.HttpXmlRpcClient;
import de.bravaria.com.rpc.xmlrpc.http.URL;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * The Object methods of a proxy are answered by the proxy itself, without a server.
 */
public class RpcRequestCallerTest {

	@Test
	public void objectMethodsOfProxyAreAnsweredLocally() throws Exception {
		HttpXmlRpcClient client = new HttpXmlRpcClient();
		URL unreachable = new URL("http://127.0.0.1:1/xml-rpc");
		ToUpperCaseService proxy = client.createRpcProxy(ToUpperCaseService.class, unreachable);
		ToUpperCaseService other = client.createRpcProxy(ToUpperCaseService.class, unreachable);

		Assertions.assertEquals(proxy, proxy);
		// Two proxies with the same interface and URL still differ, so equality is decided per
		// proxy instance.
		Assertions.assertNotEquals(proxy, other);
		Assertions.assertEquals(System.identityHashCode(proxy), proxy.hashCode());
		Assertions.assertNotNull(proxy.toString());
	}
}
