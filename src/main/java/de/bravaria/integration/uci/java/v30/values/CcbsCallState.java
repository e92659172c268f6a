package de.bravaria.integration.uci.java.v30.values;

/**
 * The state of a CCBS call: offered for a busy call, requested, or gone (INACTIVE).
 */
public enum CcbsCallState {
	AVAILABLE, ACTIVE, INACTIVE
}
