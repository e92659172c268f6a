/*
 * Receives XML-RPC requests carried in XMPP IQ packets and answers each one with a result or fault
 * packet on the same connection. processPacket looks up a handler for the sender in a cache keyed
 * by the packet's from address. Each handler owns an executor with one thread and a bounded queue,
 * so calls from one sender run one at a time in arrival order, while different senders run in
 * parallel. Startup registers this object as a packet listener. Shutdown removes the listener and
 * then empties the cache, whose removal listener shuts each handler's executor down. The XMPP
 * connector is connected and disconnected here only when this server created it.
 */
package de.bravaria.com.rpc.xmlrpc.smack;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalNotification;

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
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;

public class XmppXmlRpcServer extends RpcServerBase<JID> implements PacketListener {
    private static final Log log = LogFactory.getLog(XmppXmlRpcServer.class);
    /**
     * System property for the queue capacity of each handler, read when a handler is built, so a
     * change affects only handlers created afterwards.
     */
    public static final String XMPP_XML_RPC_SERVER_MAX_QUEUE_LENGTH = "XmppXmlRpcServer.maxQueueLength";

    /**
     * Per-sender worker that runs the calls from one remote address sequentially on its own
     * executor.
     */
    class XmlRpcRequestHandler {

        private final RequestExecutor<JID> requestExecutor;
        private final ThreadPoolExecutor executor;
        private final RpcThreadFactory threadFactory;
        private final String name;

        public XmlRpcRequestHandler(String name) {
            this.requestExecutor = new XmlRpcRequestExecutor<JID>();
            this.name = name;
            this.threadFactory = new RpcThreadFactory("AsynchronousExecutor[" + name + "]");
            // Integer.getInteger falls back to 30 when the property is absent or not a number; a
            // value of zero or less makes the LinkedBlockingQueue constructor throw
            // IllegalArgumentException.
            int maxQueueLength = Integer.getInteger(XMPP_XML_RPC_SERVER_MAX_QUEUE_LENGTH,  30).intValue();
            // With core size 0 and max size 1, at most one thread runs, and it ends after 30
            // seconds idle; with the default of 30, one running call plus 30 queued ones fit, and
            // a 32nd concurrent request is rejected.
            this.executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(maxQueueLength), threadFactory);
        }

        public void shutdown() {
            // shutdownNow interrupts the running call and returns the queued ones, which are
            // dropped without any reply to the requester.
            List<Runnable> runnables = executor.shutdownNow();
            if (!runnables.isEmpty()) {
                log.warn("Shutdown executor for " + name + " with " + runnables.size() + " tasks in queue.");
            }
        }

        public void handle(final XmlRpcRequestPacket packet) {
            try {
                // A handler whose executor is shut down but still finishing a call is not yet
                // terminated, so execute rejects the task and the catch below logs it.
                if (executor.isTerminated()) {
                    log.info(name + ": ignore packet due terminated executor ");
                    return;
                }
                // execute throws RejectedExecutionException when the queue is full or the executor
                // is shut down.
                executor.execute(() -> handleImpl(packet));
            } catch (RejectedExecutionException e) {
                log.error(name + ": Request rejected: " + name + " " + executor + " " + e.getLocalizedMessage());
                // Dumps the stacks of the threads made by this handler's factory to show which
                // call is blocking the queue.
                CharSequence stackTrace = threadFactory.printStackTracesOfLiveThreads();
                log.error("===============Thread dump==================");
                log.error(stackTrace);
                log.error("=============Thread dump end================");
            }
        }

        void handleImpl(XmlRpcRequestPacket packet) {
            Packet resp;
            // The request's addresses are swapped: the reply goes from the address the request was
            // sent to, back to its sender.
            String from = packet.getTo();
            String to = packet.getFrom();
            String my = _connection.getUser();

            // Only requests addressed to exactly the connection's current user string are
            // executed; if either value is null, the request is dropped with a warning and no
            // reply.
            if (from != null && my != null && from.equals(my)) {
                // The registry and auth token converter are set again before every call, so the
                // call uses the values the base class returns at that moment.
                requestExecutor.setServerObjectRegistry(getRegistry());
                requestExecutor.setAuthTokenConverter(getAuthTokenConverter());

                try {
                    // The sender's address is passed as the caller identity of the call.
                    Object returnValue = requestExecutor.execute(packet.getMethodName(), packet.getParameters(), new JID(to));
                    resp = XmlRpcResponsePacket.createOutgoingResponse(returnValue);
                    // Reusing the request's packet ID lets the requester match this reply to its
                    // request.
                    resp.setPacketID(packet.getPacketID());
                    resp.setFrom(from);
                    resp.setTo(to);
                } catch (Exception e) {
                    // A cause whose class is simply named UcpNotConnectedException is logged at
                    // info without a stack trace; any other failure is logged as a warning with
                    // the exception.
                    if (e.getCause() != null && "UcpNotConnectedException".equals(e.getCause().getClass().getSimpleName())) {
                        if (log.isInfoEnabled()) {
                            log.info(e.getMessage() + ": " + e.getCause().getMessage() + " Request was " + createRequestInfo(packet, to));
                        }
                    } else {
                        log.warn("The RPC procedure call " + createRequestInfo(packet, to) + " could not be completed.", e);
                    }
                    // The exception's code and message become the XML-RPC fault sent back, so
                    // every failed call still gets a reply.
                    RpcException rpcException = requestExecutor.convertExceptionToRpcException(e);
                    resp =
                        XmlRpcResponsePacket.createOutgoingFaultResponse(rpcException.getCode(), rpcException
                            .getMessage());
                    resp.setPacketID(packet.getPacketID());
                    resp.setFrom(from);
                    resp.setTo(to);
                }

                if(log.isTraceEnabled()) {
                    log.trace("XmlRpcRequestHandler.run: Sending xml-rpc result: " + resp.toXML());
                }
                _connection.sendPacket(resp);
            } else {
                log.warn("XmlRpcRequestHandler.run: Dropping xml-rpc call for wrong XMPP user. Expected for: " + my + " Received for: " + from);
            }
        }

        private String createRequestInfo(XmlRpcRequestPacket packet, String to) {
            return packet.getMethodName() + "(" + Arrays.toString(packet.getParameters()) + ") for " + to;
        }
    }

    private XmppConnector _connector;
    private Connection _connection;

    static {
        // Registers XmlRpcPacketProvider globally, once per class load, for "query" elements in
        // the "jabber:iq:rpc" namespace, so the library hands such IQ payloads to it for parsing.
        ProviderManager.getInstance().addIQProvider("query", "jabber:iq:rpc", new XmlRpcPacketProvider());
    }

    /**
     * True only when this server built its own connector; it decides whether startup connects and
     * shutdown disconnects.
     */
    private boolean myConnection = false;
    /**
     * Maps a sender address to its handler, created on first use.
     */
    private final LoadingCache<String, XmlRpcRequestHandler> cache;

    @VisibleForTesting
    XmlRpcRequestHandler createXmlRpcRequestHandler(String to) {
        return new XmlRpcRequestHandler(to);
    }

    @VisibleForTesting
    XmppXmlRpcServer(Connection connection) {
        // Validate.notNull throws NullPointerException with this message.
        Validate.notNull(connection, "connection=null");
        myConnection = false;
        _connection = connection;
        log.trace("constructor: Xml-rpc server created.");
        cache = buildCache();
    }

    private XmppXmlRpcServer(String xmppUserName, String xmppResource, String xmppPassword, String xmppServerHostName,
                             int xmppServerPort, boolean xmppUseSSL, boolean xmppAutoReconnect, boolean xmppSendPresence) {
        myConnection = true;
        _connector =
                new XmppConnector(xmppUserName, xmppResource, xmppPassword, xmppServerHostName, xmppServerPort, xmppUseSSL,
                        xmppAutoReconnect, xmppSendPresence);
        // The connection exists but is not connected yet; connecting happens in startup.
        _connection = _connector.getConnection();
        log.trace("constructor: Xml-rpc server created.");
        cache = buildCache();

    }

    public static XmppXmlRpcServer createWithExistingConnection(Connection connection) {
        return new XmppXmlRpcServer(connection);
    }

    public static XmppXmlRpcServer createWithNewConnection(String xmppUserName, String xmppResource, String xmppPassword, String xmppServerHostName,
                                                           int xmppServerPort, boolean xmppUseSSL, boolean xmppAutoReconnect, boolean xmppSendPresence
    ) {
        return new XmppXmlRpcServer(xmppUserName, xmppResource, xmppPassword, xmppServerHostName, xmppServerPort, xmppUseSSL,
                xmppAutoReconnect, xmppSendPresence);
    }

    private LoadingCache<String, XmlRpcRequestHandler> buildCache() {
        // A sender idle for 10 minutes loses its handler; the removal listener then shuts its
        // executor down, and the next packet from that sender builds a new handler.
        return CacheBuilder.newBuilder()
                .expireAfterAccess(10, TimeUnit.MINUTES)
                .removalListener((RemovalNotification<String, XmlRpcRequestHandler> notification) -> notification.getValue().shutdown())
                .build(new CacheLoader<String, XmlRpcRequestHandler>() {
                    @Override public XmlRpcRequestHandler load(String to) throws Exception {
                        if (log.isDebugEnabled()) {
                            log.debug("Create new XmlRpcHandler for " + to);
                        }
                        return createXmlRpcRequestHandler(to);
                    }
                });
    }

    @Override
    public void processPacket(Packet packet) {
        if (packet instanceof XmlRpcRequestPacket) {
            if(log.isTraceEnabled()) {
                log.trace("XmppXmlRpcPacketListener.processPacket: Recieved xml-rpc call: " + packet.toXML());
            }
            // Guava rejects a null key, so a packet without a from address makes getUnchecked
            // throw NullPointerException.
            cache.getUnchecked(packet.getFrom()).handle((XmlRpcRequestPacket)packet);
        }
    }

    @Override
    protected synchronized void shutdownImpl() {
        // Clearing the flag lets a later startup call run again.
        running = false;
        // Stop listening before shutting handlers down, so no new packets reach them meanwhile.
        // The handlers are removed from the cache, and the removal listener shuts each one down.
        stopListening();
        // invalidateAll fires the removal listener for every cached handler, stopping all
        // executors.
        cache.invalidateAll();
        if (myConnection) {
            _connector.disconnect();
        }
    }

    @Override
    protected void startupImpl() throws RpcException {
        try {
            // Synchronous start: a failed first connect is reported as RpcException with code 8,
            // although listening has already begun.
            startup(false);
        } catch (XmppConnectionException e) {
            throw new RpcException(8, "Could not connect to XMPP server on first try", e);
        }
    }

    public void startupAsync() {
        try {
            // Returns at once; the connector's timer thread makes the first attempt immediately
            // and then retries every 60 seconds.
            startup(true);
        } catch (XmppConnectionException e) {
            log.warn("startupAsync: Asynchronous startup caught exception.", e);
        }
    }

    /**
     * Synchronized with shutdownImpl so startup and shutdown cannot interleave on the running flag
     * and the listener.
     */
    private synchronized void startup(boolean async) throws XmppConnectionException {
        if (!running) {
            XmppConnectionException ex = null;
            if (async) {
                log.debug("startup: Xml-rpc server starting in asynchronous mode...");
            } else {
                log.debug("startup: Xml-rpc server starting in regular mode...");
            }
            if (myConnection) {
                if (async) {
                    _connector.startAsyncConnects();
                } else {
                    try {
                        // startConnects starts the reconnect timer even when this first connect
                        // fails, so the failure is kept and rethrown only after listening is set
                        // up.
                        _connector.startConnects();
                    } catch (XmppConnectionException e) {
                        ex = e;
                    }
                }
            }

            // start listening even in the case of a connection failure, in order to work
            // as soon as the connection comes up again.
            startListening();

            // Set before any rethrow, so after a failed first connect a later startup call does
            // nothing while the connector keeps retrying.
            running = true;

            if (ex != null) {
                throw ex;
            }
        } else {
            log.debug("startup: Xml-rpc server is allready running.");
        }
    }

    private void startListening() {
        // Only request packets of IQ type SET are delivered to processPacket.
        _connection.addPacketListener(this, new AndFilter(new PacketFilter[]{new PacketTypeFilter(XmlRpcRequestPacket.class), new IQTypeFilter(IQ.Type.SET)}));
    }

    private void stopListening() {
        _connection.removePacketListener(this);
    }

    public Connection getConnection() {
        return _connection;
    }

    @Override
    public JID getServerAddress() {
        // Derives the server address from the user of the current connection.
        return JID.fetchFromConnection(_connection);
    }
}
