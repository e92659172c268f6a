/*
 * Checks that UcpTransportFactory builds the transport named by the
 * ucpTransportFactory.configurator property and hands it the rest of the properties. Each test
 * writes a uci-proxy.properties file into a fresh temporary directory and builds a proxy from it.
 * For the HTTP and direct transports, the test sets do-not-disturb and reads it back from a
 * UcpStandIn. The logging dummy transport is checked by capturing its java.util.logging records
 * instead, and a map with no configurator must be refused.
 */
package de.bravaria.integration.uci.v30.client.transport;

import de.bravaria.integration.uci.java.v30.messages.requests.UciUserStateRequests;
import de.bravaria.integration.uci.v30.client.UciProxy;
import de.bravaria.integration.uci.v30.client.UciProxyConfigurationFailedException;
import de.bravaria.integration.uci.v30.client.UciProxyFactory;
import de.bravaria.integration.uci.v30.client.transport.logging.LoggingDummyUcpTransport;
import de.bravaria.standin.ucp.UcpStandIn;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The transport chosen by a uci-proxy.properties file.
 */
public class UcpTransportFactoryTest {

	/**
	 * JUnit supplies a new directory for each test, so no properties file carries over between
	 * tests.
	 */
	@TempDir
	Path tempDir;

	private UcpStandIn standIn;

	/**
	 * Set by whichever test builds a proxy; after() disconnects it only if one was made.
	 */
	private UciProxy proxy;

	@BeforeEach
	public void before() throws Exception {
		// Loaded but not started here; each test starts the kind of server its transport needs,
		// and the logging and failing cases start none.
		standIn = new UcpStandIn(new File("stubs/ucp-world.json"));
	}

	@AfterEach
	public void after() throws Exception {
		if (proxy != null) {
			proxy.disconnect();
		}
		standIn.stop();
	}

	/**
	 * Takes alternating keys and values: ("a", "1", "b", "2") sets a=1 and b=2. It then stores
	 * them with no header comment.
	 */
	private File writeProperties(String... keysAndValues) throws IOException {
		Properties properties = new Properties();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		File file = tempDir.resolve("uci-proxy.properties").toFile();
		try (Writer out = new FileWriter(file)) {
			properties.store(out, null);
		}
		return file;
	}

	private void assertDoNotDisturbRoundTrip(File properties) throws Exception {
		// The proxy is kept in the field, so after() disconnects it even when an assertion fails.
		proxy = UciProxyFactory.createWithTransportFactory(UcpTransportFactory.createFromPropertiesFile(properties)).createUciProxy("user1", "secret1");
		proxy.connect();
		UciUserStateRequests userStateRequests = proxy.getRequests(UciUserStateRequests.class);

		userStateRequests.setDoNotDisturbSetting(true);

		// Reading the value back after setting it shows that requests reach the server through the
		// configured transport.
		Assertions.assertTrue(userStateRequests.getUserState().isDoNotDisturbSetting());
	}

	@Test
	public void httpConfiguration() throws Exception {
		int serverPort = standIn.startHttp("127.0.0.1", 0);
		int callbackPort;
		// Binds port 0 to learn a free port for the application side, then closes the socket so
		// the transport can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			callbackPort = socket.getLocalPort();
		}
		assertDoNotDisturbRoundTrip(writeProperties(
				"ucpTransportFactory.configurator", "de.bravaria.integration.uci.v30.client.transport.http.HttpUcpTransportFactory$Configurator",
				"httpUcpTransportFactory.applicationHost", "127.0.0.1",
				"httpUcpTransportFactory.applicationPort", String.valueOf(callbackPort),
				"httpUcpTransportFactory.serverHost", "127.0.0.1",
				"httpUcpTransportFactory.serverPort", String.valueOf(serverPort),
				"httpUcpTransportFactory.useSsl", "false"));
	}

	@Test
	public void directConfiguration() throws Exception {
		// The direct transport needs the server started in-process, and its only property is the
		// application name.
		standIn.startDirect();
		assertDoNotDisturbRoundTrip(writeProperties(
				"ucpTransportFactory.configurator", "de.bravaria.integration.uci.v30.client.transport.direct.DirectUcpTransportFactory$Configurator",
				"directUcpTransportFactory.applicationName", "test-app"));
	}

	@Test
	public void loggingDummyConfigurationLogsRequest() throws Exception {
		final List<String> messages = new ArrayList<String>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger logger = Logger.getLogger(LoggingDummyUcpTransport.class.getName());
		// The handler goes on the logger named after LoggingDummyUcpTransport, so records logged
		// there are collected into messages.
		logger.addHandler(handler);
		try {
			proxy = UciProxyFactory.createWithTransportFactory(UcpTransportFactory.createFromPropertiesFile(writeProperties(
					"ucpTransportFactory.configurator", "de.bravaria.integration.uci.v30.client.transport.logging.LoggingDummyUcpTransportFactory$Configurator")))
					.createUciProxy("user1", "secret1");
			proxy.connect();

			proxy.getRequests(UciUserStateRequests.class).setDoNotDisturbSetting(true);
		}
		finally {
			// Removed in finally, so the handler does not stay on the JVM-wide logger for later
			// tests.
			logger.removeHandler(handler);
		}
		// The expected record is the login id, a colon, the interface's simple name, the method
		// and its arguments in brackets; the full list is the failure message.
		Assertions.assertTrue(messages.contains("user1: UciUserStateRequests.setDoNotDisturbSetting[true]"), messages.toString());
	}

	@Test
	public void configurationWithoutConfiguratorFails() {
		// An empty map has no configurator key, so no transport can be chosen.
		Assertions.assertThrows(UciProxyConfigurationFailedException.class,
				() -> UcpTransportFactory.createFromPropertiesMap(new HashMap<String, String>()));
	}
}
