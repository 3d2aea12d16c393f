package org.quatevik.composer.core;

import java.util.ServiceLoader;

/**
 * Starts the composer: the window system, then every module found on the class path.
 */
public class Main {
	public static void main(String[] args) {
		ComposerApplication app = new ComposerApplication();
		WindowSystem windowSystem = new WindowSystem(app);
		windowSystem.setUp();
		// Modules register before run(), which makes the registered tool windows available.
		for (ModuleManager module : ServiceLoader.load(ModuleManager.class))
			module.register(app);
		// Added after the modules have registered, so it browses the repositories they put in
		// allRepositories.
		app.getToolWindowCollection().addToolWindow(app.defaultRepoBrowserPanel());
		windowSystem.run();
	}
}
