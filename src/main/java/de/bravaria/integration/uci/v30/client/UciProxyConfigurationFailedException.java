package de.bravaria.integration.uci.v30.client;

/**
 * The configuration of the UCI proxy (its transport factory) is missing or wrong.
 */
public class UciProxyConfigurationFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public UciProxyConfigurationFailedException(String message) {
		super(message);
	}

	public UciProxyConfigurationFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
