/*
 * Pairs an id, a title, an optional icon and a Swing component, and is an event source for its
 * listeners. The title is the only field a subclass can change, as ContentWindow.setTitle does.
 */
package org.quatevik.composer.ui;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.quatevik.composer.util.EventSource;

/**
 * A dockable window: the window system docks its component under its id.
 */
public class ToolWindow extends EventSource {
	private String id;
	protected String title;
	private Icon icon;
	private JComponent component;

	public ToolWindow(String id, String title, Icon icon, JComponent component) {
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.component = component;
	}

	public String getId() {return id;}
	public String getTitle() {return title;}
	public Icon getIcon() {return icon;}
	public JComponent getComponent() {return component;}
}
