package de.bravaria.integration.uci.java.v30.values;

/**
 * What changed in an updated call detail record.
 */
public enum CdrUpdateType {
	COMMENT, CALLED_BACK, DELETED
}
