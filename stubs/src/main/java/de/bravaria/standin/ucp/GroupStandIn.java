package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: the groups and the log-on state of their members.
 */
class GroupStandIn {

	private final UcpStandIn standIn;

	GroupStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
