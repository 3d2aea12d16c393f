/*
 * Base for editors shown as content windows; the edited object is only held, not copied.
 */
package org.quatevik.composer.ui;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.quatevik.composer.model.VOEditor;
import org.quatevik.composer.model.VObject;

/**
 * An editor that is shown as a content window.
 */
public abstract class VOComplexEditor<T extends VObject> extends ContentWindow implements VOEditor<T> {
	/**
	 * Null until edit is called; getObject returns whatever the last edit call set.
	 */
	private T object;

	public VOComplexEditor(String id, String title, Icon icon, JComponent component) {
		super(id, title, icon, component);
	}

	@Override
	public void edit(T object) {
		this.object = object;
	}

	@Override
	public T getObject() {
		return object;
	}
}
