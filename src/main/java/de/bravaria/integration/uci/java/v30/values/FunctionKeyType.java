package de.bravaria.integration.uci.java.v30.values;

/**
 * The type of a function key. Busy lamp field and quick dial keys are pressed with a phone, other keys without.
 */
public enum FunctionKeyType {
	BUSY_LAMP_FIELD, QUICK_DIAL, DO_NOT_DISTURB
}
