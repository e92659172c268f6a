package de.bravaria.integration.uci.java.v30.values;

/**
 * The telephony state of a user.
 */
public enum TelephonyState {
	IDLE, RINGING, BUSY
}
