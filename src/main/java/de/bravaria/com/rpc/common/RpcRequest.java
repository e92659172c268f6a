/*
 * Holds one call to be run remotely: the method name, the reflected method and its interface, the
 * argument array, and a return value, which is the only field that can change after construction.
 */
package de.bravaria.com.rpc.common;

import java.lang.reflect.Method;

import org.apache.commons.lang3.Validate;

/**
 * Representation of an rpc request, which should be executed on the server side.
 */
public class RpcRequest<TransportToken extends RpcTransportToken> {
	private final String rpcMethodName;
	private final Method rpcMethod;
	private final Class<?> rpcInterface;
	private final Object[] parameters;
	private Object returnValue;

	public String getRpcMethodName() {
		return rpcMethodName;
	}

	protected RpcRequest(String rpcMethodName, Class<?> rpcInterface, Method rpcMethod, Object[] parameters)
			throws IllegalArgumentException {

		// Validate.notEmpty throws NullPointerException for a null name and
		// IllegalArgumentException for an empty one.
		Validate.notEmpty(rpcMethodName, "rpcMethodName=empty");
		this.rpcMethodName = rpcMethodName;
		// The array is kept as given, so the caller and getParameters share the same array.
		this.parameters = parameters;
		this.rpcInterface = rpcInterface;
		this.rpcMethod = rpcMethod;
	}

	public Object[] getParameters() {
		return parameters;
	}

	public Object getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(Object returnValue) {
		this.returnValue = returnValue;
	}

	public Method getRpcMethod() {
		return rpcMethod;
	}

	public Class<?> getRpcInterface() {
		return rpcInterface;
	}

}
