package de.bravaria.integration.uci.java.v30.values;

/**
 * The kind of destination a redirect leads to.
 */
public enum RedirectSettingDestinationType {
	NUMBER, VOICEMAIL
}
