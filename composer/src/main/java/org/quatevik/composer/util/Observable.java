package org.quatevik.composer.util;

/**
 * Something that listeners can watch for events with a given id.
 */
public interface Observable {
	/**
	 * eventId is matched to Event.getId by string equality.
	 */
	public void addListener(String eventId, EventListener listener);
}
