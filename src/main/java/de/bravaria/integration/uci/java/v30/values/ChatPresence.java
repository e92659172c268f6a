package de.bravaria.integration.uci.java.v30.values;

/**
 * The chat presence of a user.
 */
public enum ChatPresence {
	AVAILABLE, AWAY, DO_NOT_DISTURB, UNAVAILABLE
}
