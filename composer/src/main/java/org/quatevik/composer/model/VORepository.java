package org.quatevik.composer.model;

import java.util.List;

import org.quatevik.composer.util.Observable;

/**
 * 
 * Manages a list of Quatevik types and informs
 * observers when changes occur.
 *
 */
public interface VORepository<T extends VObject> extends Observable {
	/**
	 * Event ids that repositories fire. VORepositoryCollection forwards both of them.
	 */
	public static final String EID_ITEM_ADDED = "VORepository.ITEM_ADDED";
	public static final String EID_ITEM_REMOVED = "VORepository.ITEM_REMOVED";

	
	public T getItem(String id);
	public boolean containsItem(String id);
	public List<T> getItems();
}
