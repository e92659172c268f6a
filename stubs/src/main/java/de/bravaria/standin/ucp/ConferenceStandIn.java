package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: the conference rooms and their calls.
 */
class ConferenceStandIn {

	private final UcpStandIn standIn;

	ConferenceStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
