package de.bravaria.com.rpc.server;

import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.common.valuetranslation.FileTranslator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang3.Validate;

/**
 * Implementation of the RpcMethod interface enabling clients to execute
 * arbitrary code on the server.
 */
public class DynamicRpcMethod implements RpcMethod {

	/**
	 * Implements the invocation of the Dynamic Rpc method.
	 * 
	 * @see DynamicRpcMethod#invoke(Object[])
	 */
	public interface InvocationHandler {
		/**
		 * @see RpcMethod#invoke(Object[])
		 * @param rpcMethod
		 *            the Rpc method to invoke
		 * @param parameters
		 *            the parameters of the Rpc method
		 * @return the return value of object
		 * @throws Exception
		 *             if something went wrong during the process
		 */
		Object invoke(DynamicRpcMethod rpcMethod, Object[] parameters) throws Exception;
	}

	private final String name;
	private final Class<? extends RpcAuthToken> requiredAuthType;
	private final InvocationHandler invocationHandler;

	/**
	 * Creates the Rpc method with the desired method signature 'name'.
	 * 
	 * @param name
	 *            the method name
	 * @param invocationHandler
	 *            the implementation of the invocation
	 */
	public DynamicRpcMethod(String name, InvocationHandler invocationHandler) {
		// A null auth type is passed on as the required auth type.
		this(name, invocationHandler, null);
	}

	/**
	 * Creates the Rpc method with the desired method signature 'name'.
	 * 
	 * @param name
	 *            the method name
	 * @param invocationHandler
	 *            the implementation of the invocation
	 * @param requiredAuthType
	 *            the required auth type for invoking this method
	 */
	public DynamicRpcMethod(String name, InvocationHandler invocationHandler, Class<? extends RpcAuthToken> requiredAuthType) {
		// The name must be non-empty and the handler non-null. The auth type may be null.
		Validate.notEmpty(name, "name=empty");
		Validate.notNull(invocationHandler, "invocationHandler=null");
		this.name = name;
		this.invocationHandler = invocationHandler;
		this.requiredAuthType = requiredAuthType;
	}

	/**
	 * {@inheritDoc}
	 */
	public Method getMethod() {
		// There is no reflective method behind a dynamic method, so the request executor builds
		// its IncomingRequest with a null method and a null interface.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public Class<? extends RpcAuthToken> getRequiredAuthType() {
		return requiredAuthType;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		return name;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object invoke(Object[] parameters) throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		try {
			// Any Exception from the handler, checked or unchecked, becomes the cause of an
			// InvocationTargetException. IncomingRequestProcessor then reports it as thrown by the
			// procedure. Errors are not caught and pass through unwrapped.
			return invocationHandler.invoke(this, parameters);
		} catch (Exception e) {
			throw new InvocationTargetException(e, "Invocation of dynamic RPC method " + name + " threw exception.");
		}
	}

	/**
	 * Always returns null.
	 * {@inheritDoc}
	 */
	public final Class<?> getRpcInterface() {
		return null;
	}

	/**
	 * Always returns null.
	 * {@inheritDoc}
	 */
	public FileTranslator getFileTranslator() {
		// The request executor hands this null to the value translation interceptor.
		return null;
	}
}
