package de.bravaria.com.rpc.common.events;

/**
 * Interface that marks a class as capable of providing an event interface of
 * type {@code EventsInterface}.
 * 
 * @param <EventsInterface> the events callback interface type.
 *
 */
public interface EventsProvider<EventsInterface> {

	/**
	 * Adds {@code listener} to the object for receiving events.
	 * @param listener {@code EventsInterface} the subscriber.
	 */
	void subscribeEvents(EventsInterface listener);
	
	/**
	 * Removes {@code listener} from the object.
	 * @param listener {@code EventsInterface} the subscriber.
	 */
	void unsubscribeEvents(EventsInterface listener);
	
}
