package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.Fax;

/**
 * This class provides the event listeners necessary to be informed about
 * faxes being sent.
 */
@UciService(value = "ucp.v30.events.fax")
@RpcInterface(value = {"ucp.v30.events.fax"})
@RpcValueTranslation(version = 30)
public interface UciFaxEvents {

    /**
     * This event is send if the state of a sent fax changed.
     *
     * @param fax the fax with its new state and page counts
     */
    @RpcAsynchronous
    void receiveFaxState(Fax fax);
}
