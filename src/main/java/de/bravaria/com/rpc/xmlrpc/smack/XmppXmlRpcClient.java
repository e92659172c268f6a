/*
 * An XML-RPC client whose calls travel as XMPP IQ packets over a Smack connection. That connection
 * is either created through an XmppConnector or supplied by the caller. A default server can be
 * given as a JID, or as a user name and resource that createDefaultServerTransportToken resolves
 * on the connection's own server. open and openAsync start connecting only a self-created
 * connector, and only once until close disconnects it. Outgoing requests go to an
 * XmppXmlRpcOutgoingRequestProcessor bound to this connection.
 */
package de.bravaria.com.rpc.xmlrpc.smack;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.client.OutgoingRequestProcessor;
import de.bravaria.com.rpc.client.RpcClientBase;
import de.bravaria.com.rpc.services.RpcAgent;
import de.bravaria.com.xmpp.smack.XmlRpcPacketProvider;
import de.bravaria.com.xmpp.smack.XmppConnectionException;
import de.bravaria.com.xmpp.smack.XmppConnector;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jxmpp.stringprep.XmppStringprepException;

public class XmppXmlRpcClient extends RpcClientBase<JID> {

	private static final Log log = LogFactory.getLog(XmppXmlRpcClient.class);

	/**
	 * Non-null only for self-created connections, so a caller-supplied connection is never
	 * connected or disconnected by this class.
	 */
	private XmppConnector _connector;

	private XMPPConnection _connection;

	/**
	 * Read and written only inside the synchronized open and close.
	 */
	private boolean opened;

	/**
	 * Set only through setDefaultXmlRpcServerJid, and cleared when the default token is set to
	 * null.
	 */
	private String defaultXmlRpcServerXmppUserName;

	private String defaultXmlRpcServerXmppResource;

	private XmppXmlRpcClient(String xmppUserName, String xmppResource, String xmppPassword, String xmppServerHostName,
			int xmppServerPort, boolean xmppUseSSL, boolean xmppAutoReconnect, boolean xmppSendPresence)
			throws XmppStringprepException {
		super();
		opened = false;
		createConnection(xmppUserName, xmppResource, xmppPassword, xmppServerHostName, xmppServerPort, xmppUseSSL,
				xmppAutoReconnect, xmppSendPresence);
		log.trace("XmppXmlRpcClient created.");
	}

	private XmppXmlRpcClient(XMPPConnection xmppConnection) {
		super();
		opened = false;
		Validate.notNull(xmppConnection, "xmppConnection=null");
		setConnection(xmppConnection);
		log.trace("XmppXmlRpcClient created.");
	}

	public static XmppXmlRpcClient createWithNewConnection(String xmppUserName, String xmppResource,
			String xmppPassword, String xmppServerHostName, int xmppServerPort, boolean xmppUseSSL,
			boolean xmppAutoReconnect, boolean xmppSendPresence) throws XmppStringprepException {

		XmppXmlRpcClient client = new XmppXmlRpcClient(xmppUserName, xmppResource, xmppPassword, xmppServerHostName,
				xmppServerPort, xmppUseSSL, xmppAutoReconnect, xmppSendPresence);
		return client;
	}

	public static XmppXmlRpcClient createWithNewConnectionAndDefaultServer(String xmppUserName,
			String xmppResource, String xmppPassword, String xmppServerHostName, int xmppServerPort, boolean xmppUseSSL,
			boolean xmppAutoReconnect, boolean xmppSendPresence, JID defaultServerToken) throws XmppStringprepException {

		Validate.notNull(defaultServerToken, "defaultServerToken=null");
		XmppXmlRpcClient client = createWithNewConnection(xmppUserName, xmppResource, xmppPassword, xmppServerHostName,
				xmppServerPort, xmppUseSSL, xmppAutoReconnect, xmppSendPresence);
		client.setDefaultServerTransportToken(defaultServerToken);
		return client;

	}

	public static XmppXmlRpcClient createWithExistingConnection(XMPPConnection xmppConnection) {

		return new XmppXmlRpcClient(xmppConnection);
	}

	public static XmppXmlRpcClient createWithExistingConnectionAndDefaultServer(XMPPConnection xmppConnection,
			JID defaultServerToken) {
		Validate.notNull(defaultServerToken, "defaultServerToken=null");
		XmppXmlRpcClient client = createWithExistingConnection(xmppConnection);
		client.setDefaultServerTransportToken(defaultServerToken);
		return client;

	}

	@Override
	protected JID createDefaultServerTransportToken() throws RpcException {
		// With no stored user name there is no default server; otherwise the JID is built on the
		// connection's server and fails with -101 if the connection has no user yet.
		if (StringUtils.isEmpty(defaultXmlRpcServerXmppUserName)) {
			return null;
		} else {
			return determineJidFromConnection(_connection, defaultXmlRpcServerXmppUserName,
					defaultXmlRpcServerXmppResource);
		}
	}

	private JID determineJidFromConnection(XMPPConnection connection, String serverUserName, String serverResource) throws RpcException {
		JID serverJid = JID.createJidForTarget(_connection, serverUserName, serverResource);
		if (serverJid == null) {
			// Reached when createJidForTarget returns null, meaning the connection reports no user
			// of its own.
			throw new RpcException(-101, "Unable to determine server JID: Connection has never been established for this XmppXmlRpcClient.");
		}
		return serverJid;
	}

	// Clearing the token also discards the user name and resource the default
	// token would otherwise be derived from.
	@Override
	public void setDefaultServerTransportToken(JID defaultServerTransportToken) {
		super.setDefaultServerTransportToken(defaultServerTransportToken);
		if (defaultServerTransportToken == null) {
			defaultXmlRpcServerXmppResource = null;
			defaultXmlRpcServerXmppUserName = null;
		}
	}

	public void setDefaultXmlRpcServerJid(String xmlRpcServerXmppUserName, String xmlRpcServerXmppResource){
		defaultXmlRpcServerXmppResource = xmlRpcServerXmppResource;
		defaultXmlRpcServerXmppUserName = xmlRpcServerXmppUserName;
		// Calls the base setter directly so the override does not clear the names just stored.
		super.setDefaultServerTransportToken(null);
	}
	
	
	private void setConnection(XMPPConnection xmppConnection) {
		Validate.notNull(xmppConnection, "xmppConnection=null");
		_connection = xmppConnection;
	}

	private synchronized void createConnection(String xmppUserName, String xmppResource, String xmppPassword,
			String xmppServerHostName, int xmppServerPort, boolean xmppUseSSL, boolean xmppAutoReconnect,
			boolean xmppSendPresence) throws XmppStringprepException {
		// The connector may throw XmppStringprepException, which passes out through the factory
		// methods.
		_connector = new XmppConnector(xmppUserName, xmppResource, xmppPassword, xmppServerHostName, xmppServerPort,
				xmppUseSSL, xmppAutoReconnect, xmppSendPresence);
		_connection = _connector.getConnection();
	}

	public <ProxyInterface> ProxyInterface createRpcProxy(Class<ProxyInterface> interfaceClass, String xmlRpcServerXmppUserName, String xmlRpcServerXmppResource) throws RpcException {
		// Resolved on each call from the connection, so the connection must already report its
		// user.
		JID serverJid = determineJidFromConnection(_connection, xmlRpcServerXmppUserName, xmlRpcServerXmppResource);
		return super.createRpcProxy(interfaceClass, serverJid);
	}

	public <ProxyInterface, X extends RpcAgent<ProxyInterface>> X createRpcAgent(String serviceName, Class<X> agentClass, String xmlRpcServerXmppUserName, String xmlRpcServerXmppResource) throws RpcException {
		JID serverJid = determineJidFromConnection(_connection, xmlRpcServerXmppUserName, xmlRpcServerXmppResource);
		return super.createRpcAgent(serviceName, agentClass, serverJid);
	}
	
	static {
		// Runs once at class load and registers XmlRpcPacketProvider for "query" elements in the
		// "jabber:iq:rpc" namespace with Smack's global provider manager.
		ProviderManager.addIQProvider("query", "jabber:iq:rpc", new XmlRpcPacketProvider());
	}

	public void open() throws XmppConnectionException {
		open(false);
	}

	public void openAsync() {
		try {
			// Failures are only logged, never passed to the caller.
			open(true);
		} catch (XmppConnectionException e) {
			log.warn("Asynchronous open caught exception.", e);
		}
	}

	private synchronized void open(boolean async) throws XmppConnectionException {
		if (!opened) {
			try {
				// With a caller-supplied connection, open only marks the client as opened.
				if (_connector != null) {
					if (async) {
						_connector.startAsyncConnects();
					} else {
						_connector.startConnects();
					}
				}
			} finally {
				// Set in finally, so even a failed connect counts as open; a later open does
				// nothing until close has run.
				opened = true;
				log.debug("XmppXmlRpcClient opened.");
			}
		} else {
			log.debug("XmppXmlRpcClient is allready open.");
		}
	}

	public synchronized void close() {
		if (opened) {
			// Cleared before disconnecting, so the client is marked closed even if disconnect
			// fails.
			opened = false;
			if (_connector != null) {
				_connector.disconnect();
			}
			log.debug("XmppXmlRpcClient closed.");
		} else {
			log.debug("XmppXmlRpcClient is not open.");
		}
	}

	public XMPPConnection getConnection() {
		return _connection;
	}

	public JID getJid() {
		// Null while the connection reports no user.
		return JID.fetchFromConnection(_connection);
	}

	@Override
	protected OutgoingRequestProcessor<JID> createOutgoingRequestProcessor() {
		// Each processor gets the connection held at the time of the call.
		return new XmppXmlRpcOutgoingRequestProcessor(_connection);
	}

}
