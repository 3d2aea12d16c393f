package org.quatevik.composer.util;

/**
 * Receives the events it was added for, with the object that fired them.
 */
public interface EventListener {
	/**
	 * sender is whatever was passed to fireEvent, which may differ from the event's arguments.
	 * SimpleVORepository, for example, passes itself.
	 */
	public void notify(Event event, Object sender);
}
