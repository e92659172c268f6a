package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: the monitor list (each monitored call becomes an entry when it ends).
 */
class MonitorListStandIn {

	private final UcpStandIn standIn;

	MonitorListStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
