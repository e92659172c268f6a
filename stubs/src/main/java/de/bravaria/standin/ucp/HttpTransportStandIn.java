package de.bravaria.standin.ucp;

import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverter;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.rpc.xmlrpc.http.HttpXmlRpcClient;
import de.bravaria.com.rpc.xmlrpc.http.URL;
import de.bravaria.com.rpc.xmlrpc.http.XmlRpcServlet;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * STAND-IN for the UCP server: its HTTP side. The project's XmlRpcServlet serves the requests at
 * /xml-rpc; each request carries the login (user, auth hash) and the callback URL, to which the
 * events are sent as XML-RPC calls carrying the same login. GET /ucp-free/info/serverinformations/
 * tells the client to hash the login (no active directory).
 */
class HttpTransportStandIn implements RpcAuthTokenConverter<URL, StandInClient> {

	private final UcpStandIn standIn;

	private final HttpXmlRpcClient eventsClient = new HttpXmlRpcClient();

	private Server server;

	private String baseUrl;

	HttpTransportStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}

	int start(String host, int port, RpcObjectRegistry registry) throws Exception {
		server = new Server();
		SelectChannelConnector connector = new SelectChannelConnector();
		connector.setHost(host);
		connector.setPort(port);
		server.addConnector(connector);

		XmlRpcServlet servlet = new XmlRpcServlet();
		servlet.setRegistry(registry);
		servlet.enableAuthentication(this);

		Context root = new Context(server, "/", Context.SESSIONS);
		root.addServlet(new ServletHolder(servlet), "/xml-rpc");
		root.addServlet(new ServletHolder(new ServerInformationsServlet()), "/ucp-free/info/serverinformations/*");
		root.addServlet(new ServletHolder(new FilesServlet()), "/files/*");
		server.start();
		baseUrl = "http://" + host + ":" + connector.getLocalPort();
		return connector.getLocalPort();
	}

	String getBaseUrl() {
		return baseUrl;
	}

	void join() throws InterruptedException {
		server.join();
	}

	void stop() throws Exception {
		server.stop();
	}

	/**
	 * The caller's URL: its callback URL with its user and auth hash.
	 */
	@Override
	public StandInClient convert(URL callerUrl) {
		final URL returnAddress = (URL) callerUrl.clone();
		return standIn.login(callerUrl.getUser(), callerUrl.getAuth(), "http " + returnAddress, account -> new StandInClient(account, eventsClient, returnAddress));
	}

	@Override
	public URL convert(StandInClient client) {
		throw new UnsupportedOperationException("the stand-in only checks incoming logins");
	}

	@Override
	public Class<StandInClient> getAuthType() {
		return StandInClient.class;
	}

	@Override
	public Class<URL> getTransportType() {
		return URL.class;
	}

	private static class ServerInformationsServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			resp.setContentType("application/json; charset=utf-8");
			resp.getWriter().write(new JSONObject().element("activeDirectory", false).toString());
		}
	}

	/**
	 * GET /files/&lt;id&gt;: a file published by {@link UcpStandIn#publishFile(File)}.
	 */
	private class FilesServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			File file = req.getPathInfo() == null ? null : standIn.getPublishedFile(req.getPathInfo().substring(1));
			if (file == null || !file.isFile()) {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			String contentType = URLConnection.guessContentTypeFromName(file.getName());
			resp.setContentType(contentType == null ? "application/octet-stream" : contentType);
			Files.copy(file.toPath(), resp.getOutputStream());
		}
	}
}
