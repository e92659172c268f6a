/*
 * Lets client code run without a server by logging every call it gets, each prefixed with the
 * login id. Open, close and listener registration keep no state, so no event ever reaches a
 * listener. getUcpRequests builds a new dynamic proxy on each call, and its handler logs the
 * method and arguments and returns the default value of the return type.
 */
package de.bravaria.integration.uci.v30.client.transport.logging;

import de.bravaria.integration.uci.v30.client.transport.UcpTransport;
import de.bravaria.integration.uci.v30.client.transport.UcpTransportEvents;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A transport without a server: every request is logged and answered with null, false or zero.
 */
public class LoggingDummyUcpTransport implements UcpTransport {

	private static final Log log = LogFactory.getLog(LoggingDummyUcpTransport.class);

	private final String loginId;

	LoggingDummyUcpTransport(String loginId) {
		this.loginId = loginId;
	}

	@Override
	public void open() {
		log.info(loginId + ": open");
	}

	@Override
	public void close() {
		log.info(loginId + ": close");
	}

	@Override
	public void subscribeUcpTransportEvents(UcpTransportEvents listener) {
		// this transport never fails
	}

	@Override
	public void unsubscribeUcpTransportEvents(UcpTransportEvents listener) {
		// this transport never fails
	}

	@Override
	public <Events> void registerUcpEventListener(Events listener, Class<Events> eventsInterface) {
		log.info(loginId + ": register events " + eventsInterface.getName());
	}

	@Override
	public <Events> void unregisterUcpEventListener(Class<Events> eventsInterface) {
		log.info(loginId + ": unregister events " + eventsInterface.getName());
	}

	@Override
	@SuppressWarnings("unchecked")
	public <Requests> Requests getUcpRequests(final Class<Requests> requestsInterface) {
		Validate.notNull(requestsInterface, "requestsInterface=null");
		return (Requests) Proxy.newProxyInstance(requestsInterface.getClassLoader(), new Class<?>[] {requestsInterface}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				// Object methods are answered without logging, so proxies can sit in collections
				// and be printed.
				if (method.getDeclaringClass() == Object.class) {
					return objectMethod(proxy, method, args);
				}
				log.info(loginId + ": " + requestsInterface.getSimpleName() + "." + method.getName()
						+ (args == null ? "()" : Arrays.deepToString(args)));
				return defaultValue(method.getReturnType());
			}
		});
	}

	private Object objectMethod(Object proxy, Method method, Object[] args) {
		if ("equals".equals(method.getName())) {
			// Identity equality: a proxy equals only itself.
			return proxy == args[0];
		}
		if ("hashCode".equals(method.getName())) {
			return System.identityHashCode(proxy);
		}
		return "LoggingDummyUcpTransport proxy for " + loginId;
	}

	/**
	 * null for objects and void, otherwise the zero of the primitive type (false for boolean).
	 */
	private static Object defaultValue(Class<?> type) {
		// void.class counts as primitive, so it is excluded here, because Array.newInstance would
		// throw for it.
		if (!type.isPrimitive() || type == void.class) {
			return null;
		}
		// A one-element primitive array starts zeroed, and Array.get boxes that element, for
		// example 0 for int or false for boolean. A proxy that returns null for a primitive result
		// would throw a NullPointerException.
		return Array.get(Array.newInstance(type, 1), 0);
	}
}
