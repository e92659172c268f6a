package de.bravaria.com.rpc.server;

import de.bravaria.com.rpc.annotation.RpcProcedure;
import de.bravaria.com.rpc.common.ReflectionUtils;
import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.services.RpcService;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RpcObjectRegistry implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(RpcObjectRegistry.class);

    /**
     * This is a static default registry, that is preferred for convenience to
     * getting an {@link RpcObjectRegistry} by calling the constructor.
     */
    public static final RpcObjectRegistry DEFAULT_REGISTRY = new RpcObjectRegistry();

    /**
     * Concurrent map so lookupRpcMethod needs no lock. rpcObjects is a plain HashMap and is
     * touched only inside synchronized (rpcObjects).
     */
    private ConcurrentMap<String, RpcMethod> rpcMethods;
    private Map<String, RpcObject<?>> rpcObjects;

    /**
     * You can get a convenient default {@link RpcObjectRegistry} instance by
     * getting the {@link RpcObjectRegistry#DEFAULT_REGISTRY} static field.
     */
    public RpcObjectRegistry() {
        // Initial capacity 32, load factor 0.75, and concurrencyLevel 1 as the expected number of
        // threads updating at the same time.
        this.rpcMethods = new ConcurrentHashMap<String, RpcMethod>(32, 0.75f,
                1);
        this.rpcObjects = new HashMap<String, RpcObject<?>>();
    }

    public void registerRpcMethod(RpcMethod rpcMethod)
            throws IllegalArgumentException {
        Validate.notNull(rpcMethod, "rpcMethod=null");

        // putIfAbsent makes check and insert one atomic step. With concurrent registrations of the
        // same name exactly one succeeds, and the other gets the existing method back and throws.
        RpcMethod reigsteredServerMethod = rpcMethods.putIfAbsent(
                rpcMethod.getName(), rpcMethod);

        if (reigsteredServerMethod != null) {
            throw new IllegalArgumentException("Cannot register " + rpcMethod
                    + ". The following server method with the"
                    + " same name is already registered: "
                    + reigsteredServerMethod);
        }

        log.debug("Registered  " + rpcMethod);
    }

    public RpcMethod lookupRpcMethod(String rpcMethodName) {
        // Validate.notEmpty throws NullPointerException for null and IllegalArgumentException for
        // an empty name.
        Validate.notEmpty(rpcMethodName, "rpcMethodName=empty");

        log.trace("Looking up server method with name " + rpcMethodName);
        return rpcMethods.get(rpcMethodName);
    }

    /**
     * Registers an RPC object consisting of the public methods of the
     * interface type given as rpcInterface. The remote method names are
     * computed by {@link #computeRpcMethodName(String, Class, Method)} without
     * a name prefix. However if you register multiple instances of the same
     * interface you will need to use one of the other method signatures that
     * lets you set a custom name prefix to avoid rpc method name collisions.
     * 
     * @param rpcInstance
     *            the implementation of the rpcInterface.
     * @param rpcInterface
     *            the interface defining the remote procedures.
     * @return the registered {@link RpcObject}.
     */
    public <RpcInterface, RpcInstance extends RpcInterface, AuthToken extends RpcAuthToken> RpcObject<RpcInterface> registerRpcObject(
            RpcInstance rpcInstance, Class<RpcInterface> rpcInterface) {

        // No prefix is used, and the auth type is found by reflection because null is passed.
        RpcObject<RpcInterface> rpcObject = RpcObject
                .createRpcObjectWithInterfaceMethods(rpcInterface, rpcInstance,
                        null, null);
        registerRpcObject(rpcObject);
        return rpcObject;
    }

    /**
     * @param rpcObject
     *            the object to register.
     * @throws NullPointerException
     *             on rpcObject = null.
     * @throws IllegalArgumentException
     *             if any methods of the given RpcObject cannot be registered
     *             because a method with the same {@link RpcMethod#getName()}
     *             already exists.
     */
    public <RpcInterface> void registerRpcObject(
            RpcObject<RpcInterface> rpcObject) {
        Validate.notNull(rpcObject, "rpcObject=null");

        // The name check, the method and service registration and the final put run under one
        // lock, so two registrations of the same object name cannot both pass the check. Method
        // lookups do not take this lock.
        synchronized (rpcObjects) {
            if (rpcObjects.containsKey(rpcObject.getName())) {
                throw new IllegalArgumentException("An rpc object"
                        + " with the same name as " + rpcObject
                        + " is already registered.");
            }

            // These sets record only what this call added, so a rollback never removes a
            // same-named method that another object registered earlier. The colliding method is
            // not in the set because registerRpcMethod throws before the add.
            Set<RpcMethod> registeredRpcMethods = new HashSet<RpcMethod>();
            Set<RpcService> registeredRpcServices = new HashSet<RpcService>();
            try {
                if (log.isTraceEnabled()) {
                    log.trace("Registering " + rpcObject + "...");
                }

                for (RpcMethod rpcMethod : rpcObject.getRpcMethods()) {
                    registerRpcMethod(rpcMethod);
                    registeredRpcMethods.add(rpcMethod);
                }

                for (RpcService rpcService : rpcObject.getRpcServices()) {
                    registerRpcService(rpcService);
                    registeredRpcServices.add(rpcService);
                }

                log.debug("Successfully registered " + rpcObject);

            } catch (IllegalArgumentException e) {
                // Undo the partial registration, then rethrow. The object is not recorded.
                unregisterRpcMethods(registeredRpcMethods);
                unregisterRpcServices(registeredRpcServices);

                log.debug("Failed to register " + rpcObject);
                throw e;
            }

            // Reached only when every method and service registered, so a failed registration
            // leaves no entry for the object name.
            rpcObjects.put(rpcObject.getName(), rpcObject);
        }
    }

    /**
     * Removes all methods from this registry.
     */
    public void clear() {
        synchronized (rpcObjects) {
            rpcObjects.clear();
            rpcMethods.clear();
        }
    }

    /**
     * Checks whether this registry currently contains any rpc handler methods.
     * 
     * @return <code>true</code> if there are no rpc methods currently registered
     *         as remote procedures.
     */
    public boolean isEmpty() {
        synchronized (rpcObjects) {
            // Both maps are read under the lock that clear holds, so a concurrent clear is not
            // seen half done.
            return rpcMethods.isEmpty() && rpcObjects.isEmpty();
        }
    }

    /**
     * @param rpcMethods
     *            An existing collection. <code>null</code> results in a
     *            {@link NullPointerException}.
     * @see #unregisterRpcMethod(RpcMethod)
     */
    public void unregisterRpcMethods(Collection<RpcMethod> rpcMethods) {
        Validate.notNull(rpcMethods, "rpcMethods=null");

        for (RpcMethod method : rpcMethods) {
            unregisterRpcMethod(method);
        }
    }

    /**
     * 
     * @param rpcMethod
     *            must not be <code>null</code>.
     * @return <code>true</code> if the being removed rpcMethod was an element
     *         of this map prior to this call. <code>false</code> otherwise.
     * @see #unregisterRpcMethod(String)
     */
    public boolean unregisterRpcMethod(RpcMethod rpcMethod) {
        Validate.notNull(rpcMethod, "rpcMethod=null");

        return unregisterRpcMethod(rpcMethod.getName());
    }

    public boolean unregisterRpcMethod(String rpcMethodName) {
        Validate.notEmpty(rpcMethodName, "rpcMethodName=empty");

        // False when no method was registered under that name.
        return rpcMethods.remove(rpcMethodName) != null;
    }

    /**
     * Removes the RpcObject by encapsulates the remote procedures given by the
     * methods of the provided rpcInterface.
     * 
     * @param rpcInterface
     *            Defines an interface whose methods are supposed to represent
     *            remote procedures. If the rpcInterface is <code>null</code>
     *            if will give a NullPointerException.
     * @return the removed {@link RpcObject} with the given interface, otherwise
     *         <code>null</code> is returned if none existed.
     */
    public <RpcInterface> RpcObject<RpcInterface> unregisterRpcObject(
            Class<RpcInterface> rpcInterface) {
        // A null prefix matches objects registered with a null, empty or blank prefix, since all
        // three give the same name.
        return unregisterRpcObject(null, rpcInterface);
    }

    public boolean unregisterRpcObject(RpcObject<?> rpcObject) {
        Validate.notNull(rpcObject, "rpcObject=null");

        // The name is recomputed with the same function the RpcObject constructor used, so it
        // matches the key stored at registration.
        return unregisterRpcObject(rpcObject.getNamePrefix(),
                rpcObject.getRpcInterface()) != null;
    }

    /**
     * Removes the RpcObject by encapsulates the remote procedures given by the
     * methods of the provided rpcInterface.
     * 
     * @param rpcInterface
     *            Defines an interface whose methods are supposed to represent
     *            remote procedures. If the rpcInterface is <code>null</code>
     *            if will give a NullPointerException.
     * @return the removed {@link RpcObject} with the given namePrefix and
     *         interface, otherwise <code>null</code> is returned if none
     *         existed.
     */
    @SuppressWarnings("unchecked")
    private <RpcInterface> RpcObject<RpcInterface> unregisterRpcObject(
            String rpcNamePrefix, Class<RpcInterface> rpcInterface) {
        Validate.notNull(rpcInterface, "rpcInterface=null");

        synchronized (rpcObjects) {
            RpcObject<?> rpcObject = rpcObjects
                    .remove(computeRpcObjectName(rpcNamePrefix, rpcInterface));
            if (rpcObject != null) {
                // Removal is by name, so whatever method currently holds each name is removed.
                unregisterRpcMethods(rpcObject.getRpcMethods());
                unregisterRpcServices(rpcObject.getRpcServices());
                return (RpcObject<RpcInterface>) rpcObject;
            } else {
                return null;
            }
        }
    }

    /**
     * Calculates the rpc name of the given method based on its annotations,
     * declaring interface and method name.
     * 
     * @param rpcNamePrefix
     *            see {@link RpcObject#getNamePrefix()}. Can be
     *            <code>null</code> or empty if you don't need the prefix.
     * @param rpcInterface
     *            refers to the java declaring interface of the given method.
     * @param method
     *            any method. If it is annotated with {@link RpcProcedure}, the
     *            annotation's value is used, otherwise the java method name.
     * @return <code><b>objectName</b>.<b>procedureName</b></code>
     */
    public static String computeRpcMethodName(String rpcNamePrefix,
            Class<?> rpcInterface, Method method) {
        return computeRpcMethodName(rpcNamePrefix, rpcInterface, method, null);
    }

    /**
     * Calculates the rpc name of the given method based on it's annotations,
     * declaring class and method name.
     * 
     * @param rpcNamePrefix
     *            see {@link RpcObject#getNamePrefix()}. Can be
     *            <code>null</code> or empty if you don't need the prefix.
     * @param rpcInterface
     *            defines on which java interface the given method is defined.
     * @param method
     *            any method of the java interface as defined by parameter
     *            rpcInterface. Only used if no rpcMethodNameSuffix is given; then
     *            the {@link RpcProcedure} value or, lacking that, the java
     *            method name is used.
     * @param rpcMethodNameSuffix
     *            if not empty, used instead of the name derived from the
     *            method.
     * @return <code><b>objectName</b>.<b>methodName</b></code>
     */
    public static String computeRpcMethodName(String rpcNamePrefix,
            Class<?> rpcInterface, Method method, String rpcMethodNameSuffix) {
        // Example: prefix "fileSystemA", interface annotated with value "files" and method open
        // give "fileSystemA.files.open". Without prefix and annotation no dot is added and the
        // result is just "open".
        String name = computeRpcObjectName(rpcNamePrefix, rpcInterface);

        if (StringUtils.isNotEmpty(name)) {
            name += ".";
        }

        // A non-empty suffix replaces the annotation or method name entirely; it is not appended
        // to it.
        if (StringUtils.isNotEmpty(rpcMethodNameSuffix)) {
            name += rpcMethodNameSuffix;
        } else {
            RpcProcedure rpcProcedureAnnotation = ReflectionUtils
                    .findRpcAnnotationFromMethod(RpcProcedure.class, method);
            if (rpcProcedureAnnotation != null) {
                name += rpcProcedureAnnotation.value();
            } else {
                name += method.getName();
            }
        }

        return name;
    }

    /**
     * Calculates the rpc name of the given rpc interface.
     * 
     * @param rpcNamePrefix
     *            see {@link RpcObject#getNamePrefix()}. Can be
     *            <code>null</code> or empty if you don't need the prefix.
     * @param rpcInterface
     *            the interface class for which to generate the RPC name.
     * @return <code><b>prefix</b>.<b>interfaceName</b></code>, where each part
     *         is left out if it is blank; the interface name is taken from the
     *         RpcInterface annotation.
     */
    public static String computeRpcObjectName(String rpcNamePrefix,
            Class<?> rpcInterface) {
        String name = "";
        // isNotBlank treats a whitespace-only prefix like null, so both give the same object name.
        if (StringUtils.isNotBlank(rpcNamePrefix)) {
            name = rpcNamePrefix;
        }

        de.bravaria.com.rpc.annotation.RpcInterface rpcInterfaceAnnotaion = ReflectionUtils
                .findRpcAnnotationFromInterface(
                        de.bravaria.com.rpc.annotation.RpcInterface.class,
                        rpcInterface);
        // Without the annotation, or with a blank value, the interface adds nothing to the name.
        // Two such interfaces registered without a prefix get the same object name, and the second
        // registerRpcObject call is rejected.
        if (rpcInterfaceAnnotaion != null) {
            String interfaceName = rpcInterfaceAnnotaion.value().length > 0 ? rpcInterfaceAnnotaion.value()[0] : null;
            if (StringUtils.isNotBlank(interfaceName)) {
                if (StringUtils.isNotEmpty(name)) {
                    name += ".";
                }

                name += interfaceName;
            }
        }

        return name;
    }

    /**
     * Creates a defensive copy of the keys (rpc method names, not the
     * registered {@link RpcMethod}s) of the provided {@link #rpcMethods}.
     */
    Set<String> getRegisteredRpcMethodNames() {
        // A copy, so callers can iterate while other threads register or unregister methods.
        return new HashSet<String>(rpcMethods.keySet());
    }

    /**
     * Registers all {@link RpcMethod}s that are associated with this given
     * RpcService.
     * 
     * @param rpcService
     *            An instance of a concrete implementation of the abstract
     *            {@link RpcService} interface. Must not be <code>null</code>.
     * @throws NullPointerException
     *             if the method argument is <code>null</code>.
     * @see RpcService#register(RpcObjectRegistry)
     */
    public void registerRpcService(RpcService rpcService) {
        Validate.notNull(rpcService, "rpcService=null");

        // The service itself decides which methods it adds to this registry.
        rpcService.register(this);
    }

    /**
     * See {@link RpcService#unregister(RpcObjectRegistry)}.
     * 
     * @param rpcService
     *            An instance of a concrete implementation of the abstract
     *            {@link RpcService} interface. Must not be <code>null</code>.
     * @throws NullPointerException
     *             if the method argument is <code>null</code>.
     * @see RpcService#unregister(RpcObjectRegistry)
     */
    public void unregisterRpcService(RpcService rpcService) {
        Validate.notNull(rpcService, "rpcService=null");

        rpcService.unregister(this);
    }

    /**
     * Unregisters each of the given {@link RpcService}s.
     * 
     * @param rpcServices
     *            Instances of concrete implementations of the abstract
     *            {@link RpcService} interface. Must not be <code>null</code>.
     * @throws NullPointerException
     *             if the method argument is <code>null</code>.
     * @see #unregisterRpcService(RpcService)
     * @see RpcService#unregister(RpcObjectRegistry)
     */
    public void unregisterRpcServices(Collection<RpcService> rpcServices) {
        Validate.notNull(rpcServices, "rpcServices=null");

        for (RpcService service : rpcServices) {
            unregisterRpcService(service);
        }
    }
}
