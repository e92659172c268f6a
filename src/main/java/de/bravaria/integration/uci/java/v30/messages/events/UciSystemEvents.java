package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.GlobalLineConfiguration;

/**
 * This class provides the event listeners necessary to be informed about
 * system settings.
 */
@UciService(value = "ucp.v30.events.system")
@RpcInterface(value = {"ucp.v30.events.system"})
@RpcValueTranslation(version = 30)
public interface UciSystemEvents {

    /**
     * This event is send if the global line configuration changed.
     *
     * @param globalLineConfiguration the new global line configuration
     */
    @RpcAsynchronous
    void receiveGlobalLineConfigChange(GlobalLineConfiguration globalLineConfiguration);
}
