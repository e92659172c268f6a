package de.bravaria.integration.uci.v30.client.transport;

import de.bravaria.integration.uci.v30.client.UciProxyConfigurationFailedException;
import de.bravaria.integration.uci.v30.client.utils.ConfigurationUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * Makes the {@link UcpTransport} of each login. The configuration names, in the property
 * {@value #CONFIGURATOR_PROPERTY}, the {@link Configurator} class of the transport, which reads the
 * transport's own properties.
 */
public abstract class UcpTransportFactory {

	/**
	 * The class name of the {@link Configurator} that makes the factory.
	 */
	public static final String CONFIGURATOR_PROPERTY = "ucpTransportFactory.configurator";

	/**
	 * Makes a transport factory from the configuration properties.
	 */
	public interface Configurator {

		UcpTransportFactory configureFromMap(Map<String, String> configuration) throws UciProxyConfigurationFailedException;
	}

	public abstract UcpTransport createUcpTransport(String loginId, String password);

	/**
	 * Reads the file; if there is no such file, the resource of that name on the class path.
	 */
	public static UcpTransportFactory createFromPropertiesFile(String filename) throws UciProxyConfigurationFailedException {
		Validate.notEmpty(filename, "filename=empty");
		File file = new File(filename);
		if (file.isFile()) {
			return createFromPropertiesFile(file);
		}
		try (InputStream in = UcpTransportFactory.class.getClassLoader().getResourceAsStream(filename)) {
			if (in == null) {
				throw new UciProxyConfigurationFailedException("configuration file " + filename + " not found");
			}
			return createFromProperties(in);
		}
		catch (IOException e) {
			throw new UciProxyConfigurationFailedException("could not read configuration file " + filename, e);
		}
	}

	public static UcpTransportFactory createFromPropertiesFile(File file) throws UciProxyConfigurationFailedException {
		Validate.notNull(file, "file=null");
		try (InputStream in = new FileInputStream(file)) {
			return createFromProperties(in);
		}
		catch (IOException e) {
			throw new UciProxyConfigurationFailedException("could not read configuration file " + file, e);
		}
	}

	public static UcpTransportFactory createFromPropertiesMap(Map<String, String> properties) throws UciProxyConfigurationFailedException {
		Validate.notNull(properties, "properties=null");
		String configuratorClassName = properties.get(CONFIGURATOR_PROPERTY);
		if (StringUtils.isEmpty(configuratorClassName)) {
			throw new UciProxyConfigurationFailedException("configuration property " + CONFIGURATOR_PROPERTY + " is not set");
		}
		Configurator configurator = ConfigurationUtils.getInterfaceImplementationForClassName(configuratorClassName, Configurator.class);
		return configurator.configureFromMap(properties);
	}

	private static UcpTransportFactory createFromProperties(InputStream in) throws IOException, UciProxyConfigurationFailedException {
		Properties properties = new Properties();
		properties.load(in);
		Map<String, String> map = new HashMap<String, String>();
		for (String name : properties.stringPropertyNames()) {
			map.put(name, properties.getProperty(name).trim());
		}
		return createFromPropertiesMap(map);
	}
}
