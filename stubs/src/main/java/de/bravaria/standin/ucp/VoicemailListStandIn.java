package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: the mailboxes and the voicemails left in them.
 */
class VoicemailListStandIn {

	private final UcpStandIn standIn;

	VoicemailListStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
