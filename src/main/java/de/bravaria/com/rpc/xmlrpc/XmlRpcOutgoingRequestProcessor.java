/*
 * Turns XML-RPC fault responses into exceptions: throwExceptionOnXmlRpcFault reads the fault, asks
 * resolveThrowableFromXmlRpcFault to rebuild a throwable from a "ClassName: message" fault string,
 * then rethrows it or wraps it in an RpcException chosen by fault code.
 */
package de.bravaria.com.rpc.xmlrpc;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.client.OutgoingRequestProcessorBase;
import de.bravaria.com.rpc.common.RpcTransportToken;

import java.lang.reflect.Constructor;

/**
 * Base for outgoing XML-RPC request processors; turns XML-RPC faults into exceptions.
 *
 * @param <TransportToken> the transport token type
 */
public abstract class XmlRpcOutgoingRequestProcessor<TransportToken extends RpcTransportToken>
		extends OutgoingRequestProcessorBase<TransportToken> {

	private static Throwable resolveThrowableFromXmlRpcFault(String faultMessage, int faultCode) {
		try {
			// For "java.io.IOException: disk full" the name is "java.io.IOException" and the
			// message "disk full"; without a colon the index is -1, substring throws, and the
			// method returns null.
			int index = faultMessage.indexOf(":");
			String name = faultMessage.substring(0, index).trim();
			String message = faultMessage.substring(index + 1).trim();

			Class<?> clazz = null;
			if ("de.vertico.com.xmlrpc.XmlRpcException".equals(name)) {
				clazz = RpcException.class;
			} else {
				// load without initializing; only throwable types may be instantiated
				clazz = Class.forName(name, false, XmlRpcOutgoingRequestProcessor.class.getClassLoader());
				if (!Throwable.class.isAssignableFrom(clazz)) {
					return null;
				}
			}

			Throwable t;
			Constructor<?> c;

			// RpcException is built through its (int, String) constructor so it keeps the fault
			// code; other throwables need a single-String constructor.
			if (RpcException.class.equals(clazz)) {
				c = clazz.getConstructor(new Class[] { Integer.TYPE, String.class });
				t = (Throwable) c.newInstance(new Object[] { Integer.valueOf(faultCode), message });
			} else {
				c = clazz.getConstructor(new Class[] { String.class });
				t = (Throwable) c.newInstance(new Object[] { message });
			}
			// Clears the stack trace so it does not show the stack of the code that built it here.
			t.setStackTrace(new StackTraceElement[0]);
			return t;
		} catch (Exception e) {
		}
		// Reached when the class or constructor is missing or construction fails.
		return null;
	}

	protected static void throwExceptionOnXmlRpcFault(XmlRpcResponse response)
			throws RpcException {
		if (response.isFault()) {
			String message = response.getFaultMessage();
			int code = response.getFaultCode();

			Throwable cause = resolveThrowableFromXmlRpcFault(message, code);
			if (cause != null) {
				// A rebuilt RpcException is thrown as is, without wrapping.
				if ((cause instanceof RpcException)) {
					throw ((RpcException) cause);
				}
				if (code == 1) {
					throw new RpcException(code, "The remote procedure threw an exception during execution",
							cause);
				}
				if (code == 16) {
					throw new RpcException(
							code,
							"The server code prepared a throwable to be thrown on the client",
							cause);
				}
				throw new RpcException(code, "Unexpected Exception transmission from RPC server",
						cause);
			}
			// With no resolvable class, the raw fault string becomes the message.
			throw new RpcException(code, message);
		}
	}

}
