package org.quatevik.composer.core;

/**
 * What the core knows of a module: the folder, relative to the working directory, where it keeps
 * its files.
 */
public class ModuleInfo {
	private String modulePath;

	/**
	 * The path is kept as given. Whether the folder exists is not checked.
	 */
	public ModuleInfo(String modulePath) {
		this.modulePath = modulePath;
	}

	public String getModulePath() {
		return modulePath;
	}
}
