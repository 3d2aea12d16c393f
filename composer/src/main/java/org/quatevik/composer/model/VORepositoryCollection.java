/*
 * Joins several repositories into one view that is itself a repository. Lookups and listings walk
 * the members in the order they were added. Item-added and item-removed events from each member
 * are fired again by the collection under the same ids, so a listener on the collection hears
 * about items in any member.
 */
package org.quatevik.composer.model;

import java.util.LinkedList;
import java.util.List;

import org.quatevik.composer.util.AbstractCollection;
import org.quatevik.composer.util.Event;
import org.quatevik.composer.util.EventListener;

public class VORepositoryCollection<T extends VObject> extends AbstractCollection<VORepository<? extends T>> implements VORepository<T> {
	
	public static final String EID_REPOSITORY_ADDED = "VORepositoryCollection.REPOSITORY_ADDED";
	public static final String EID_REPOSITORY_REMOVED = "VORepositoryCollection.REPOSITORY_REMOVED";
	
	public void addRepository(final VORepository<? extends T> repository) {
		super.addItem(repository);
		// forward item events of the contained repository
		repository.addListener(VORepository.EID_ITEM_ADDED, new EventListener() {
			@Override
			public void notify(Event event, Object sender) {
				fireEvent(new Event(VORepository.EID_ITEM_ADDED, event.getArguments()));
			}
		});
		repository.addListener(VORepository.EID_ITEM_REMOVED, new EventListener() {
			@Override
			public void notify(Event event, Object sender) {
				fireEvent(new Event(VORepository.EID_ITEM_REMOVED, event.getArguments()));
			}
		});

		fireEvent(new Event(EID_REPOSITORY_ADDED, repository));
	}
	
	public void removeRepository(VORepository<? extends T> repository) {
		super.removeItem(repository);
		
		fireEvent(new Event(EID_REPOSITORY_REMOVED, repository));
	}
	
	
	@Override
	public T getItem(String id) {
		// The first member that holds the id wins, so if two members share an id, the item from
		// the member added earlier is returned. An unknown id gives null.
		for (VORepository<? extends T> repository : items) {
			if(repository.containsItem(id))
				return repository.getItem(id);
		}
		return null;
	}

	@Override
	public boolean containsItem(String id) {
		for (VORepository<? extends T> repository : items) {
			if(repository.containsItem(id))
				return true;
		}
		return false;
	}

	@Override
	public List<T> getItems() {
		// A new list each call, ordered by member and then by each member's own order.
		List<T> collector = new LinkedList<T>();
		for (VORepository<? extends T> repository : items) {
			collector.addAll(repository.getItems());
		}
		return collector;
	}


}
