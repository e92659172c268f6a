package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: the function keys (busy-lamp fields, quick dials) and the user search.
 */
class FunctionKeyStandIn {

	private final UcpStandIn standIn;

	FunctionKeyStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
