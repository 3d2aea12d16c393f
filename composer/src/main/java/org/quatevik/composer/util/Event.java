package org.quatevik.composer.util;

/**
 * An event id with its arguments. An Object[] given as the arguments becomes the argument list.
 */
public class Event {
	private String id;
	private Object[] arguments;

	public Event(String id, Object... arguments) {
		this.id = id;
		// The varargs array is kept as passed.
		this.arguments = arguments;
	}

	public String getId() {return id;}
	public Object[] getArguments() {return arguments;}
	/**
	 * Throws ArrayIndexOutOfBoundsException when i is past the arguments given.
	 */
	public Object getArgument(int i) {return arguments[i];}
}
