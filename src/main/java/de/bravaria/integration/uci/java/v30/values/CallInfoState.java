package de.bravaria.integration.uci.java.v30.values;

/**
 * The state of a call in a call info: ringing or active (connected).
 */
public enum CallInfoState {
	RINGING, ACTIVE
}
