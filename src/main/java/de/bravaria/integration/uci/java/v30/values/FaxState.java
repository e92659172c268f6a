package de.bravaria.integration.uci.java.v30.values;

/**
 * The state of a fax being sent. SENDING is the only state that is not final.
 */
public enum FaxState {
	WAITING, PROCEEDING, SENDING, SENT, NOFILE, NOANSWER, BUSY, FAILED, NOFAX
}
