package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: the queues, their agents, calls and statistics.
 */
class QueueStandIn {

	private final UcpStandIn standIn;

	QueueStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
