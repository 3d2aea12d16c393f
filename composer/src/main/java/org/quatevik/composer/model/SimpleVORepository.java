/*
 * Keeps items in the inherited list and finds them by a linear scan on id, announcing each
 * addition with an item-added event.
 */
package org.quatevik.composer.model;

import java.util.LinkedList;
import java.util.List;

import org.quatevik.composer.util.AbstractCollection;
import org.quatevik.composer.util.Event;

public class SimpleVORepository<T extends VObject> extends AbstractCollection<T> implements VORepository<T> {

	@Override
	public T getItem(String id) {
		if(id == null) return null;
		// Returns the first item whose id matches, or null when there is no match.
		for (T item : items) {
			if(id.equals(item.getId()))
				return item;
		}
		return null;
	}

	@Override
	public boolean containsItem(String id) {
		if(id == null) return false;
		for (T item : items) {
			if(id.equals(item.getId()))
				return true;
		}
		return false;
	}

	@Override
	public List<T> getItems() {
		// A new list each call, so changes the caller makes to it do not reach the repository.
		return new LinkedList<T>(items);
	}

	@Override
	public void addItem(T item) {
		items.add(item);
		fireEvent(new Event(EID_ITEM_ADDED, this), this);
	}

	
}
