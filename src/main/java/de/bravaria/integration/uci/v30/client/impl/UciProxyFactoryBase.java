/*
 * Base for proxy factories. Each constructor obtains one UcpTransportFactory, either built from
 * properties (default file, named file, File or map) or passed in directly. Subclasses then call
 * createUcpTransport for each login to get a transport from that factory.
 */
package de.bravaria.integration.uci.v30.client.impl;

import de.bravaria.integration.uci.v30.client.UciProxyConfigurationFailedException;
import de.bravaria.integration.uci.v30.client.transport.UcpTransport;
import de.bravaria.integration.uci.v30.client.transport.UcpTransportFactory;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public class UciProxyFactoryBase {

	private static final String DEFAULT_PROPERTIES_FILENAME = "uci-proxy.properties";

	private UcpTransportFactory ucpTransportFactory;

	/**
	 * Reads uci-proxy.properties. A configuration failure stops construction with
	 * UciProxyConfigurationFailedException.
	 */
	protected UciProxyFactoryBase() throws UciProxyConfigurationFailedException {
		ucpTransportFactory = UcpTransportFactory.createFromPropertiesFile(DEFAULT_PROPERTIES_FILENAME);
	}

	protected UciProxyFactoryBase(String filename) throws UciProxyConfigurationFailedException {
		ucpTransportFactory = UcpTransportFactory.createFromPropertiesFile(filename);
	}


	protected UciProxyFactoryBase(File file) throws UciProxyConfigurationFailedException {
		ucpTransportFactory = UcpTransportFactory.createFromPropertiesFile(file);
	}

	protected UciProxyFactoryBase(Map<String, String> properties) throws UciProxyConfigurationFailedException {
		ucpTransportFactory = UcpTransportFactory.createFromPropertiesMap(properties);
	}

	protected UciProxyFactoryBase(UcpTransportFactory ucpTransportFactory) {
		Validate.notNull(ucpTransportFactory, "ucpTransportFactory=null");
		this.ucpTransportFactory = ucpTransportFactory;
	}


	/**
	 * Rejects a null or empty login id and a null password, but an empty password passes. The
	 * transport itself is built by the shared factory.
	 */
	protected UcpTransport createUcpTransport(String loginId, String password) {
		Validate.notEmpty(loginId, "loginId=empty");
		Validate.notNull(password, "password=null");

		return ucpTransportFactory.createUcpTransport(loginId, password);
	}
}
