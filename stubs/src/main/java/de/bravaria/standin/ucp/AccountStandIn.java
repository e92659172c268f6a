package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: the account requests (avatar hash, password-change flag, user data search).
 */
class AccountStandIn {

	private final UcpStandIn standIn;

	AccountStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
