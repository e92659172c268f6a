package de.bravaria.integration.uci.java.v30.ucp.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;

import java.util.Map;

/**
 * This is the only event interface here with RpcValueTranslation; its version 30 matches the v30
 * in the package and service name. Subscriptions made through UcpModuleInstanceRequests drive
 * these events, and after moduleSubscriptionsTerminated none are sent.
 */
@UciService(UcpModuleInstanceEvents.SERVICE_NAME)
@RpcInterface(UcpModuleInstanceEvents.SERVICE_NAME)
@RpcValueTranslation(version = 30)
public interface UcpModuleInstanceEvents {

    public final static String SERVICE_NAME = "ucp.v30.events.modules";

    /**
     * Event: a subscribed module instance has changed its state
     *
     * @param moduleInstance the changed module instance
     */
    @RpcAsynchronous
    void moduleInstanceStateChanged(Map<String, Object> moduleInstance);

    /**
     * Event: a subscribed module instance has been removed from the system
     *
     * @param uuid UUID of the removed module instance
     */
    @RpcAsynchronous
    void moduleInstanceRemoved(String uuid);

    /**
     * Event: all module subscriptions have been terminated from the system
     * side. There are no more events for module instance changes.
     */
    @RpcAsynchronous
    void moduleSubscriptionsTerminated();

}
