package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: CCBS (call completion on busy subscriber) calls and the account state.
 */
class CcbsStandIn {

	private final UcpStandIn standIn;

	CcbsStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
