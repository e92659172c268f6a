package de.bravaria.integration.uci.java.v30.values;

/**
 * The state of a call. A call on hold is PARKED, a consultation call is CONSULT; a call in state HANGUP is gone.
 */
public enum CallState {
	RINGING, CONNECTED, CONSULT, PARKED, HANGUP
}
