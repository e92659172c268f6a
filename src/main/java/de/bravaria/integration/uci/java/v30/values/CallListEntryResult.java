package de.bravaria.integration.uci.java.v30.values;

/**
 * The result of a call list entry: whether the call was answered.
 */
public enum CallListEntryResult {
	ANSWERED, NOT_ANSWERED
}
