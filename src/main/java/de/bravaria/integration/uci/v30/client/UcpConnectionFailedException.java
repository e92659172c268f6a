package de.bravaria.integration.uci.v30.client;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;

/**
 * The connection to the UCP server could not be opened, was refused or got lost.
 */
public class UcpConnectionFailedException extends UciException {

	private static final long serialVersionUID = 1L;

	public UcpConnectionFailedException(int code, String message, Throwable cause) {
		super(code, message, cause);
	}
}
