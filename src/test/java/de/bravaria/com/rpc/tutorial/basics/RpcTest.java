/*
 * Checks an XML-RPC round trip over HTTP. Before each test a server is started on port 38080 at
 * path /xml-rpc, and after each test the shared default registry is cleared and the server shut
 * down. The test registers the upper-casing implementation under its service interface, builds a
 * client proxy for the same port and path, and asserts that the call returns the upper-cased
 * string.
 */
package de.bravaria.com.rpc.tutorial.basics;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.client.RpcClient;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.rpc.server.RpcServer;
import de.bravaria.com.rpc.xmlrpc.http.HttpXmlRpcClient;
import de.bravaria.com.rpc.xmlrpc.http.URL;
import de.bravaria.com.rpc.xmlrpc.jetty.HttpXmlRpcServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class RpcTest {
  private RpcServer<URL> rpcServer;

  @BeforeEach
  public void before() throws RpcException {
    createServer();
  }

  @AfterEach
  public void after() throws RpcException {
    destroyServer();
  }

  private void createServer() throws RpcException {
    rpcServer = HttpXmlRpcServer.createHttpServerWithAutomaticHostName(38080, "/xml-rpc");
    rpcServer.startup();
  }

  private void destroyServer() throws RpcException {
    // The registry is a shared static instance, so clearing it keeps one test's registrations out
    // of the next test.
    RpcObjectRegistry.DEFAULT_REGISTRY.clear();
    rpcServer.shutdown();
    rpcServer = null;
  }

  @Test
  public void basicClientAndCall() throws IllegalArgumentException, RpcException {
    RpcObjectRegistry.DEFAULT_REGISTRY.registerRpcObject(new ToUpperCaseImpl(), ToUpperCaseService.class);

    RpcClient<URL> rpcClient = new HttpXmlRpcClient();
    // Port and path must match the ones the server was created with in createServer.
    rpcClient.setDefaultServerTransportToken(new URL("http://localhost:38080/xml-rpc"));
    ToUpperCaseService toUpperCaseService = rpcClient.createRpcProxy(ToUpperCaseService.class);
    // Test the toUpercase call through the client
    String upperCaseStr = toUpperCaseService.toUpperCase("lowerCaseStr");
    
    Assertions.assertEquals("LOWERCASESTR", upperCaseStr);
  }
}
