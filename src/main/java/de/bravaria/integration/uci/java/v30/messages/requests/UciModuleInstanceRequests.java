package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.ModuleInstance;

import java.util.List;

/**
 * This class provides the necessary components for handling module instances.
 */
@RpcInterface(value = {"ucp.v30.requests.modules"})
@UciService(value = "ucp.v30.requests.modules")
@RpcValueTranslation(version = 30)
public interface UciModuleInstanceRequests {

    /**
     * Gets all currently known module instances.
     *
     * @return a list of currently known module instances
     * @throws UciException
     */
    List<ModuleInstance> getModuleInstances()
        throws UciException;

    /**
     * Sets the activation state of a list of module instances.
     *
     * @param moduleInstanceUuids a list of UUIDs of module instances whose activation state has to be changed
     * @param state the new activation state of all passed module instances
     * @throws UciException
     */
    void setModuleInstanceState(List<String> moduleInstanceUuids, Boolean state)
        throws UciException;

    /**
     * Subscribes to a list of module instances. To handle module instance
     * updates this request has to be performed. If he subscription has been
     * successful, the module instances are returned (it's the same as with
     * {@link #getModuleInstances()}).
     * 
     * @param moduleInstanceUuids a list of UUIDs of module instances which to subscribe to
     * @return a list of all currently available module instances (the subscription is successful)
     *
     * @throws UciException
     */
    List<ModuleInstance> subscribeForModuleInstanceState(List<String> moduleInstanceUuids)
        throws UciException;

    /**
     * Gets the list of all UUIDs of subscribed module instances.
     *
     * @return a list of all currently subscribed module instance identifiers
     * @throws UciException
     */
    List<String> getSubscribedModuleInstanceUuids()
        throws UciException;

    /**
     * Unsubscribes from a list of module instances which were previously subscribed to.
     *
     * @param moduleInstanceUuids a list of UUIDs of module instances which to unsubscribe from
     * @throws UciException
     */
    void unsubscribeFromModuleInstanceState(List<String> moduleInstanceUuids)
        throws UciException;

    /**
     * Unsubscribes from all module instances within this connection.
     *
     * @throws UciException
     */
    void unsubscribeFromAllModuleInstanceState()
        throws UciException;

}
