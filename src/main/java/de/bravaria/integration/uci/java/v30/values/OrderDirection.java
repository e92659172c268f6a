package de.bravaria.integration.uci.java.v30.values;

/**
 * The direction of an ordering.
 */
public enum OrderDirection {
	ASCENDING, DESCENDING
}
