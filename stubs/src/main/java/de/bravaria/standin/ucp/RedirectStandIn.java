package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: the redirect settings of each account and its groups.
 */
class RedirectStandIn {

	private final UcpStandIn standIn;

	RedirectStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
