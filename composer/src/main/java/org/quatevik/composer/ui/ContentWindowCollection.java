/*
 * Adds a content window and then fires WINDOW_ADDED with it as argument 0, so listeners find it
 * already in the list.
 */
package org.quatevik.composer.ui;

import org.quatevik.composer.util.AbstractCollection;
import org.quatevik.composer.util.Event;

public class ContentWindowCollection extends AbstractCollection<ContentWindow> {
	public static final String EID_WINDOW_ADDED = "ContentWindowCollection.WINDOW_ADDED";

	public void addContentWindow(ContentWindow contentWindow) {
		addItem(contentWindow);
		fireEvent(new Event(EID_WINDOW_ADDED, contentWindow));
	}
}
