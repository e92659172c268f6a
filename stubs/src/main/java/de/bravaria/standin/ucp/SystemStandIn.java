package de.bravaria.standin.ucp;

/**
 * STAND-IN for the UCP server: the permissions and the system settings (line and web server configuration, version, time zone).
 */
class SystemStandIn {

	private final UcpStandIn standIn;

	SystemStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
	}
}
