package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: the phones of each account (primary phone, display numbers, call waiting, soft phones).
 */
class PhonesStandIn {

	private final UcpStandIn standIn;

	PhonesStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
