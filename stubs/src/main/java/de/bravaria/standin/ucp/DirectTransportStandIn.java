/*
 * Logins arrive as direct RPC tokens: convert takes the login id after the first "/" of the
 * caller's server name and builds a client whose events go back to that name; stop needs start to
 * have run first, since it uses the server that start creates.
 */
package de.bravaria.standin.ucp;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverter;
import de.bravaria.com.rpc.direct.DirectRpcClient;
import de.bravaria.com.rpc.direct.DirectRpcServer;
import de.bravaria.com.rpc.direct.DirectTransportToken;
import de.bravaria.com.rpc.server.RpcObjectRegistry;

import org.apache.commons.lang3.StringUtils;

/**
 * STAND-IN for the UCP server: its in-process side, the direct RPC server "bravaria.direct.uci".
 * A caller names its callback server "applicationName/loginId" and carries the auth hash; the
 * events go to that callback server.
 */
class DirectTransportStandIn implements RpcAuthTokenConverter<DirectTransportToken, StandInClient> {

	static final String SERVER_NAME = "bravaria.direct.uci";

	private final UcpStandIn standIn;

	private final DirectRpcClient eventsClient = DirectRpcClient.createWithDefaultAndCallbackServer(new DirectTransportToken(SERVER_NAME), new DirectTransportToken(SERVER_NAME));

	private DirectRpcServer server;

	DirectTransportStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}

	void start(RpcObjectRegistry registry) throws RpcException {
		server = DirectRpcServer.createWithServerName(SERVER_NAME);
		server.setRegistry(registry);
		server.enableAuthentication(this);
		server.startup();
	}

	void stop() throws RpcException {
		server.shutdown();
	}

	@Override
	public StandInClient convert(DirectTransportToken caller) {
		final DirectTransportToken returnAddress = new DirectTransportToken(caller.getServerName());
		return standIn.login(StringUtils.substringAfter(caller.getServerName(), "/"), caller.getAuthHash(), "direct " + caller.getServerName(), account -> new StandInClient(account, eventsClient, returnAddress));
	}

	@Override
	public DirectTransportToken convert(StandInClient client) {
		throw new UnsupportedOperationException("the stand-in only checks incoming logins");
	}

	@Override
	public Class<StandInClient> getAuthType() {
		return StandInClient.class;
	}

	@Override
	public Class<DirectTransportToken> getTransportType() {
		return DirectTransportToken.class;
	}
}
