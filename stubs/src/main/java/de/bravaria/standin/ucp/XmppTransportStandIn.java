package de.bravaria.standin.ucp;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverter;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.rpc.xmlrpc.smack.JID;
import de.bravaria.com.rpc.xmlrpc.smack.XmppXmlRpcClient;
import de.bravaria.com.rpc.xmlrpc.smack.XmppXmlRpcServer;
import de.bravaria.integration.uci.v30.client.transport.xmpp.XmppUcpTransport;

/**
 * STAND-IN for the UCP server: its XMPP side. It logs in to the XMPP server (prosody, see
 * stubs/prosody) as the JID that XmppUcpTransport calls, ucp@&lt;domain&gt;/ucp, and serves the
 * requests there. A client sends no login hash over XMPP: the XMPP server checked its password
 * when it logged in, so the sender's JID is the login and its local part names the account. The
 * events go to the sender's full JID over the same connection.
 */
class XmppTransportStandIn implements RpcAuthTokenConverter<JID, StandInClient> {

	private final UcpStandIn standIn;

	private XmppXmlRpcServer server;

	private XmppXmlRpcClient eventsClient;

	XmppTransportStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}

	void start(String host, int port, String password, RpcObjectRegistry registry) throws Exception {
		server = XmppXmlRpcServer.createWithNewConnection(XmppUcpTransport.SERVER_USER_NAME, XmppUcpTransport.SERVER_RESOURCE, password, host, port, true, true, false);
		server.setRegistry(registry);
		server.enableAuthentication(this);
		eventsClient = XmppXmlRpcClient.createWithExistingConnection(server.getConnection());
		server.startup();
	}

	void stop() throws RpcException {
		server.shutdown();
	}

	@Override
	public StandInClient convert(JID caller) {
		final JID returnAddress = new JID(caller.toString());
		StandInAccount account = standIn.getWorld().getAccountByLoginId(caller.getUser());
		// the XMPP server has checked the password: the login hash of the account is the right one
		String authHash = account == null ? null : UcpStandIn.loginHash(account);
		return standIn.login(caller.getUser(), authHash, "xmpp " + returnAddress, a -> new StandInClient(a, eventsClient, returnAddress));
	}

	@Override
	public JID convert(StandInClient client) {
		throw new UnsupportedOperationException("the stand-in only checks incoming logins");
	}

	@Override
	public Class<StandInClient> getAuthType() {
		return StandInClient.class;
	}

	@Override
	public Class<JID> getTransportType() {
		return JID.class;
	}
}
