/*
 * Builds DirectUcpTransport instances for one application name, checking arguments before any
 * transport exists. The nested Configurator reads that name from a string map under the key
 * directUcpTransportFactory.applicationName and passes it to the constructor, so map-based
 * configuration goes through the same checks.
 */
package de.bravaria.integration.uci.v30.client.transport.direct;

import de.bravaria.integration.uci.v30.client.UciProxyConfigurationFailedException;
import de.bravaria.integration.uci.v30.client.transport.UcpTransportFactory;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

public class DirectUcpTransportFactory extends UcpTransportFactory {
	
	private String applicationName;
	
	public DirectUcpTransportFactory(String applicationName) {
		Validate.notEmpty(applicationName, "applicationName=empty");
		// The whole string must be regex word characters, hyphens or dots: "my-app.v2" passes, "my
		// app" and "a/b" fail.
		if (!applicationName.matches("\\A[\\-\\w\\.]+\\z")) {
			throw new IllegalArgumentException("applicationName must not contain any characters other than word charactrs, the hyphen and the dot");
		}
		this.applicationName = applicationName;
	}

	@Override
	public DirectUcpTransport createUcpTransport(String loginId, String password) {
		// An empty password is accepted; only null is rejected.
		Validate.notEmpty(loginId, "loginId=empty");
		Validate.notNull(password, "password=null");
		return new DirectUcpTransport(applicationName, loginId, password);
	}
	
	public static class Configurator implements UcpTransportFactory.Configurator {

		private static final String APPLICATION_NAME_PROPERTY = "directUcpTransportFactory.applicationName";

		@Override
		public DirectUcpTransportFactory configureFromMap(Map<String, String> configuration) throws UciProxyConfigurationFailedException {
			final String applicationName = configuration.get(APPLICATION_NAME_PROPERTY);
			// A missing key and an empty value both give a configuration exception; a value with
			// disallowed characters still reaches the constructor and fails there with
			// IllegalArgumentException.
			if (StringUtils.isEmpty(applicationName)) {
				throw new UciProxyConfigurationFailedException(
					"configuration property " + 
						APPLICATION_NAME_PROPERTY + 
						" is not set");
			}
			return new DirectUcpTransportFactory(applicationName);
		}
	}
}
