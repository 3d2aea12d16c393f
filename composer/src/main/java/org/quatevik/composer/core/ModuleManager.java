package org.quatevik.composer.core;

import org.quatevik.composer.model.Application;

/**
 * The start of a module. Main finds the implementations with java.util.ServiceLoader and lets
 * each register itself before the window system runs.
 */
public interface ModuleManager {
	/**
	 * Main calls it once per module, on the main thread, before the frame is shown.
	 */
	public void register(Application app);
}
