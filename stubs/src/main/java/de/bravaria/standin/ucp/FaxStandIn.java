package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: sending faxes, their states and the fax list.
 */
class FaxStandIn {

	private final UcpStandIn standIn;

	FaxStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
