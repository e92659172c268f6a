package de.bravaria.integration.uci.java.v30.values;

/**
 * The state of a function key, e.g. of the user a busy lamp field key watches.
 */
public enum FunctionKeyState {
	IDLE, RINGING, BUSY
}
