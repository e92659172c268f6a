package de.bravaria.integration.uci.v30.client.transport.xmpp;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.rpc.xmlrpc.smack.JID;
import de.bravaria.com.rpc.xmlrpc.smack.XmppXmlRpcClient;
import de.bravaria.com.rpc.xmlrpc.smack.XmppXmlRpcServer;
import de.bravaria.com.xmpp.smack.XmppConnectionException;
import de.bravaria.com.xmpp.smack.XmppConnector;
import de.bravaria.integration.uci.v30.client.UcpConnectionFailedException;
import de.bravaria.integration.uci.v30.client.transport.ExceptionConverter;
import de.bravaria.integration.uci.v30.client.transport.UcpTransport;
import de.bravaria.integration.uci.v30.client.transport.UcpTransportEvents;
import de.bravaria.integration.uci.v30.client.utils.EventsProviderSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jivesoftware.smack.ConnectionListener;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * One login over XMPP: logs in to the XMPP server as the account, with the application name as
 * resource. Requests are XML-RPC calls to the UCP server's JID
 * {@value #SERVER_USER_NAME}@&lt;host&gt;/{@value #SERVER_RESOURCE}; events come as XML-RPC calls
 * to this login's full JID and are served on the same connection. A connection lost while open is
 * reported to the {@link UcpTransportEvents}. The event listeners stay registered here while closed.
 */
public class XmppUcpTransport implements UcpTransport {

	private static final Log log = LogFactory.getLog(XmppUcpTransport.class);

	/**
	 * The XMPP user name of the UCP server, on the domain of the host.
	 */
	public static final String SERVER_USER_NAME = "ucp";

	/**
	 * The XMPP resource of the UCP server.
	 */
	public static final String SERVER_RESOURCE = "ucp";

	private final String applicationName;

	private final String host;

	private final int port;

	private final boolean useSsl;

	private final String loginId;

	private final String password;

	private final ExceptionConverter exceptionConverter = new ExceptionConverter();

	private final EventsProviderSupport<UcpTransportEvents> transportEvents = new EventsProviderSupport<UcpTransportEvents>(UcpTransportEvents.class, log);

	private final RpcObjectRegistry registry = new RpcObjectRegistry();

	/**
	 * Lazily created with the client.
	 */
	private XmppConnector connector;

	private XmppXmlRpcClient client;

	/**
	 * A new one on each open: a server that was shut down drops the calls of its former senders.
	 */
	private XmppXmlRpcServer server;

	private boolean open;

	private final ConnectionListener connectionListener = new ConnectionListener() {
		@Override
		public void connectionClosedOnError(Exception e) {
			log.info("connectionClosedOnError: Lost the connection to the XMPP server.", e);
			transportEvents.getEventsDistributor().receiveTransportError(new UcpConnectionFailedException(1, "Lost the connection to the XMPP server: " + e.getMessage(), e));
		}
	};

	XmppUcpTransport(String applicationName, String host, int port, boolean useSsl, String loginId, String password) {
		this.applicationName = applicationName;
		this.host = host;
		this.port = port;
		this.useSsl = useSsl;
		this.loginId = loginId;
		this.password = password;
	}

	private void createClient() throws UcpConnectionFailedException {
		if (client == null) {
			try {
				connector = new XmppConnector(loginId, applicationName, password, host, port, useSsl, false, false);
			}
			catch (XmppStringprepException e) {
				throw new UcpConnectionFailedException(1, "Invalid XMPP host " + host, e);
			}
			connector.getConnection().addConnectionListener(connectionListener);
			// The connector takes the host as XMPP domain.
			client = XmppXmlRpcClient.createWithExistingConnectionAndDefaultServer(connector.getConnection(), new JID(SERVER_USER_NAME + "@" + host + "/" + SERVER_RESOURCE));
			client.setExceptionConverter(exceptionConverter);
		}
	}

	@Override
	public synchronized void open() throws UcpConnectionFailedException {
		if (open) {
			return;
		}
		createClient();
		try {
			connector.connect();
		}
		catch (XmppConnectionException e) {
			throw new UcpConnectionFailedException(1, e.getMessage(), e);
		}
		server = XmppXmlRpcServer.createWithExistingConnection(connector.getConnection());
		server.setRegistry(registry);
		try {
			server.startup();
		}
		catch (RpcException e) {
			connector.disconnect();
			throw new UcpConnectionFailedException(1, "Could not start the RPC server for the events", e);
		}
		open = true;
	}

	@Override
	public synchronized void close() {
		if (open) {
			open = false;
			try {
				server.shutdown();
			}
			catch (RpcException e) {
				log.info("close: Could not shut down the RPC server for the events.", e);
			}
			server = null;
			connector.disconnect();
		}
	}

	@Override
	public void subscribeUcpTransportEvents(UcpTransportEvents listener) {
		exceptionConverter.subscribeEvents(listener);
		transportEvents.subscribeEvents(listener);
	}

	@Override
	public void unsubscribeUcpTransportEvents(UcpTransportEvents listener) {
		exceptionConverter.unsubscribeEvents(listener);
		transportEvents.unsubscribeEvents(listener);
	}

	@Override
	public <Events> void registerUcpEventListener(Events listener, Class<Events> eventsInterface) {
		registry.registerRpcObject(listener, eventsInterface);
	}

	@Override
	public <Events> void unregisterUcpEventListener(Class<Events> eventsInterface) {
		registry.unregisterRpcObject(eventsInterface);
	}

	@Override
	public synchronized <Requests> Requests getUcpRequests(Class<Requests> requestsInterface) throws UcpConnectionFailedException {
		createClient();
		try {
			return client.createRpcProxy(requestsInterface);
		}
		catch (RpcException e) {
			throw new UcpConnectionFailedException(1, "Could not create RPC proxy", e);
		}
	}
}
