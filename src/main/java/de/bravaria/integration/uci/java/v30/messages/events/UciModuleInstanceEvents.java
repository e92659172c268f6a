package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.ModuleInstance;

/**
 * This provides the necessary events for module instances.
 */
@UciService(value = "ucp.v30.events.modules")
@RpcInterface(value = {"ucp.v30.events.modules"})
@RpcValueTranslation(version = 30)
public interface UciModuleInstanceEvents {

    /**
     * This event is send if the state of a subscribed module instance changed.
     *
     * @param moduleInstance module instance whose state changed
     */
    @RpcAsynchronous
    void moduleInstanceStateChanged(ModuleInstance moduleInstance);

    /**
     * This event is send if a subscribed module instance is removed.
     *
     * @param moduleInstanceUuid UUID of removed module instance
     */
    @RpcAsynchronous
    void moduleInstanceRemoved(String moduleInstanceUuid);

    /**
     * This event is send if the module instance subscriptions are terminated
     * because the current call was the last connection to the server.
     * <p>
     * This is only needed in the inbound call case. After this event all
     * module instance subscriptions are invalid on server side.
     */
    @RpcAsynchronous
    void moduleSubscriptionsTerminated();
}
