package de.bravaria.integration.uci.v30.client.utils;

import de.bravaria.com.rpc.common.events.EventsProvider;
import de.bravaria.com.rpc.common.events.EventsProviderExceptionHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements {@link EventsProvider} by distributing the events invoked on a
 * proxy of the events interface to all subscribed listeners.
 * 
 * @param <EventsInterface> the events interface that listeners can implement
 * 
 * 
 */
public class EventsProviderSupport<EventsInterface> implements
    EventsProvider<EventsInterface> {

  /** The logger for this class */
  private final Log log;

  /** The registered event listeners */
  private final Set<EventsInterface> listeners =
      new CopyOnWriteArraySet<EventsInterface>();

  /**
   * Event distributor proxy, implementing the events interface. Delegates the
   * events to {@link #listeners}.
   */
  private final EventsInterface distributor;

  /**
   * Optional; when null, listener failures are logged as warnings instead.
   */
  private final EventsProviderExceptionHandler<EventsInterface> exceptionHandler;

  private final Class<EventsInterface> eventsInterface;

  /**
   * Instantiates a new events provider support.
   * 
   * @param eventsInterface the {@link Class} object representing the
   *          specification this object provides events for
   */
  public EventsProviderSupport(Class<EventsInterface> eventsInterface) {
    this(eventsInterface, null, null);
  }

  /**
   * Instantiates a new events provider support.
   * 
   * @param eventsInterface the {@link Class} object representing the
   *          specification this object provides events for
   * @param log the logger
   */
  public EventsProviderSupport(
      Class<EventsInterface> eventsInterface,
      Log log) {
    this(eventsInterface, null, log);
  }

  /**
   * Instantiates a new events provider support, register an optional exception
   * handler.
   * 
   * @param eventsInterface {@link Class} representing the specification this
   *          object provides events for
   * @param exceptionHandler the exception handler
   */
  public EventsProviderSupport(
      Class<EventsInterface> eventsInterface,
      EventsProviderExceptionHandler<EventsInterface> exceptionHandler) {
    this(eventsInterface, exceptionHandler, null);
  }

  /**
   * Instantiates a new events provider support, register an optional exception
   * handler.
   * 
   * @param eventsInterface {@link Class} representing the specification this
   *          object provides events for
   * @param exceptionHandler the exception handler
   * @param log the logger
   */
  public EventsProviderSupport(
      Class<EventsInterface> eventsInterface,
      EventsProviderExceptionHandler<EventsInterface> exceptionHandler,
      Log log) {
    this.eventsInterface = eventsInterface;
    // createInvocationHandler is called from the constructor, so an override runs before subclass
    // fields are set. log is assigned afterwards; the handler reads it only when an event is sent.
    this.distributor =
        createProxy(eventsInterface, createInvocationHandler());
    this.exceptionHandler = exceptionHandler;
    if (log == null) {
      // Without a given logger the log category is the events interface, not this class.
      this.log = LogFactory.getLog(eventsInterface);
    } else {
      this.log = log;
    }
  }

  /**
   * Gets the proxy that distributes events to all subscribers.
   * 
   * @return the events distributor
   */
  public EventsInterface getEventsDistributor() {
    return distributor;
  }

  /**
   * Subscribes a listener.
   * 
   * @param listener the listener
   */
  public void subscribeEvents(EventsInterface listener) {
    Validate.notNull(listener, "listener=null");
    // The set ignores a second subscription of an equal listener, so each event reaches it once.
    listeners.add(listener);
  }

  /**
   * Unsubscribes a listener.
   * 
   * @param listener the listener
   */
  public void unsubscribeEvents(EventsInterface listener) {
    Validate.notNull(listener, "listener=null");
    // Removing a listener that is not subscribed does nothing.
    listeners.remove(listener);
  }

  /**
   * Unsubscribes all listeners.
   */
  public void unsubscribeAll() {
    listeners.clear();
  }

  /**
   * Creates the invocation handler use for event delivery, if you use this
   * {@link EventsProviderSupport} as events provider for a some events
   * interface.
   * 
   * @return the invocation handler
   */
  protected InvocationHandler createInvocationHandler() {
    return new EventsInvocationHandler();
  }

  /**
   * Creates the proxy implementing the events interface using the specified
   * invocation handler.
   * 
   * @param <Interface> the generic type of the interface
   * @param interfaceClass the interface class to proxy
   * @param invocationHandler the invocation handler
   * @return the interface proxy
   */
  @SuppressWarnings("unchecked")
  protected static <Interface> Interface createProxy(
      Class<Interface> interfaceClass,
      InvocationHandler invocationHandler) {
    Validate.notNull(interfaceClass, "eventsInterface=null");
    // Proxy.newProxyInstance accepts only interfaces, so a class fails here with
    // IllegalArgumentException.
    Validate.isTrue(
      interfaceClass.isInterface(),
      interfaceClass.getName() + " is not an interface");
    ClassLoader classLoader = interfaceClass.getClassLoader();
    // Interfaces loaded by the bootstrap loader report a null class loader.
    if (classLoader == null) {
      classLoader = Thread.currentThread().getContextClassLoader();
    }
    return (Interface) Proxy.newProxyInstance(
      classLoader,
      new Class<?>[] {interfaceClass},
      invocationHandler);
  }

  /**
   * Whether this {@link EventsProviderSupport} instance has subscribers or not.
   * 
   * <p>
   * Can be used for deciding to for event sending.
   * </p>
   * 
   * @return true, if there is at least one subscriber subscribed
   */
  public boolean hasSubscribers() {
    return !listeners.isEmpty();
  }

  /**
   * Invocation handler implementation for {@link EventsProviderSupport}.
   */
  protected class EventsInvocationHandler implements InvocationHandler {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
        throws Throwable {
      if (method.getDeclaringClass() == Object.class) {
        if ("equals".equals(method.getName())) {
          return proxy == args[0];
        }
        if ("hashCode".equals(method.getName())) {
          return System.identityHashCode(proxy);
        }
      }
      sendEvents(method, args);
      // The proxy always returns null, so events methods should return void; with a primitive
      // return type the proxy call throws NullPointerException. hashCode and equals called on the
      // proxy use its identity; toString called on the proxy also arrives here.
      return null;
    }

    /**
     * Sends the events.
     * 
     * @param method the method
     * @param args the args
     */
    protected void sendEvents(Method method, Object[] args) {
      log.trace("Distributing event " + method.getName() + " to subscribers." +
          " (C)");
      // Iterates a snapshot, so listeners may subscribe or unsubscribe during delivery, even from
      // a callback; changes apply from the next event.
      for (EventsInterface listener : listeners) {
        try {
          // Listener exceptions arrive wrapped in InvocationTargetException and are passed on in
          // that form; one failing listener does not stop delivery to the others.
          method.invoke(listener, args);
        } catch (Exception e) {
          if (exceptionHandler != null) {
            exceptionHandler.handleException(listener, method, args, e);
          } else {
            log.warn("Exception while invoking method "
                + method.getName() + " of event subscriber.", e);
          }
        }
      }
    }
  }

  /**
   * Gets the events interface.
   * 
   * @return the events interface
   */
  public Class<EventsInterface> getEventsInterface() {
    return eventsInterface;
  }

}
