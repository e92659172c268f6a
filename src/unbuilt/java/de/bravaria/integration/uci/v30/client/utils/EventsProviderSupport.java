package de.bravaria.integration.uci.v30.client.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Main utility class for using events in the BRAVARIA UCI.
 * <p>
 * This class provides a proxy to notify all registered subscribers that call to
 * the described event signatures occurred.
 * 
 * <p>
 * The key is the event-object interface: An interface ({@code EventsInterface})
 * must be provided, which in turn defines methods to be invoked on
 * subscribers.
 * </p>
 *
 * <p>
 * Subscribers implement the event callback interface {@code EventsInterface}
 * and register with an instance of this class to receive the events.
 * </p>
 * 
 * @param <EventsInterface>
 *            See {@link #createProxy(Class, InvocationHandler)}.
 * 
 *
 */
public class EventsProviderSupport<EventsInterface>
		implements de.bravaria.com.rpc.common.events.EventsProvider<EventsInterface> {

	/** The log. */
	private final Logger log;

	/** The listeners. */
	private final Set<EventsInterface> listeners = new CopyOnWriteArraySet<EventsInterface>();

	/** The distributor. */
	private final EventsInterface distributor;

	/** The exception handler. */
	private final de.bravaria.com.rpc.common.events.EventsProviderExceptionHandler<EventsInterface> exceptionHandler;

	/** The events interface. */
	private final Class<EventsInterface> eventsInterface;

	/**
	 * Instantiates a new events provider support.
	 * 
	 * @param eventsInterface
	 *            {@link #createProxy(Class, InvocationHandler)}.
	 */
	public EventsProviderSupport(Class<EventsInterface> eventsInterface) {
		this(eventsInterface, null, null);
	}

	/**
	 * Instantiates a new events provider support.
	 * 
	 * @param eventsInterface
	 *            {@link #createProxy(Class, InvocationHandler)}.
	 * @param log
	 *            the log
	 */
	public EventsProviderSupport(Class<EventsInterface> eventsInterface, Logger log) {
		this(eventsInterface, null, log);
	}

	/**
	 * Instantiates a new events provider support.
	 * 
	 * @param eventsInterface
	 *            See {@link #createProxy(Class, InvocationHandler)}.
	 * @param exceptionHandler
	 *            Invoked when an exception occurs when calling an event on a
	 *            subscriber.
	 */
	public EventsProviderSupport(Class<EventsInterface> eventsInterface,
			de.bravaria.com.rpc.common.events.EventsProviderExceptionHandler<EventsInterface> exceptionHandler) {
		this(eventsInterface, exceptionHandler, null);
	}

	/**
	 * Instantiates a new events provider support.
	 * 
	 * @param eventsInterface
	 *            {@link #createProxy(Class, InvocationHandler)}.
	 * @param exceptionHandler
	 *            the exception handler
	 * @param log
	 *            the log
	 */
	public EventsProviderSupport(Class<EventsInterface> eventsInterface,
			de.bravaria.com.rpc.common.events.EventsProviderExceptionHandler<EventsInterface> exceptionHandler,
			Logger log) {
		// Init the distributor class
		this.eventsInterface = eventsInterface;
		// The handler is created during construction, so an overriding createInvocationHandler
		// runs before subclass fields are set. The handler reads exceptionHandler and log only
		// when an event fires, so assigning them afterwards is fine.
		this.distributor = createProxy(eventsInterface, createInvocationHandler());
		this.exceptionHandler = exceptionHandler;
		if (log == null) {
			// The default logger is named after the events interface.
			this.log = LogManager.getLogger(eventsInterface);
		} else {
			this.log = log;
		}
	}

	/**
	 * Used to notify the subscribers (i.e., to which actions the subscribers
	 * should react).
	 * 
	 * @return {@code EventsInterface} the proxy for firing events to all
	 *         subscribers.
	 */
	public EventsInterface getEventsDistributor() {
		return distributor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.bravaria.com.rpc.common.events.EventsProvider#subscribeEvents(java.lang.
	 * Object)
	 */
	@Override
	public void subscribeEvents(EventsInterface listener) {
		Validate.notNull(listener, "listener=null");
		// Set semantics: subscribing an equal listener again has no effect, so each listener gets
		// one call per event. The copy-on-write set lets listeners change while an event is being
		// distributed.
		listeners.add(listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.bravaria.com.rpc.common.events.EventsProvider#unsubscribeEvents(java.lang
	 * .Object)
	 */
	@Override
	public void unsubscribeEvents(EventsInterface listener) {
		Validate.notNull(listener, "listener=null");
		// Removing a listener that was never subscribed does nothing.
		listeners.remove(listener);
	}

	/**
	 * Unsubscribes all registered subscribers
	 */
	public void unsubscribeAll() {
		listeners.clear();
	}

	/**
	 * Override to provide custom {@link InvocationHandler} that, for instance,
	 * uses {@link java.util.concurrent.Executor} to distribute the event.
	 * 
	 * @return {@link InvocationHandler}
	 */
	protected InvocationHandler createInvocationHandler() {
		// Standard invocation handler: Simply call method on all subscribers
		return new EventsInvocationHandler();
	}

	/**
	 * Creates a proxy implementing the interface provided.
	 * 
	 * @param <Interface>
	 *            the type of the target interface.
	 * @param eventsInterface
	 *            the interface that is to be implemented by the proxy. {@code
	 *            eventsInterface} must denote an interface.
	 * @param invocationHandler
	 *            the handler to invoke.
	 * @return the proxy.
	 */
	protected static <Interface> Interface createProxy(Class<Interface> eventsInterface,
			InvocationHandler invocationHandler) {
		Validate.notNull(eventsInterface, "eventsInterface=null");
		// Proxies can only implement interfaces, and failing here gives a clearer message than
		// Proxy.newProxyInstance would.
		Validate.isTrue(eventsInterface.isInterface(), eventsInterface.getName()
				+ " is not an interface");
		ClassLoader classLoader = eventsInterface.getClassLoader();
		// A null loader means the bootstrap loader defined the interface, so the thread's context
		// loader is used instead.
		if (classLoader == null) {
			classLoader = Thread.currentThread().getContextClassLoader();
		}
		@SuppressWarnings("unchecked")
		Interface proxy = (Interface) Proxy.newProxyInstance(classLoader,
				new Class[] { eventsInterface }, invocationHandler);
		return proxy;
	}

	/**
	 * A simple invocation handler that calls the method on all subscribers.
	 */
	protected class EventsInvocationHandler implements InvocationHandler {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object,
		 * java.lang.reflect.Method, java.lang.Object[])
		 */
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Every proxy call returns null and the subscribers' results are discarded, so event
			// methods are meant to return void. hashCode and equals called on the proxy use its
			// identity.
			if (method.getDeclaringClass() == Object.class) {
				if ("equals".equals(method.getName())) {
					return proxy == args[0];
				}
				if ("hashCode".equals(method.getName())) {
					return System.identityHashCode(proxy);
				}
			}
			sendEvents(method, args);
			// The return value is always null
			return null;
		}

		/**
		 * Sends events.
		 * 
		 * @param method
		 *            the method
		 * @param args
		 *            the args
		 */
		protected void sendEvents(Method method, Object[] args) {
			log.trace("Distributing event " + method.getName() + " to subscribers. (C)");
			// Iterates a snapshot, so subscribers added or removed during this loop take effect
			// with the next event.
			for (EventsInterface listener : listeners) {
				try {
					// A listener's own exception arrives wrapped in InvocationTargetException.
					// Catching it here keeps one failing listener from stopping the rest.
					method.invoke(listener, args);
				} catch (Exception e) {
					if (exceptionHandler != null) {
						// An exception thrown by the handler itself is not caught. It ends
						// distribution and reaches the caller of the proxy method.
						exceptionHandler.handleException(listener, method, args, e);
					} else {
						log.warn("Exception while invoking method " + method.getName()
								+ " of event subscriber.", e);
					}
				}
			}
		}
	}

	/**
	 * Returns the events interface.
	 * 
	 * @return the events interface
	 */
	public Class<EventsInterface> getEventsInterface() {
		return eventsInterface;
	}

	/**
	 * Did somebody subscribed?
	 * 
	 * @return true, if successful
	 */
	public boolean hasSubscribers() {
		// This is a snapshot only, and the set may change right after.
		return !listeners.isEmpty();
	}

}
