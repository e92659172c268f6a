package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.CcbsCall;
import de.bravaria.integration.uci.java.v30.values.CcbsAccountState;

/**
 * This class provides the event listeners necessary to be informed about
 * completion of calls to busy subscribers (CCBS).
 */
@UciService(value = "ucp.v30.events.ccbsCall")
@RpcInterface(value = {"ucp.v30.events.ccbsCall"})
@RpcValueTranslation(version = 30)
public interface UciCcbsCallEvents {

    /**
     * This event is send if the CCBS state of the own account changed.
     *
     * @param ccbsAccountState new CCBS account state
     */
    @RpcAsynchronous
    void receiveCcbsAccountState(CcbsAccountState ccbsAccountState);

    /**
     * This event is send if the state of a CCBS call changed. A call in state
     * INACTIVE is gone.
     *
     * @param ccbsCall new/updated CCBS call
     */
    @RpcAsynchronous
    void receiveCcbsCallState(CcbsCall ccbsCall);
}
