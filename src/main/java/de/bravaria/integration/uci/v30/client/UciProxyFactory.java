package de.bravaria.integration.uci.v30.client;

import de.bravaria.integration.uci.v30.client.impl.UciProxyFacade;
import de.bravaria.integration.uci.v30.client.impl.UciProxyFactoryBase;
import de.bravaria.integration.uci.v30.client.impl.UciServiceRequestsFacade;
import de.bravaria.integration.uci.v30.client.impl.UcpConnectionManager;
import de.bravaria.integration.uci.v30.client.transport.UcpTransportFactory;

import java.io.File;
import java.util.Map;

/**
 * Makes {@link UciProxy} instances over the transport that the configuration or the given
 * {@link UcpTransportFactory} chooses.
 */
public class UciProxyFactory extends UciProxyFactoryBase {

	/**
	 * Reads the configuration from uci-proxy.properties.
	 */
	public UciProxyFactory() throws UciProxyConfigurationFailedException {
		super();
	}

	public UciProxyFactory(String filename) throws UciProxyConfigurationFailedException {
		super(filename);
	}

	public UciProxyFactory(File file) throws UciProxyConfigurationFailedException {
		super(file);
	}

	public UciProxyFactory(Map<String, String> properties) throws UciProxyConfigurationFailedException {
		super(properties);
	}

	private UciProxyFactory(UcpTransportFactory ucpTransportFactory) {
		super(ucpTransportFactory);
	}

	public static UciProxyFactory createWithTransportFactory(UcpTransportFactory ucpTransportFactory) {
		return new UciProxyFactory(ucpTransportFactory);
	}

	/**
	 * The proxy is not connected yet: call {@link UciProxy#connect()} or {@link UciProxy#connectAsync()}.
	 */
	public UciProxy createUciProxy(String loginId, String password) {
		UcpConnectionManager connectionManager = new UcpConnectionManager(createUcpTransport(loginId, password));
		return new UciProxyFacade(connectionManager, new UciServiceRequestsFacade(connectionManager));
	}
}
