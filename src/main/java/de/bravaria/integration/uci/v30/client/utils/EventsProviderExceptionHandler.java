package de.bravaria.integration.uci.v30.client.utils;

import java.lang.reflect.Method;

/**
 * Allows to handle the occurrence of an {@link Exception} thrown
 * by an event subscriber.
 * @param <EventsInterface> the event callback interface type.
 *
 */
public interface EventsProviderExceptionHandler<EventsInterface> {
	
	/**
	 * Callback method that gets invoked when a listener has thrown an {@link Exception}.
	 * 
	 * @param listener        {@code EventsInterface} the subscriber which caused the exception.
	 * @param eventMethod     the method that was called (a method from {@code EventsInterface}).
	 * @param args            the method parameters.
	 * @param exception       the {@link Exception} thrown by the method call.
	 */
	public void handleException(EventsInterface listener,
			Method eventMethod,
			Object[] args,
			Exception exception);

}
