package org.quatevik.composer.ui;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A document window, shown by the window system as a tab. Whoever changes the title fires
 * "ContentWindow.WINDOW_TITLE_CHANGED" with the window as argument 0.
 */
public class ContentWindow extends ToolWindow {

	public ContentWindow(String id, String title, Icon icon, JComponent component) {
		super(id, title, icon, component);
	}

	public void setTitle(String title) {
		// Only the field changes. The tab follows only when WINDOW_TITLE_CHANGED is fired, and
		// this setter does not fire it.
		this.title = title;
	}
}
