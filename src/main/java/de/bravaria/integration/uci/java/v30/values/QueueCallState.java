package de.bravaria.integration.uci.java.v30.values;

/**
 * The state of a call in a queue: waiting, connected to an agent, or gone (exited).
 */
public enum QueueCallState {
	entered, connected, exited
}
