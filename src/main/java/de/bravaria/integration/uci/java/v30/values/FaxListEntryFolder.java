package de.bravaria.integration.uci.java.v30.values;

/**
 * The folder of a fax list entry: received faxes are NEW or OLD, sent faxes are SENT.
 */
public enum FaxListEntryFolder {
	NEW, OLD, SENT
}
