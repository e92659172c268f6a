package de.bravaria.standin.ucp;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.ucp.messages.requests.UcpServiceRequests;

import java.util.List;

/**
 * STAND-IN for the UCP server: the connection service. It tells which services the stand-in
 * provides and records which event services each client subscribes.
 */
class ServiceRequestsStandIn implements UcpServiceRequests {

	private final UcpStandIn standIn;

	ServiceRequestsStandIn(UcpStandIn standIn) {
		this.standIn = standIn;
		standIn.addRequests(UcpServiceRequests.class, this);
	}

	@Override
	public boolean subscribeEvents(String serviceName) throws UciException {
		if (!providesEvents(serviceName)) {
			return false;
		}
		standIn.getCaller().subscribe(serviceName);
		return true;
	}

	@Override
	public void unsubscribeEvents(String serviceName) throws UciException {
		standIn.getCaller().unsubscribe(serviceName);
	}

	@Override
	public boolean providesEvents(String serviceName) throws UciException {
		return standIn.getProvidedEvents().contains(serviceName);
	}

	@Override
	public boolean providesRequests(String serviceName) throws UciException {
		return standIn.getProvidedRequests().contains(serviceName);
	}

	@Override
	public List<String> getProvidedEvents() throws UciException {
		return standIn.getProvidedEvents();
	}

	@Override
	public List<String> getProvidedRequests() throws UciException {
		return standIn.getProvidedRequests();
	}
}
