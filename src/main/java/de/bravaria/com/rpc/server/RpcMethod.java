package de.bravaria.com.rpc.server;

import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.common.valuetranslation.FileTranslator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A remote procedure as registered in an {@link RpcObjectRegistry}.
 */
public interface RpcMethod {

	/**
	 * @return the RPC name the procedure is called by
	 */
	String getName();

	/**
	 * @return the Java method behind the procedure, or null
	 */
	Method getMethod();

	/**
	 * @return the interface declaring {@link #getMethod()}, or null
	 */
	Class<?> getRpcInterface();

	/**
	 * @return the auth token type a caller must have, or null
	 */
	Class<? extends RpcAuthToken> getRequiredAuthType();

	/**
	 * @return the file translator of the procedure, or null
	 */
	FileTranslator getFileTranslator();

	/**
	 * Invokes the procedure.
	 *
	 * @param parameters the parameters, already translated to Java values
	 * @return the return value
	 * @throws InvocationTargetException wrapping an exception thrown by the procedure
	 */
	Object invoke(Object[] parameters) throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException;
}
