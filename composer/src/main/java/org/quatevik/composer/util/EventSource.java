package org.quatevik.composer.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps listeners by event id and calls them, in the order they were added, when an event with
 * that id is fired.
 */
public class EventSource implements Observable {
	private Map<String, List<EventListener>> listeners = new HashMap<String, List<EventListener>>();

	@Override
	public void addListener(String eventId, EventListener listener) {
		// A list is created for an id when its first listener arrives. Firing an id with no
		// listeners does nothing.
		if (!listeners.containsKey(eventId))
			listeners.put(eventId, new LinkedList<EventListener>());
		// A listener added twice is called twice.
		listeners.get(eventId).add(listener);
	}

	/**
	 * Fires the event with this source as sender.
	 */
	public void fireEvent(Event event) {
		fireEvent(event, this);
	}

	/**
	 * Listeners run synchronously on the caller's thread. An exception from one stops the rest.
	 */
	public void fireEvent(Event event, Object sender) {
		if (listeners.containsKey(event.getId()))
			// A copy, so a listener may add listeners while the event is handled.
			for (EventListener listener : new LinkedList<EventListener>(listeners.get(event.getId())))
				listener.notify(event, sender);
	}
}
