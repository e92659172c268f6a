package de.bravaria.integration.uci.java.v30.values;

/**
 * The direction of a call list entry.
 */
public enum CallListEntryDirection {
	INCOMING, OUTGOING
}
