/*
 * Checks how UciServices reads service names from the UciService annotation. UciFmcPhoneRequests
 * gives the same single name as its Ucp twin's SERVICE_NAME, and an interface without the
 * annotation is refused. TwoServices has two names: getServiceNames lists both in declaration
 * order, while getServiceName, which needs exactly one name, throws.
 */
package de.bravaria.integration.uci.java.v30;

import de.bravaria.integration.uci.java.v30.messages.requests.UciFmcPhoneRequests;
import de.bravaria.integration.uci.java.v30.ucp.messages.requests.UcpFmcPhoneRequests;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import org.junit.jupiter.api.Test;

public class UciServicesTest {

	/**
	 * Carries two names, so getServiceNames and getServiceName can be compared on one interface.
	 */
	@UciService({ "ucp.v30.requests.first", "ucp.v30.requests.second" })
	interface TwoServices {
	}

	@Test
	public void typedInterfaceHasTheServiceNameOfItsWireTwin() {
		assertEquals("ucp.v30.requests.fmcPhone", UciServices.getServiceName(UciFmcPhoneRequests.class));
		assertEquals(UcpFmcPhoneRequests.SERVICE_NAME, UciServices.getServiceName(UciFmcPhoneRequests.class));
	}

	@Test
	public void interfaceWithoutUciServiceIsRefused() {
		assertThrows(IllegalArgumentException.class, () -> UciServices.getServiceNames(Runnable.class));
	}

	@Test
	public void severalNamesAreListedButGiveNoSingleName() {
		assertEquals(Arrays.asList("ucp.v30.requests.first", "ucp.v30.requests.second"),
				UciServices.getServiceNames(TwoServices.class));
		assertThrows(IllegalArgumentException.class, () -> UciServices.getServiceName(TwoServices.class));
	}
}
