package de.bravaria.integration.uci.v30.client.transport.http;

import de.bravaria.integration.uci.v30.client.UciProxyConfigurationFailedException;
import de.bravaria.integration.uci.v30.client.transport.UcpTransportFactory;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * Makes {@link HttpUcpTransport}s: XML-RPC over HTTP to the server, events through one callback
 * server at the application host and port, shared by all logins of this factory.
 */
public class HttpUcpTransportFactory extends UcpTransportFactory {

	private final String serverHost;

	private final int serverPort;

	private final boolean useSsl;

	private final LoginUrlAuthTokenConverter authTokenConverter = new LoginUrlAuthTokenConverter();

	private final HttpUcpTransportServer transportServer;

	/**
	 * @param applicationHost the host name under which the server reaches this application's callback server
	 * @param applicationPort the port of the callback server
	 * @param serverHost the host of the UCP server
	 * @param serverPort the HTTP port of the UCP server
	 * @param useSsl https to the server and for the callback server
	 * @param keyStorePath the key store of the callback server; only needed with SSL
	 * @param keyStorePassword its password; only needed with SSL
	 */
	public HttpUcpTransportFactory(String applicationHost, int applicationPort, String serverHost, int serverPort, boolean useSsl, String keyStorePath, String keyStorePassword) {
		Validate.notEmpty(serverHost, "serverHost=empty");
		if (serverPort <= 0) {
			throw new IllegalArgumentException("serverPort must not be less or equal to zero");
		}
		this.serverHost = serverHost;
		this.serverPort = serverPort;
		this.useSsl = useSsl;
		transportServer = new HttpUcpTransportServer(authTokenConverter, applicationHost, applicationPort, useSsl, keyStorePath, keyStorePassword);
	}

	@Override
	public HttpUcpTransport createUcpTransport(String loginId, String password) {
		Validate.notEmpty(loginId, "loginId=empty");
		Validate.notNull(password, "password=null");
		return new HttpUcpTransport(transportServer, authTokenConverter, serverHost, serverPort, useSsl, loginId, password);
	}

	/**
	 * {@link UcpTransportFactory.Configurator} of the {@link HttpUcpTransportFactory}.
	 */
	public static class Configurator implements UcpTransportFactory.Configurator {

		private static final String APPLICATION_HOST_PROPERTY = "httpUcpTransportFactory.applicationHost";

		private static final String APPLICATION_PORT_PROPERTY = "httpUcpTransportFactory.applicationPort";

		private static final String SERVER_HOST_PROPERTY = "httpUcpTransportFactory.serverHost";

		private static final String SERVER_PORT_PROPERTY = "httpUcpTransportFactory.serverPort";

		private static final String USE_SSL_PROPERTY = "httpUcpTransportFactory.useSsl";

		/**
		 * Only read with SSL.
		 */
		private static final String KEY_STORE_PATH_PROPERTY = "httpUcpTransportFactory.keyStorePath";

		private static final String KEY_STORE_PASSWORD_PROPERTY = "httpUcpTransportFactory.keyStorePassword";

		@Override
		public HttpUcpTransportFactory configureFromMap(Map<String, String> configuration) throws UciProxyConfigurationFailedException {
			String applicationHost = required(configuration, APPLICATION_HOST_PROPERTY);
			int applicationPort = port(configuration, APPLICATION_PORT_PROPERTY);
			String serverHost = required(configuration, SERVER_HOST_PROPERTY);
			int serverPort = port(configuration, SERVER_PORT_PROPERTY);
			boolean useSsl = Boolean.parseBoolean(required(configuration, USE_SSL_PROPERTY));
			String keyStorePath = null;
			String keyStorePassword = null;
			if (useSsl) {
				keyStorePath = required(configuration, KEY_STORE_PATH_PROPERTY);
				keyStorePassword = StringUtils.defaultString(configuration.get(KEY_STORE_PASSWORD_PROPERTY));
			}
			return new HttpUcpTransportFactory(applicationHost, applicationPort, serverHost, serverPort, useSsl, keyStorePath, keyStorePassword);
		}

		private static String required(Map<String, String> configuration, String property) throws UciProxyConfigurationFailedException {
			String value = configuration.get(property);
			if (StringUtils.isEmpty(value)) {
				throw new UciProxyConfigurationFailedException("configuration property " + property + " is not set");
			}
			return value;
		}

		private static int port(Map<String, String> configuration, String property) throws UciProxyConfigurationFailedException {
			try {
				return Integer.parseInt(required(configuration, property));
			}
			catch (NumberFormatException e) {
				throw new UciProxyConfigurationFailedException("configuration property " + property + " is not set to a port number");
			}
		}
	}
}
