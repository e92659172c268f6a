/*
 * Declares asynchronous callbacks for call detail record events under the service name
 * ucp.v30.events.callcdr, with version 30 value translation. Both methods take a CdrDataInfo.
 */
package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.CdrDataInfo;
import de.bravaria.integration.uci.java.v30.values.CdrUpdateType;

/**
 * This class provides the events about call detail records.
 */
@UciService(value = "ucp.v30.events.callcdr")
@RpcInterface(value = {"ucp.v30.events.callcdr"})
@RpcValueTranslation(version = 30)
public interface UciCdrDataEvents {
    @RpcAsynchronous
    void callCdrEvent(CdrDataInfo cdrDataInfo);

    // Unlike callCdrEvent, this method also passes a CdrUpdateType along with the record.
    @RpcAsynchronous
    void callCdrUpdatedEvent(CdrUpdateType updateType, CdrDataInfo cdrDataInfo);
}
