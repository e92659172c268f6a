package de.bravaria.integration.uci.java.v30.ucp.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;

import java.util.List;
import java.util.Map;

/**
 * In setModuleInstanceState one unknown UUID is enough to make the call throw. state is a Boolean
 * wrapper, so null can be passed. subscribeForModuleInstanceState instead ignores unknown UUIDs,
 * keeps caching their state and fires UcpModuleInstanceEvents once they appear; the returned list
 * holds only what was subscribed. Unsubscribing an unknown or unsubscribed UUID does nothing. Only
 * definitely authenticated users may subscribe or unsubscribe.
 */
@UciService(UcpModuleInstanceRequests.SERVICE_NAME)
@RpcInterface(UcpModuleInstanceRequests.SERVICE_NAME)
public interface UcpModuleInstanceRequests {

    public final static String SERVICE_NAME = "ucp.v30.requests.modules";

    /**
     * Returns all active module instances.
     *
     * @return List of active module instances
     * @throws UciException If the server encounters an internal error
     */
    List<Map<String, Object>> getModuleInstances() throws UciException;

    /**
     * Sets the state of module instances identified by the specified UUIDs.
     *
     * If at least one module could not be found, a UciException will be
     * thrown. An exception is thrown, too, in case of a server internal error.
     *
     * @param moduleInstancesUuids
     * @param state
     * @throws
     * de.bravaria.integration.uci.java.v30.exceptions.UciServerSideException
     * If the server encounters an internal error or the UUID could not be
     * found.
     */
    void setModuleInstanceState(List<String> moduleInstancesUuids, Boolean state) throws UciException;

    /**
     * Subscribes for module instances with the specified UUIDs.
     *
     * Module with the given UUID might not exist at the time when this method
     * is called. In this case they will just be ignored. Module instance states
     * are still cached and an event will be fired as soon as the module becomes
     * available.
     *
     * If a subscribed module instance changes its state, a events are fired.
     * These events are defined by the interface
     * UcpModuleInstanceEvents.
     *
     * Only definitely authenticated users can use this method to subscribe for
     * module instances
     *
     * @param uuids module instances to subscribe
     * @return List of the module instances that have been subscribed
     * @throws
     * de.bravaria.integration.uci.java.v30.exceptions.UciServerSideException
     * If the server encounters an internal error
     */
    List<Map<String, Object>> subscribeForModuleInstanceState(List<String> uuids) throws UciException;

    /**
     * Returns all UUIDs of subscribed module instances.
     *
     * @return List of all subscribed modules
     * @throws
     * de.bravaria.integration.uci.java.v30.exceptions.UciServerSideException
     */
    List<String> getSubscribedModuleInstanceUuids() throws UciException;

    /**
     * Unsubscribes for module instances with the specified UUIDs.
     *
     * If no module is subscribed by the given UUID or if it doesn't exist at
     * all, no action will be taken. Only definitely authenticated users can use
     * this method to unsubscribe for module instances.
     *
     * @param uuids UUIDs of the module instances that will be unsubscribed
     * @throws
     * de.bravaria.integration.uci.java.v30.exceptions.UciServerSideException
     */
    void unsubscribeFromModuleInstanceState(List<String> uuids) throws UciException;

    /**
     * Unsubscribes from all subscribed module instances.
     *
     * @throws
     * de.bravaria.integration.uci.java.v30.exceptions.UciServerSideException
     * If the server encounters an internal error
     */
    void unsubscribeFromAllModuleInstanceState() throws UciException;
}
