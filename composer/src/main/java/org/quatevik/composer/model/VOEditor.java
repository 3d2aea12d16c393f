/*
 * An editor edits one object at a time, and its nested factory builds an editor for an object,
 * given the application and an id.
 */
package org.quatevik.composer.model;

import org.quatevik.composer.util.Observable;

/**
 * Interface for an editor for Quatevik Objects.
 * 
 */
public interface VOEditor<T extends VObject> extends Observable {
	public void edit(T quatevikObject);
	public T getObject();
	public interface VOEditorFactory<T extends VObject> {
		public VOEditor<T> createEditor(Application app, T quatevikObject, String id);
	}
}
