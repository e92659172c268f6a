package de.bravaria.integration.uci.java.v30.values;

/**
 * When a redirect applies: always, when busy, or after a timeout.
 */
public enum RedirectSettingType {
	ALWAYS, BUSY, TIMEOUT
}
