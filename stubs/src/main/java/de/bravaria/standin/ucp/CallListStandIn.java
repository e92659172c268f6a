package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: the call list (each ended call becomes an entry) and the CDR events.
 */
class CallListStandIn {

	private final UcpStandIn standIn;

	CallListStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
