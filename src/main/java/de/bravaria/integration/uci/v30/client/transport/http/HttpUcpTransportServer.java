package de.bravaria.integration.uci.v30.client.transport.http;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.server.RpcObject;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.rpc.xmlrpc.jetty.HttpXmlRpcServer;
import de.bravaria.integration.uci.v30.client.UcpConnectionFailedException;

import java.util.Collection;

import org.apache.commons.lang3.Validate;

class HttpUcpTransportServer {

   private HttpXmlRpcServer                   httpXmlRpcServer;

   private final HttpUcpTransportEventsReceiverRegistry eventReceiverRegistry = new HttpUcpTransportEventsReceiverRegistry();

   HttpUcpTransportServer(LoginUrlAuthTokenConverter authTokenConverter, String applicationHost, int applicationPort, boolean useSsl, String keyStorePath, String keyStorePassword) {

      Validate.notEmpty(applicationHost, "applicationHost=empty");
      if (applicationPort <= 0) {
         throw new IllegalArgumentException("applicationPort must not be less or equal to zero");
      }
      if (useSsl) {
         Validate.notEmpty(keyStorePath, "keyStorePath=empty");
         Validate.notNull(keyStorePassword, "keyStorePassword=null");
      }

      createServer(authTokenConverter, applicationHost, applicationPort, useSsl, keyStorePath, keyStorePassword);
   }

   synchronized <Events> void addEventsListener(LoginUrlAuthToken authToken, Events listener, Class<Events> eventsInterface) throws UcpConnectionFailedException {

      boolean firstListener = eventReceiverRegistry.getEventsDistributor(eventsInterface) == null;

      // Add the events listener to the internal registry
      eventReceiverRegistry.addEventsListener(authToken, listener, eventsInterface);

      // Now handle the receiver registration with the server.
      Events eventsDistributor = eventReceiverRegistry.getEventsDistributor(eventsInterface);

      // Register the distributor with the server only for the first listener of the events interface
      if (firstListener && eventsDistributor != null) {
         try {
            registerEvents(authToken, eventsDistributor, eventsInterface);
         }
         catch (UcpConnectionFailedException e) {

            // Remove the listener from the internal registry
            eventReceiverRegistry.removeEventsListener(authToken, eventsInterface);

            // Rethrow the exception
            throw e;
         }
      }

   }

   /**
    * Note: once receiver is removed it should be added again if it is to receive any events.
    */
   synchronized <Events> void removeEventsListener(LoginUrlAuthToken authToken, Class<Events> eventsInterface) {

      // Remove the listener from the internal registry
      eventReceiverRegistry.removeEventsListener(authToken, eventsInterface);

      // Now handle the receiver registration with the server.
      Events eventsDistributor = eventReceiverRegistry.getEventsDistributor(eventsInterface);

      // Only unregister once the last receiver for an events interface has gone.
      if (eventsDistributor == null) {

         unregisterEvents(eventsInterface);
      }
   }

   /**
    * Remove all listeners for the given authentication details
    */
   synchronized void removeEventsListeners(LoginUrlAuthToken authToken) {
      Collection<Class<?>> unusedEventsInterfaces = eventReceiverRegistry.removeEventsListeners(authToken);
      for (Class<?> unusedEventsInterface : unusedEventsInterfaces) {

         unregisterEvents(unusedEventsInterface);
      }
   }

   void addCallbackUrl(LoginUrlAuthToken authToken) {

      authToken.getUrl().setCallbackUrl(httpXmlRpcServer.getServerAddress());
   }

   private <Events> void registerEvents(LoginUrlAuthToken authToken, Events listener, Class<Events> eventsInterface) throws UcpConnectionFailedException {

      ensureServerIsStarted();

      // Create an RpcObject from the events listener implementation
      RpcObject<Events> rpcObject = RpcObject.createRpcObjectWithInterfaceMethods(eventsInterface, listener, null, LoginUrlAuthToken.class);

      // Register the listener
      httpXmlRpcServer.getRegistry().registerRpcObject(rpcObject);
   }

   private <Events> void unregisterEvents(Class<Events> eventsInterface) {

      httpXmlRpcServer.getRegistry().unregisterRpcObject(eventsInterface);

      stopServerIfNoLongerRequired();
   }

   private void ensureServerIsStarted() throws UcpConnectionFailedException {
      if (!httpXmlRpcServer.isRunning()) {

         startServer();
      }
   }

   private void stopServerIfNoLongerRequired() {
      if (httpXmlRpcServer.getRegistry().isEmpty()) {

         stopServer();
      }
   }

   @SuppressWarnings( "unchecked" )
   private void createServer(LoginUrlAuthTokenConverter authTokenConverter, String applicationHost, int applicationPort, boolean useSsl, String keyStorePath, String keyStorePassword) {
      if (useSsl) {

         // Create the https xml-rpc server
         httpXmlRpcServer = HttpXmlRpcServer.createHttpsServerWithHostName(applicationHost, applicationPort, "/", keyStorePath, keyStorePassword, keyStorePath, keyStorePassword);
      }
      else {
         // Create the http xml-rpc server
         httpXmlRpcServer = HttpXmlRpcServer.createHttpServerWithHostName(applicationHost, applicationPort, "/");
      }

      // Use a plain registry for the events receivers
      httpXmlRpcServer.setRegistry(new RpcObjectRegistry());

      // Enable the login/authentication supplied by the UCI.
      httpXmlRpcServer.enableAuthentication(authTokenConverter);

      // Register a thread to call when shutting down
      Runtime.getRuntime().addShutdownHook(new Thread() {

         @Override
         public void run() {

            try {
               httpXmlRpcServer.shutdown();
            }
            catch (Exception ignore) {
            }
         }
      });
   }

   private void startServer() throws UcpConnectionFailedException {

      try {
         httpXmlRpcServer.startup();
      }
      catch (RpcException e) {
         throw new UcpConnectionFailedException(1, "Could not start http XML-RPC server", e);
      }
   }

   private void stopServer() {

      // Shut the server down
      try {
         httpXmlRpcServer.shutdown();
      }
      catch (Exception ignore) {
      }
   }

}
