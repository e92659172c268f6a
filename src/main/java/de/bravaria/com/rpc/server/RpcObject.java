package de.bravaria.com.rpc.server;

import de.bravaria.com.rpc.common.ReflectionUtils;
import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.common.valuetranslation.FileTranslator;
import de.bravaria.com.rpc.services.RpcService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * A collection of {@link RpcMethod}s that represent the same remote procedures
 * as implemented by the non-static methods of some interface that have been
 * collected into a one entity to simplify their registration at and
 * unregistration from a {@link RpcObjectRegistry}.
 * 
 */
public class RpcObject<RpcInterface> {
    private final Class<RpcInterface> rpcInterface;
    private final RpcInterface rpcInstance;
    private final String namePrefix;
    private final Class<? extends RpcAuthToken> requiredAuthType;
    private final String name;
    private final List<RpcMethod> rpcMethods;

    /**
     * Creates a new {@link RpcObject} that encapsulates all remote procedures
     * that are given by the methods of the provided rpcInterface, that are
     * implemented by the provided rpcInstance.
     * 
     * @param rpcInterface
     *            Defines an interface whose methods are supposed to represent
     *            remote procedures.
     * @param rpcInstance
     *            An instance of a type that actually implements all the methods
     *            defined by the provided rpcInterface as remote procedures that
     *            clients can call via the RPC mechanism.
     * @param rpcNamePrefix
     *            Optionally a string that shall be used as a prefix for the
     *            names of REMOTE procedures. Use this to differentiate between
     *            different instances of the same rpcInterface. For example if
     *            you would like to register multiple instances of a
     *            FileSystemServiceImpl interface that access different parts of
     *            a file system, then one could pass the following values as
     *            rpcNamePrefix for different instances: "fileSystemA",
     *            "fileSystemB", etc. All remote methods of the first instance
     *            would then get names like "fileSystemA.open", the second
     *            instances methods would get names like "fileSystemB.open".
     * @param requiredAuthType
     *            the authentication token required to access the remote methods
     *            of the new RpcObject. Typically this will be a subclass of
     *            {@link RpcAuthToken}, that can be obtained via
     *            {@link RpcAuthTokenConverter}s from matching types of
     *            {@link RpcTransportToken}s. This can be null. If it is null
     *            then the type is determined via reflection on the provided
     *            rpcInstance or rpcInterface.
     * @throws NullPointerException
     *             if either the rpcInstance or the rpcInterface is null.
     * @throws IllegalArgumentException
     *             if the given rpcInterface is not an Interface, but a
     *             java.lang.reflect.Class.
     */
    public static <RpcInterface> RpcObject<RpcInterface> createRpcObjectWithInterfaceMethods(
            Class<RpcInterface> rpcInterface, RpcInterface rpcInstance,
            String rpcNamePrefix, Class<? extends RpcAuthToken> requiredAuthType) {

        RpcObject<RpcInterface> rpcObject = new RpcObject<>(rpcInterface,
                rpcInstance, rpcNamePrefix, requiredAuthType);
        // Runs after the constructor has set every field, because each ObjectBoundRpcMethod
        // receives this object.
        rpcObject.computeRpcMethods();
        return rpcObject;
    }

    /**
     * Starts with an empty method list. Methods are then added one by one via
     * createAndAddRpcMethod, for example with custom name suffixes.
     */
    public static <RpcInterface> RpcObject<RpcInterface> createRpcObjectWithoutMethods(
            Class<RpcInterface> rpcInterface, RpcInterface rpcInstance,
            String rpcNamePrefix, Class<? extends RpcAuthToken> requiredAuthType) {
        return new RpcObject<RpcInterface>(rpcInterface, rpcInstance,
                rpcNamePrefix, requiredAuthType);
    }

    /**
     * @param requiredAuthType
     *            the authentication token required to access the remote methods
     *            of the new RpcObject. Typically this will be a subclass of
     *            {@link RpcAuthToken}, that can be obtained via
     *            {@link RpcAuthTokenConverter}s from matching types of
     *            {@link RpcTransportToken}s. This can be null. If it is null
     *            then the type is determined via reflection on the provided
     *            rpcInstance or rpcInterface.
     */
    private RpcObject(Class<RpcInterface> rpcInterface,
            RpcInterface rpcInstance, String rpcNamePrefix,
            Class<? extends RpcAuthToken> requiredAuthType) {

        Validate.notNull(rpcInterface, "The interface that defines the methods"
                + " to register is required.");
        Validate.notNull(rpcInstance, "The implementation of the rpc methods"
                + " is required.");
        Validate.isTrue(rpcInterface.isInterface(), "The rpc interface given"
                + " is not an interface.");

        this.rpcInstance = rpcInstance;
        this.rpcInterface = rpcInterface;
        this.namePrefix = rpcNamePrefix;
        // Computed once. RpcObjectRegistry keys its objects by this name and recomputes it from
        // namePrefix and rpcInterface when unregistering, so both must yield the same string.
        this.name = RpcObjectRegistry.computeRpcObjectName(rpcNamePrefix,
                rpcInterface);

        // An explicit auth type always wins. Reflection on the instance or interface is used only
        // when it is null.
        if (requiredAuthType != null) {
            this.requiredAuthType = requiredAuthType;
        } else {
            this.requiredAuthType = ReflectionUtils
                    .determineAuthTokenTypeOfRpcInstanceOrInterface(rpcInstance,
                            rpcInterface);
        }

        // Sized for the method count that computeRpcMethods adds. The list stays empty for
        // createRpcObjectWithoutMethods until createAndAddRpcMethod is called.
        this.rpcMethods = new ArrayList<RpcMethod>(
                rpcInterface.getMethods().length);
    }

    /**
     * Recomputes the list of {@link RpcMethod}s that is used internally to
     * register the remote procedures/methods in a {@link RpcObjectRegistry}.
     */
    private void computeRpcMethods() {
        // Clearing first makes a repeated computation replace the list instead of appending a
        // second copy of every method.
        rpcMethods.clear();

        // getMethods also returns public methods inherited from superinterfaces. Those fail the
        // declaring-class check in createAndAddRpcMethod, so an interface that extends another
        // interface with methods cannot be turned into an RpcObject here. A null suffix means the
        // name comes from the annotation or the method name.
        for (Method method : rpcInterface.getMethods()) {
            createAndAddRpcMethod(method, null);
        }
    }

    /**
     * Creates a new {@link RpcMethod}, based on the given Java interface method
     * and adds it to this {@link RpcObject}'s internal list of methods.
     * 
     * @param method
     *            a method defined in this {@link RpcObject}'s
     *            {@link #getRpcInterface()}. Must not be <code>null</code>. This
     *            parameter is used to generate the internally defined
     *            {@link RpcMethod} (see {@link #rpcMethods}) using the
     *            {@link ObjectBoundRpcMethod} implementation of the
     *            {@link RpcMethod} interface.
     * @return the created {@link RpcMethod}.
     */
    public RpcMethod createAndAddRpcMethod(Method method,
            String rpcMethodNameSuffix) {
        // Only methods declared directly on rpcInterface pass, compared by identity. A null method
        // throws NullPointerException before any RpcMethod is created.
        Validate.isTrue(
                method.getDeclaringClass() == rpcInterface, "Cannot add methods"
                        + " that don't belong to this RPC object's RPC"
                        + " interface " + rpcInterface.getName());

        RpcMethod rpcMethod = new ObjectBoundRpcMethod(this, method,
                rpcMethodNameSuffix);
        // Duplicates are not detected here. Two entries with the same RPC name make
        // RpcObjectRegistry.registerRpcObject fail on the second one.
        this.rpcMethods.add(rpcMethod);
        return rpcMethod;
    }

    /**
     * @return See {@link #rpcInterface}.
     */
    public Class<RpcInterface> getRpcInterface() {
        return rpcInterface;
    }

    /**
     * @return See {@link #rpcInstance}.
     */
    public RpcInterface getRpcInstance() {
        return rpcInstance;
    }

    /**
     * @return See {@link #namePrefix}.
     */
    public String getNamePrefix() {
        return namePrefix;
    }

    @Override
    public String toString() {
        return "RpcObject [rpcInterface=" + rpcInterface + ", namePrefix="
                + namePrefix + ", requiredAuthType=" + requiredAuthType
                + ", name=" + name + "]";
    }

    /**
     * @return See {@link #requiredAuthType}.
     */
    public Class<? extends RpcAuthToken> getRequiredAuthType() {
        return requiredAuthType;
    }

    /**
     * @return See {@link #name}.
     */
    public String getName() {
        return name;
    }

    /**
     * @return See {@link #rpcMethods}.
     */
    public List<RpcMethod> getRpcMethods() {
        // Returns the internal list itself, so additions made through it are what a later
        // registration registers.
        return rpcMethods;
    }

    /**
     * Only file translators that are AutomaticFileTransfers contribute services, and with none the
     * list is empty. The registry registers these alongside the methods.
     */
    List<RpcService> getRpcServices() {
        List<RpcService> rpcServices = new LinkedList<RpcService>();

        List<AutomaticFileTransfer> automaticFileTransfers = getAutomaticFileTransfers();
        for (AutomaticFileTransfer automaticFileTransfer : automaticFileTransfers) {
            rpcServices.addAll(automaticFileTransfer.getRpcServices());
        }

        return rpcServices;
    }

    /**
     * Collects and returns all {@link AutomaticFileTransfer}s of the
     * {@link RpcMethod}s of this {@link RpcObject}.
     * 
     * @return a list can be empty, but not <code>null</code>.
     */
    public List<AutomaticFileTransfer> getAutomaticFileTransfers() {
        List<AutomaticFileTransfer> automaticFileTransfers = new LinkedList<AutomaticFileTransfer>();
        for (RpcMethod rpcMethod : rpcMethods) {
            FileTranslator fileTranslator = rpcMethod.getFileTranslator();
            // instanceof is false for null, so methods without a file translator are skipped.
            if (fileTranslator instanceof AutomaticFileTransfer) {
                automaticFileTransfers
                        .add((AutomaticFileTransfer) fileTranslator);
            }
        }
        return automaticFileTransfers;
    }
}
