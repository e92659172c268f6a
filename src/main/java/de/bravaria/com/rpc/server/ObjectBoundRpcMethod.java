package de.bravaria.com.rpc.server;

import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.common.valuetranslation.FileTranslator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An {@link RpcMethod} that invokes a method of the interface of an {@link RpcObject} on its
 * instance.
 */
public class ObjectBoundRpcMethod implements RpcMethod {

	private final RpcObject<?> rpcObject;
	private final Method method;
	private final String name;
	private final FileTranslator fileTranslator;

	/**
	 * @param rpcObject the object whose instance the method is invoked on
	 * @param method a method of the object's interface
	 * @param rpcMethodNameSuffix if not empty, used instead of the name derived from the method
	 */
	public ObjectBoundRpcMethod(RpcObject<?> rpcObject, Method method, String rpcMethodNameSuffix) {
		this.rpcObject = rpcObject;
		this.method = method;
		this.name = RpcObjectRegistry.computeRpcMethodName(rpcObject.getNamePrefix(), rpcObject.getRpcInterface(),
				method, rpcMethodNameSuffix);
		// The client derives the file transfer namespace from the RPC method name as well.
		this.fileTranslator = AutomaticFileTransfer.createAutomaticFileTransferForCall(rpcObject.getRpcInterface(),
				method, name, rpcObject.getRequiredAuthType());
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Method getMethod() {
		return method;
	}

	@Override
	public Class<?> getRpcInterface() {
		return rpcObject.getRpcInterface();
	}

	@Override
	public Class<? extends RpcAuthToken> getRequiredAuthType() {
		return rpcObject.getRequiredAuthType();
	}

	@Override
	public FileTranslator getFileTranslator() {
		return fileTranslator;
	}

	@Override
	public Object invoke(Object[] parameters) throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		return method.invoke(rpcObject.getRpcInstance(), parameters);
	}

	@Override
	public String toString() {
		return "ObjectBoundRpcMethod [name=" + name + ", method=" + method + "]";
	}
}
