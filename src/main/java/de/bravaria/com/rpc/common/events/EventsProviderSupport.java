/*
 * Lets a caller fire events by calling methods on one proxy of an events interface, which forwards
 * each call to every subscribed listener. Listeners live in a copy-on-write set, so subscribing or
 * unsubscribing while events are being distributed does not disturb the loop in progress, which
 * works on a snapshot. A failing listener does not stop delivery to the others; its exception goes
 * to the optional handler, or is logged as a warning when there is none.
 */
package de.bravaria.com.rpc.common.events;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of the {@link EventsProvider} which supports the distribution
 * of events. It uses a {@link InvocationHandler} to process the events on
 * invocation and distributes the events to all subscribers which are currently
 * subscribed.
 * 
 * @param <EventsInterface>
 *            Interface to be implemented by a events provider.
 * 
 */
public class EventsProviderSupport<EventsInterface> implements EventsProvider<EventsInterface> {
	private final Log log;
	/**
	 * Adding an equal listener twice keeps only one entry, and iteration follows insertion order.
	 */
	private final Set<EventsInterface> listeners = new CopyOnWriteArraySet<EventsInterface>();
	private final EventsInterface distributor;
	private final EventsProviderExceptionHandler<EventsInterface> exceptionHandler;
	private final Class<EventsInterface> eventsInterface;

	public EventsProviderSupport(Class<EventsInterface> eventsInterface) {
		this(eventsInterface, null, null);
	}

	public EventsProviderSupport(Class<EventsInterface> eventsInterface, Log log) {
		this(eventsInterface, null, log);
	}

	public EventsProviderSupport(Class<EventsInterface> eventsInterface,
			EventsProviderExceptionHandler<EventsInterface> exceptionHandler) {
		this(eventsInterface, exceptionHandler, null);
	}

	public EventsProviderSupport(Class<EventsInterface> eventsInterface,
			EventsProviderExceptionHandler<EventsInterface> exceptionHandler, Log log) {
		this.eventsInterface = eventsInterface;
		// createInvocationHandler is called inside the constructor, so a subclass override runs
		// before the subclass's own fields are assigned.
		this.distributor = createProxy(eventsInterface, createInvocationHandler());
		this.exceptionHandler = exceptionHandler;
		if (log == null) {
			// Without a given log, the logger is named after the events interface.
			this.log = LogFactory.getLog(eventsInterface);
		} else {
			this.log = log;
		}
	}

	public EventsInterface getEventsDistributor() {
		return distributor;
	}

	@Override
	public void subscribeEvents(EventsInterface listener) {
		// A null listener is rejected with a NullPointerException from Validate.notNull.
		Validate.notNull(listener, "listener=null");
		listeners.add(listener);
	}

	@Override
	public void unsubscribeEvents(EventsInterface listener) {
		Validate.notNull(listener, "listener=null");
		listeners.remove(listener);
	}

	public void unsubscribeAll() {
		listeners.clear();
	}

	protected InvocationHandler createInvocationHandler() {
		return new EventsInvocationHandler();
	}

	protected static <Interface> Interface createProxy(Class<Interface> interfaceClass,
			InvocationHandler invocationHandler) {
		Validate.notNull(interfaceClass, "eventsInterface=null");
		Validate.isTrue(interfaceClass.isInterface(), interfaceClass.getName() + " is not an interface");
		ClassLoader classLoader = interfaceClass.getClassLoader();
		// An interface loaded by the bootstrap loader reports a null class loader, so the current
		// thread's context loader is used instead.
		if (classLoader == null) {
			classLoader = Thread.currentThread().getContextClassLoader();
		}
		return interfaceClass.cast(Proxy.newProxyInstance(classLoader, new Class[] { interfaceClass }, invocationHandler));
	}

	public boolean hasSubscribers() {
		return !listeners.isEmpty();
	}

	protected class EventsInvocationHandler implements InvocationHandler {

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// equals and hashCode called on the proxy are answered here by identity instead of
			// being broadcast to the listeners.
			if (method.getDeclaringClass() == Object.class) {
				if ("equals".equals(method.getName())) {
					return proxy == args[0];
				}
				if ("hashCode".equals(method.getName())) {
					return System.identityHashCode(proxy);
				}
			}
			sendEvents(method, args);
			// The proxy always returns null. An event method with a primitive return type would
			// make the proxy call throw NullPointerException. hashCode and equals called on the
			// proxy use its identity.
			return null;
		}

		protected void sendEvents(Method method, Object[] args) {
			log.trace("Distributing event " + method.getName() + " to subscribers. (A)");
			for (EventsInterface listener : listeners) {
				try {
					// Reflection wraps an exception thrown by a listener in an
					// InvocationTargetException, so the handler or the log receives that wrapper
					// with the original exception as its cause.
					method.invoke(listener, args);
				} catch (Exception e) {
					if (exceptionHandler != null) {
						exceptionHandler.handleException(listener, method, args, e);
					} else {
						log.warn("Exception while invoking method " + method.getName() + " of event subscriber.", e);
					}
				}
			}
		}

	}

	public Class<EventsInterface> getEventsInterface() {
		return eventsInterface;
	}

}
