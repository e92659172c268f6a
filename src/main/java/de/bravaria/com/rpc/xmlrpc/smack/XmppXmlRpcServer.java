package de.bravaria.com.rpc.xmlrpc.smack;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.RpcThreadFactory;
import de.bravaria.com.rpc.server.RequestExecutor;
import de.bravaria.com.rpc.server.RpcServerBase;
import de.bravaria.com.rpc.xmlrpc.XmlRpcRequestExecutor;
import de.bravaria.com.xmpp.smack.XmlRpcPacketProvider;
import de.bravaria.com.xmpp.smack.XmppConnectionException;
import de.bravaria.com.xmpp.smack.XmppConnector;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jxmpp.jid.Jid;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * An object of type <code>XmppXmlRpcServer</code> is the <b>server</b> part of a Xml-rpc connection.
 * It listens for Xml-rpc calls sent to the connction's user and delegates the calls to the objects registered
 * as Xml-rpc implementation objects.
 * <p>
 * Uses Smack's AbstractIqRequestHandler, so each XMPP destination has its own handling thread.
 * This Thread processes all requests in a ThreadPool, but control the Queue size to prevent overflow on Peak loads.
 * If a Request is rejected, all Traces of the existing Threads are printed into the log.
 */

public class XmppXmlRpcServer extends RpcServerBase<JID>
{
   /** Logger. */
   private static final Logger log = LogManager.getLogger(XmppXmlRpcServer.class);

    /** Property to set the maximum queue size for each XMPP Xml-RPC Destination. */
    public static final String XMPP_XML_RPC_SERVER_MAX_QUEUE_LENGTH = "XmppXmlRpcServer.maxQueueLength";


   /** Namespace used for the Xml-rpc over XMPP protocol. */
   public static final String RPC_NAMESPACE = "jabber:iq:rpc";

   static {
      // register Xml-rpc protocol at Smack
      ProviderManager.addIQProvider("query", RPC_NAMESPACE, new XmlRpcPacketProvider());
   }


   /**
    * Creates a xml-rpc server based on an existing connection. The connection needs not to be active when creating
    * the xml-rpc server.
    * <p> Other than when using <code>createWithNewConnection</code> the caller provides and configures the connection.
    *
    * @param connection the XMPPConnection to use. Cannot be <code>null</code>.
    * @return the server for the specified connection.
    */
   public static XmppXmlRpcServer createWithExistingConnection(final XMPPConnection connection) {
      return new XmppXmlRpcServer(connection);
   }

   /**
    * Creates a xml-rpc server with a new connection.
    * <p> Other than when using <code>createWithExistingConnection</code> the xml-rpc server creates its own connection.
    *
    * @param xmppUserName user name for logging in into the XMPP server.
    * @param xmppResource resource of the XMPP user.
    * @param xmppPassword password for the xmppUserName.
    * @param xmppServerHostName XMPP server host name.
    * @param xmppServerPort XMPP server port.
    * @param xmppUseSSL true if the connection should use SSL.
    * @param xmppAutoReconnect true if the connection should automatically reconnect when it ends.
    * @param xmppSendPresence true if the connection should provide its presence.
    *
    * @return the server for the specified connection.
    * @throws XmppStringprepException if the provided string is invalid.
    */
   public static XmppXmlRpcServer createWithNewConnection(
         String xmppUserName,
         String xmppResource,
         String xmppPassword,
         String xmppServerHostName,
         int xmppServerPort,
         boolean xmppUseSSL,
         boolean xmppAutoReconnect,
         boolean xmppSendPresence) throws XmppStringprepException {
      return new XmppXmlRpcServer(
            xmppUserName, xmppResource, xmppPassword,
            xmppServerHostName, xmppServerPort,
            xmppUseSSL, xmppAutoReconnect, xmppSendPresence);
   }


   //==============================================================
   // Instance members
   //==============================================================

   /** <code>true</code> if server creates its own connection. */
   private boolean myConnection = false;
   
   /** The connector for obtaining an XMPP connection. Will be null if server uses an existing connection. */
   private XmppConnector _connector;

   /** The Xmpp connection. */
   private XMPPConnection _connection;

   /** Listener for processing incoming Xml-rpc Packets. */
   final IqRequestHandler iqRequestHandler;

   final private LoadingCache<String, XmlRpcRequestHandler> cache;


   class IqRequestHandler extends AbstractIqRequestHandler {

      public IqRequestHandler() {
         // Only set-type IQs with the element query in the RPC namespace reach this handler.
         super("query", RPC_NAMESPACE, IQ.Type.set, IQRequestHandler.Mode.async);
      }

      @Override
      public IQ handleIQRequest(final IQ iqRequest) {
         // IQs of any other class are ignored, and no reply is sent for them.
         if (iqRequest instanceof XmlRpcRequestPacket) {

            // got Xml-rpc packet: executes the call(s) and sends back the result
            log.trace("XmppXmlRpcPacketListener.processPacket: Received xml-rpc call: {}", () ->
                  iqRequest.toXML());

            // getUnchecked creates the handler on first use for this exact sender string. Each
            // distinct sender gets its own queue and worker.
            final XmlRpcRequestHandler xmlRpcProcessor = cache.getUnchecked(iqRequest.getFrom().toString());
            xmlRpcProcessor.handle((XmlRpcRequestPacket) iqRequest);
         }

         // response will be send in the xmlRpcProcessor-Thread
         return null;
      }
   }

   /**
    * Internal Handler for a Destination. Processes all Requests serial.
    * Implemented per destination to handle long duration requests.
    */
   class XmlRpcRequestHandler {

      /** Request executor. */
      private final RequestExecutor<JID> requestExecutor = new XmlRpcRequestExecutor<>();

      /** Executor. */
      private final ThreadPoolExecutor executor;

      /** The tread factory. */
      private final RpcThreadFactory threadFactory;

      /** Name of the handler. */
      private final String name;

      /**
       * Create a handler instance.
       * @param name Name for easer identification.
       */
      public XmlRpcRequestHandler(final String name) {
         this.name = name;
         threadFactory = new RpcThreadFactory("AsynchronousExecutor[" + name + "]");
         final int maxQueueLength = Integer.getInteger(XMPP_XML_RPC_SERVER_MAX_QUEUE_LENGTH, 30);
         // There is at most one worker per sender, so calls from one sender run one after another
         // in arrival order, and an idle worker ends after 30 seconds. The queue is bounded by the
         // system property, default 30. With one call running and 30 queued, the 32nd outstanding
         // call is rejected.
         executor = new ThreadPoolExecutor(0, 1,
                 30L, TimeUnit.SECONDS,
                 new LinkedBlockingQueue<>(maxQueueLength),
                 threadFactory);      }

      /**
       * Shutdown the executor.
       */
      public void shutdown() {
         // shutdownNow interrupts the running call and discards the queued ones. Discarded
         // requests never get a response.
         final List<Runnable> runnables = executor.shutdownNow();
         if (!runnables.isEmpty()) {
            log.warn("Shutdown executor for " + name + " with " + runnables.size() + " tasks in queue.");
         }
      }

      /**
       * Handle the incoming Packet.
       * @param packet The Xml-rpc request
       */
      public void handle(final XmlRpcRequestPacket packet) {
         try {

            // A handler fetched before shutdownImpl stopped it may still get a packet. Such packets end
            // here and are dropped without a reply, instead of being rejected.
            if (executor.isTerminated()) {
               log.info(name + ": ignore packet due terminated executor ");
               return;
            }

            executor.execute(() -> handleImpl(packet));
         } catch (final RejectedExecutionException e) {
            // A rejected request gets no reply. The dump of the threads made by this handler's
            // factory shows which call is holding up the queue.
            log.error(name + ": Request rejected: " + name + " " + executor + " " + e.getLocalizedMessage());
            final CharSequence stackTrace = threadFactory.printStackTracesOfLiveThreads();
            log.error("===============Thread dump==================");
            log.error(stackTrace);
            log.error("=============Thread dump end================");
         }
      }

      /**
       * Handles the Xml-rpc pakket and sends back the result.
       * @param packet The request.
       * @return the returned response (also send back to the calling partner).
       */
      IQ handleImpl(final XmlRpcRequestPacket packet) {

         final Jid toJid = packet.getTo();
         final Jid fromJid = packet.getFrom();
         final Jid myJid = _connection.getUser();
         IQ resp = null;

         // check that if the packet was send to this server
         if ((toJid != null) && (myJid != null) && (toJid.equals(myJid))) {

            // execute the Xml-rpc call
            requestExecutor.setServerObjectRegistry(getRegistry());
            // Like the registry above, the converter is set anew on every call, so a change made
            // after startup applies to the next request.
            requestExecutor.setAuthTokenConverter(getAuthTokenConverter());
            try {
               final Object returnValue = requestExecutor.execute(
                       packet.getMethodName(),
                       packet.getParameters(),
                       new JID(fromJid.toString()));
               resp = XmlRpcResponsePacket.createOutgoingResponse(returnValue);
               // Reusing the request's stanza id and swapping from and to lets the caller's id
               // filter match this reply.
               resp.setStanzaId(packet.getStanzaId());
               resp.setFrom(toJid);
               resp.setTo(fromJid);
            } catch (final Exception e) {

               // Any failure, not only an RpcException, is answered with a fault.
               // The cause is matched by its simple class name. It is logged at info without a
               // stack trace, while every other failure is logged at warn with one.
               if (e.getCause() != null && "UcpNotConnectedException".equals(e.getCause().getClass().getSimpleName())) {
                  if (log.isInfoEnabled()) {
                     log.info(e.getMessage() + ": " + e.getCause().getMessage() + " Request was " + createRequestInfo(packet, fromJid));
                  }
               } else {
                  log.warn("The RPC procedure call " + createRequestInfo(packet, fromJid) + " could not be completed.", e);
               }

               // transform the exception into an RPC result and send it over the line
               final RpcException rpcException = requestExecutor.convertExceptionToRpcException(e);
               resp = XmlRpcResponsePacket.createOutgoingFaultResponse(rpcException.getCode(), rpcException.getMessage());
               resp.setStanzaId(packet.getStanzaId());
               resp.setFrom(toJid);
               resp.setTo(fromJid);
            }
            if (log.isTraceEnabled()) {
               log.trace("XmlRpcRequestHandler.run: Sending" + " xml-rpc result: " + resp.toXML());
            }

            // A send failure is only logged, so the caller then gets no reply.
            try {
                   if (!_connection.trySendStanza(resp)) {
                      log.error("Message could not be sent because the outgoing stanza queue is full: "
                            + createRequestInfo(packet, fromJid));
                   }
            } catch (final SmackException.NotConnectedException e) {
               log.error("Message could not be sent due to Smack's NotConnectedException!", e);
            }

         } else {

            // packet was sent to the wrong Xmpp user
            log.warn("XmlRpcRequestHandler.run: Dropping xml-rpc call for wrong XMPP user."
                  + " Expected for: " + myJid + " Received for: " + toJid);
         }

         // This is null when the packet was dropped because it was addressed to another user.
         return resp;
      }

      private String createRequestInfo(final XmlRpcRequestPacket packet, final Jid fromJid) {
         return packet.getMethodName() + "(" + Arrays.toString(packet.getParameters()) + ") for " + fromJid;
      }
   }

   //==============================================================
   // Constructor and Factory Methods
   //==============================================================

   /**
    * Creates an Xml-rpc server on an existing connection.
    * @param connection the connection to use.
    */
   @VisibleForTesting
   XmppXmlRpcServer(final XMPPConnection connection) {
      super();
      Validate.notNull(connection, "connection=null");
      // The caller owns this connection, so shutdownImpl does not disconnect it.
      myConnection = false;
      _connection = connection;
      log.trace("constructor: Xml-rpc server created.");

      cache = buildCache();
      iqRequestHandler = new IqRequestHandler();
   }

   /**
    * Use this method to create an instance of xmlRpcRequestHandler.
    * @param key XMPP uses this key as cache key.
    * @return new Instance of Xml-RPC Request handler.
    */
   @VisibleForTesting
   XmlRpcRequestHandler createXmlRpcRequestHandler(final String key)
   {
      // The cache loader calls this method, so a test can override it to supply its own handlers.
      return new XmlRpcRequestHandler(key);
   }

   /**
    * Creates a Xml-rpc server on an new connection.
    *
    * @param xmppUserName user name for logging in into the XMPP server.
    * @param xmppResource resource of the XMPP user.
    * @param xmppPassword password for the xmppUserName.
    * @param xmppServerHostName XMPP server host name.
    * @param xmppServerPort XMPP server port.
    * @param xmppUseSSL true if the connection should use SSL.
    * @param xmppAutoReconnect true if the connection should automatically reconnect when it ends.
    * @param xmppSendPresence true if the connection should provide its presence.
    * @throws XmppStringprepException if the provided string is invalid.
    */
   private XmppXmlRpcServer(
         String xmppUserName,
         String xmppResource,
         String xmppPassword,
         String xmppServerHostName,
         int xmppServerPort,
         boolean xmppUseSSL,
         boolean xmppAutoReconnect,
         boolean xmppSendPresence) throws XmppStringprepException {
      super();
      myConnection = true;
      _connector = new XmppConnector(
            xmppUserName, xmppResource, xmppPassword,
            xmppServerHostName, xmppServerPort,
            xmppUseSSL, xmppAutoReconnect, xmppSendPresence);
      _connection = _connector.getConnection();
      log.trace("constructor: Xml-rpc server created.");
      cache = buildCache();
      iqRequestHandler = new IqRequestHandler();
   }



   private LoadingCache<String, XmlRpcRequestHandler> buildCache() {
      // Handlers expire 10 minutes after their last cache lookup, and handleImpl never touches the
      // cache. So a call that runs longer than that, with no new request from the same sender, can
      // be interrupted when the entry is evicted, because the removal listener calls shutdown.
      return CacheBuilder.newBuilder()
         .expireAfterAccess(10, TimeUnit.MINUTES)
         .removalListener(notification -> {
            final XmlRpcRequestHandler value = (XmlRpcRequestHandler)notification.getValue();
            value.shutdown();
         })
         .build(
                 new CacheLoader<String, XmlRpcRequestHandler>() {
                     @Override
                     public XmlRpcRequestHandler load(final String key) throws Exception {
                         if (log.isDebugEnabled()) {
                            log.debug("Create new XmlRpcHandler for " + key);
                         }
                        return createXmlRpcRequestHandler(key);
                     }
                 });
   }

   //==============================================================
   // Implementation of RpcServerBase's abstract methods
   //==============================================================

   @Override
   protected synchronized void shutdownImpl() {

      // running is cleared first so that a later startup registers the listener again.
      // Unregistering stops new requests from arriving before the handlers are stopped.
      running = false;
      stopListening();

      // The entries are removed and the removal listener stops each handler's executor, so a later
      // startup creates new handlers.
      cache.invalidateAll();

      // disconnect, if server created its own connection
      if (myConnection) {
         _connector.disconnect();
      }
   }
   
   @Override
   protected void startupImpl() throws RpcException {
      // this will start the server in the current thread
      try {
         startup(false);
      } catch (final XmppConnectionException e) {
         // This wraps the held-back connect failure from startup, although the server is already
         // marked as running.
         throw new RpcException(8, "Could not connect to XMPP server on first try", e);
      }
   }

   //==============================================================
   // Public methods
   //==============================================================
   
   /**
    * Starts the server up asynchronously.
    * This method returns very fast, but the connection process continues in background.
    */
   public void startupAsync() {
      // starts the server in an asynchronous manner
      try {
         startup(true);
      } catch (final XmppConnectionException e) {
         log.warn("startupAsync: Asynchronous startup caught exception.", e);
      }
   }
   
   //==============================================================
   // Private methods
   //==============================================================
   
   /**
    * Performs the startup.
    * 
    * @param async <code>true</code> if server should start in asynchronous mode.
    * @throws XmppConnectionException if a problem during connection.
    */
   private synchronized void startup(final boolean async) throws XmppConnectionException {
      // Calling startup while the server is running does nothing. Startup and shutdown are
      // synchronized on this server.
      if (!running) {

         XmppConnectionException ex = null;
         // connect only if server created its own connection
         if (myConnection) {
            if (async) {
               log.debug("startup: Xml-rpc server starting in asynchronous mode...");

               _connector.startAsyncConnects();

            } else {
               log.debug("startup: Xml-rpc server starting in regular mode...");

               try {
                  _connector.startConnects();
               } catch (final XmppConnectionException e) {
                  // The connect failure is held back so that the listener is still registered and
                  // running is still set. The exception is thrown only afterwards, and the server
                  // stays marked as started.
                  ex = e;
               }
            }
         }
         
         // create listener for incoming Xml-rpc messages
         startListening();

         running = true;
         if (ex != null) {
            throw ex;
         }
      } else {
         log.debug("startup: Xml-rpc server is already running.");
      }
   }

   /** Starts listening. */
   private void startListening() {
       _connection.registerIQRequestHandler(iqRequestHandler);
   }

   /** Stops listening. */
   private void stopListening() {
       _connection.unregisterIQRequestHandler(iqRequestHandler);
   }

   //==============================================================
   // Getters and setters
   //==============================================================
   
   /**
    * Returns the Xmpp connection used by this object.
    * @return the XMPPConnection
    */
   public XMPPConnection getConnection() {
      return _connection;
   }

   @Override
   public JID getServerAddress() {
      return JID.fetchFromConnection(_connection);
   }
}
