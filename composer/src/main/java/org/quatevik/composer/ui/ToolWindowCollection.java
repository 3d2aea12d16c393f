/*
 * Adds a tool window and then fires WINDOW_ADDED with it as argument 0, after it is already in the
 * list.
 */
package org.quatevik.composer.ui;

import org.quatevik.composer.util.AbstractCollection;
import org.quatevik.composer.util.Event;

public class ToolWindowCollection extends AbstractCollection<ToolWindow> {
	public static final String EID_WINDOW_ADDED = "ToolWindowCollection.WINDOW_ADDED";

	public void addToolWindow(ToolWindow toolWindow) {
		addItem(toolWindow);
		fireEvent(new Event(EID_WINDOW_ADDED, toolWindow));
	}
}
