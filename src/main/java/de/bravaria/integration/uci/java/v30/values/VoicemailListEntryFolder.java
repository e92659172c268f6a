package de.bravaria.integration.uci.java.v30.values;

/**
 * The folder of a voicemail list entry.
 */
public enum VoicemailListEntryFolder {
	New, Old
}
