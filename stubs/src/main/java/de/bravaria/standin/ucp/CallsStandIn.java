package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: the calls of the accounts' phones.
 */
class CallsStandIn {

	private final UcpStandIn standIn;

	CallsStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
