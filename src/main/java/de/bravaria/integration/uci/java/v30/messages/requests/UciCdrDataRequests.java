/*
 * Declares an interface with no methods that uses the same service and RPC name as the CDR events,
 * ucp.v30.events.callcdr.
 */
package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;

@UciService(value = "ucp.v30.events.callcdr")
@RpcInterface(value = { "ucp.v30.events.callcdr" })
@RpcValueTranslation(version = 30)
public interface UciCdrDataRequests {}
