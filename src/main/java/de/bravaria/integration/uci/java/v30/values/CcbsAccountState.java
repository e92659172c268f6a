package de.bravaria.integration.uci.java.v30.values;

/**
 * Whether the completion of calls to busy subscribers (CCBS) is enabled for the own account.
 */
public enum CcbsAccountState {
	ENABLED, DISABLED
}
