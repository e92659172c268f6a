/*
 * Builds login-id-only transports, and its configurator reads nothing from the configuration map.
 */
package de.bravaria.integration.uci.v30.client.transport.logging;

import de.bravaria.integration.uci.v30.client.UciProxyConfigurationFailedException;
import de.bravaria.integration.uci.v30.client.transport.UcpTransportFactory;

import java.util.Map;

import org.apache.commons.lang3.Validate;

public class LoggingDummyUcpTransportFactory extends UcpTransportFactory {

  public static class Configurator implements UcpTransportFactory.Configurator {

    @Override
    public LoggingDummyUcpTransportFactory configureFromMap(Map<String, String> configuration)
    throws UciProxyConfigurationFailedException {
      // The map is never read, so any configuration, even an empty one, yields a plain factory
      // without throwing.
      return new LoggingDummyUcpTransportFactory();
    }

  }

  @Override
  public LoggingDummyUcpTransport createUcpTransport(String loginId, String password) {
    // A null or empty loginId throws here, before any transport exists; the password is neither
    // checked nor passed on.
    Validate.notEmpty(loginId, "loginId=empty");
    return new LoggingDummyUcpTransport(loginId);
  }

}
