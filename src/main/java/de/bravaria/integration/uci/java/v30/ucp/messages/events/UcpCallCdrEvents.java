package de.bravaria.integration.uci.java.v30.ucp.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.CdrDataInfo;
import de.bravaria.integration.uci.java.v30.values.CdrUpdateType;

import java.util.Map;

/**
 * New CDRs arrive as a plain map; updates arrive typed, as a CdrDataInfo together with the
 * CdrUpdateType of the change.
 */
@RpcInterface(UcpCallCdrEvents.SERVICE_NAME)
@UciService(UcpCallCdrEvents.SERVICE_NAME)
public interface UcpCallCdrEvents {

    /**
     * Both annotations read this constant, so a single edit renames the interface for both.
     */
    public final static String SERVICE_NAME = "ucp.v30.events.callcdr";

    /**
     * Event: a Call CDR is created.
     *
     * @param callCdr CDR Data like date, duration, skill etc.
     */
    @RpcAsynchronous
    void callCdrEvent(Map<String, Object> callCdr);

    /**
     * Event: the Call CDR is updated.
     *
     * @param updateType kind of the update
     * @param updatedCallCdr Updated CDR Data like date, duration, skill etc.
     */
    @RpcAsynchronous
    void callCdrUpdatedEvent(CdrUpdateType updateType, CdrDataInfo updatedCallCdr);

}
