package org.apache.commons.httpclient.contrib.ssl;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpHost;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * HostConfiguration that doesn't change the configured Protocol when setting a
 * new host.
 * 
 */
public class HostConfigurationWithStickyProtocol extends HostConfiguration {

  /** Constructor with no arguments. */
  public HostConfigurationWithStickyProtocol() {
  }

  /**
   * Constructor that accepts a HostConfiguration as an argument.
   * 
   * @param hostConfiguration another host configuration
   */
  public HostConfigurationWithStickyProtocol(
      HostConfiguration hostConfiguration) {
    super(hostConfiguration);
  }

  @Override
  public Object clone() {
    // Cloning through the copy constructor keeps the copy sticky too.
    return new HostConfigurationWithStickyProtocol(this);
  }

  @Override
  public synchronized void setHost(String host, int port, String scheme) {
    // Unlike the base class, a scheme matching the current protocol keeps that Protocol object,
    // together with its socket factory, instead of the registered one.
    setHost(new HttpHost(host, port, getNewProtocol(host, port, scheme)));
  }

  /**
   * Returns the already configured protocol if there is one and its scheme
   * equals {@code scheme} (ignoring case), otherwise the registered protocol
   * for {@code scheme}.
   * 
   * @param host the host
   * @param port the port
   * @param scheme new protocol scheme
   * 
   * @return the new protocol
   */
  protected Protocol getNewProtocol(
      String host,
      int port,
      String scheme) {
    Protocol oldProtocol = getProtocol();
    if (oldProtocol != null) {
      String oldScheme = oldProtocol.getScheme();
      // == covers both schemes being null; otherwise case is ignored, so "HTTPS" matches "https".
      if (oldScheme == scheme ||
          (oldScheme != null && oldScheme.equalsIgnoreCase(scheme))) {
        return oldProtocol;
      }
    }
    return Protocol.getProtocol(scheme);
  }
}
