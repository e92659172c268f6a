package de.bravaria.integration.uci.v30.client.transport.xmpp;

import de.bravaria.integration.uci.v30.client.UciProxyConfigurationFailedException;
import de.bravaria.integration.uci.v30.client.transport.UcpTransportFactory;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * This is a convenience wrapper class to transport client configuration
 * properties between client configuration and XmppUcpTransport client.
 */
@SuppressWarnings("PublicConstructor")
public class XmppUcpTransportFactory extends UcpTransportFactory {
  private String applicationName;
  private String host;
  private int port;
  private boolean useSsl;

  /**
   * Instantiates a new Xmpp transport factory.
   * 
   * @param applicationName
   *          the application name
   * @param serverHost
   *          the server host name or IP address
   * @param serverPort
   *          server port number
   * @param useSsl
   *          use SSL to connect to the server port
   */
  public XmppUcpTransportFactory(String applicationName, String serverHost,
      int serverPort, boolean useSsl) {
    Validate.notEmpty(applicationName, "applicationName=empty");
    // \A and \z anchor the whole string, so "my-app.v2" passes while "my app" or "app/1" is
    // rejected; \w also admits digits and underscores.
    if (!applicationName.matches("\\A[\\-\\w\\.]+\\z")) {
      throw new IllegalArgumentException(
          "applicationName must not contain any characters other than word "
              + "charactrs, the hyphen and the dot");
    }
    Validate.notEmpty(serverHost, "host=empty");
    // Only zero and negative ports are rejected; there is no upper bound, so 70000 passes here.
    if (serverPort <= 0) {
      throw new IllegalArgumentException("port must not be less or equal to "
          + "zero");
    }
    this.applicationName = applicationName;
    this.host = serverHost;
    this.port = serverPort;
    this.useSsl = useSsl;
  }

  @Override
  public XmppUcpTransport createUcpTransport(String loginId, String password) {
    Validate.notEmpty(loginId, "loginId=empty");
    // Unlike the login id, the password may be empty, just not null.
    Validate.notNull(password, "password=null");
    return new XmppUcpTransport(applicationName, host, port, useSsl, loginId,
        password);
  }

  /**
   * {@link UcpTransportFactory.Configurator} implementation that creates and
   * initializes an {@link XmppUcpTransportFactory} from configuration
   * properties.
   */
  public static class Configurator implements
      UcpTransportFactory.Configurator {

    /**
     * For {@link Configurator}: server host, for XMPP host to connect to
     */
    private static final String SERVER_HOST_PROPERTY =
        "xmppUcpTransportFactory.serverHost";
    /**
     * For {@link Configurator}: server port, for XMPP port to connect to
     */
    private static final String SERVER_PORT_PROPERTY =
        "xmppUcpTransportFactory.serverPort";
    /**
     * For {@link Configurator}: switch SSL for connection
     */
    private static final String USE_SSL_PROPERTY =
        "xmppUcpTransportFactory.useSsl";
    /**
     * For {@link Configurator}: application name
     */
    private static final String APPLICATION_NAME_PROPERTY =
        "xmppUcpTransportFactory.applicationName";

    /** Create and intialize {@link XmppUcpTransportFactory} from configuration
     * 
     * @param configuration the client configuration properties.
     */
    @Override
    public XmppUcpTransportFactory configureFromMap(
        Map<String, String> configuration)
        throws UciProxyConfigurationFailedException {

      String serverHost = configuration.get(SERVER_HOST_PROPERTY);
      String serverPortString = configuration.get(SERVER_PORT_PROPERTY);
      String useSslString = configuration.get(USE_SSL_PROPERTY);
      String applicationName = configuration.get(APPLICATION_NAME_PROPERTY);

      // Every property is required; an empty value counts as unset, and no defaults are applied.
      if (StringUtils.isEmpty(serverHost)) {
        throw new UciProxyConfigurationFailedException(
          "configuration property " + SERVER_HOST_PROPERTY + " is not set");
      }
      if (StringUtils.isEmpty(serverPortString)) {
        throw new UciProxyConfigurationFailedException(
          "configuration property " + SERVER_PORT_PROPERTY + " is not set");
      }
      if (StringUtils.isEmpty(useSslString)) {
        throw new UciProxyConfigurationFailedException(
          "configuration property " + USE_SSL_PROPERTY + " is not set");
      }
      if (StringUtils.isEmpty(applicationName)) {
        throw new UciProxyConfigurationFailedException(
          "configuration property " + APPLICATION_NAME_PROPERTY
              + " is not set");
      }

      int serverPort;
      try {
        // parseInt accepts a sign, so "-5" parses here and is then rejected by the constructor
        // with IllegalArgumentException rather than a configuration exception.
        serverPort = Integer.parseInt(serverPortString);
      } catch (NumberFormatException e) {
        throw new UciProxyConfigurationFailedException(
          "configuration property " + SERVER_PORT_PROPERTY
              + " is not set to a port number");
      }

      // Any value other than "true" in any case, e.g. "yes" or "1", silently gives false.
      boolean useSsl = Boolean.parseBoolean(useSslString);

      // The constructor also checks applicationName's characters and throws
      // IllegalArgumentException, not a configuration exception, if it fails.
      return new XmppUcpTransportFactory(applicationName, serverHost,
          serverPort, useSsl);
    }

  }
}
