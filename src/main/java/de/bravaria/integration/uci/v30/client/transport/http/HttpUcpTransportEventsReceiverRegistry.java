package de.bravaria.integration.uci.v30.client.transport.http;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The event listeners of the logins that share one callback server, by events interface. Each
 * events interface has one distributor, which the server calls; it hands each event to the
 * listeners of all logins of that interface. An interface without listeners has no distributor.
 */
class HttpUcpTransportEventsReceiverRegistry {

	private static final Log log = LogFactory.getLog(HttpUcpTransportEventsReceiverRegistry.class);

	private final Map<Class<?>, Receivers<?>> receiversByInterface = new HashMap<Class<?>, Receivers<?>>();

	/**
	 * A login's listener replaces its earlier listener of the same interface.
	 */
	@SuppressWarnings("unchecked")
	synchronized <Events> void addEventsListener(LoginUrlAuthToken authToken, Events listener, Class<Events> eventsInterface) {
		Receivers<Events> receivers = (Receivers<Events>) receiversByInterface.get(eventsInterface);
		if (receivers == null) {
			receivers = new Receivers<Events>(eventsInterface);
			receiversByInterface.put(eventsInterface, receivers);
		}
		receivers.put(authToken, listener);
	}

	@SuppressWarnings("unchecked")
	synchronized <Events> Events getEventsDistributor(Class<Events> eventsInterface) {
		Receivers<Events> receivers = (Receivers<Events>) receiversByInterface.get(eventsInterface);
		return receivers == null ? null : receivers.distributor;
	}

	synchronized <Events> void removeEventsListener(LoginUrlAuthToken authToken, Class<Events> eventsInterface) {
		Receivers<?> receivers = receiversByInterface.get(eventsInterface);
		if (receivers != null && receivers.remove(authToken)) {
			receiversByInterface.remove(eventsInterface);
		}
	}

	/**
	 * @return the events interfaces that have no listeners left
	 */
	synchronized Collection<Class<?>> removeEventsListeners(LoginUrlAuthToken authToken) {
		Collection<Class<?>> unused = new ArrayList<Class<?>>();
		for (Iterator<Map.Entry<Class<?>, Receivers<?>>> i = receiversByInterface.entrySet().iterator(); i.hasNext();) {
			Map.Entry<Class<?>, Receivers<?>> entry = i.next();
			if (entry.getValue().remove(authToken)) {
				i.remove();
				unused.add(entry.getKey());
			}
		}
		return unused;
	}

	/**
	 * The listeners of one events interface and the distributor that hands each event to all of
	 * them. The listeners are distributor proxies themselves, which cannot be compared, so they are
	 * kept by login only.
	 */
	private static class Receivers<Events> implements InvocationHandler {

		private final Map<LoginUrlAuthToken, Events> listeners = new ConcurrentHashMap<LoginUrlAuthToken, Events>();

		private final Events distributor;

		@SuppressWarnings("unchecked")
		Receivers(Class<Events> eventsInterface) {
			distributor = (Events) Proxy.newProxyInstance(eventsInterface.getClassLoader(), new Class<?>[] {eventsInterface}, this);
		}

		void put(LoginUrlAuthToken authToken, Events listener) {
			listeners.put(authToken, listener);
		}

		/**
		 * @return true when no listener is left
		 */
		boolean remove(LoginUrlAuthToken authToken) {
			listeners.remove(authToken);
			return listeners.isEmpty();
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			if (method.getDeclaringClass() == Object.class) {
				if ("equals".equals(method.getName())) {
					return proxy == args[0];
				}
				return "hashCode".equals(method.getName()) ? (Object) System.identityHashCode(proxy) : "events distributor";
			}
			for (Events listener : listeners.values()) {
				try {
					method.invoke(listener, args);
				}
				catch (Exception e) {
					log.warn("Exception while invoking method " + method.getName() + " of event listener.", e);
				}
			}
			return null;
		}
	}
}
