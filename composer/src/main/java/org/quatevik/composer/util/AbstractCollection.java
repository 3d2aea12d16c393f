package org.quatevik.composer.util;

import java.util.LinkedList;
import java.util.List;

/**
 * An observable list of items. Subclasses fire their own events when items change.
 */
public abstract class AbstractCollection<T> extends EventSource {
	protected List<T> items = new LinkedList<T>();

	public void addItem(T item) {
		// No event is fired here. Nulls and duplicates are accepted.
		items.add(item);
	}

	public void removeItem(T item) {
		// Removes only the first equal item.
		items.remove(item);
	}
}
