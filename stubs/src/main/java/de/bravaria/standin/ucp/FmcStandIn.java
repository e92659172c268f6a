package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: the FMC phones of each account.
 */
class FmcStandIn {

	private final UcpStandIn standIn;

	FmcStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
