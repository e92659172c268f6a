package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: the module instances and their subscriptions.
 */
class ModuleInstanceStandIn {

	private final UcpStandIn standIn;

	ModuleInstanceStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
