package org.quatevik.composer.ui;

import org.quatevik.composer.model.Application;
import org.quatevik.composer.model.VORepository;
import org.quatevik.composer.model.VObject;

/**
 * The repository browser over the objects of all registered repositories.
 */
public class RepositoryPanel extends RepositoryBrowser<VObject> {

	public RepositoryPanel(Application app, VORepository<VObject> repositories) {
		// This fixed id is the key under which the window system docks the panel.
		super(app, "RepositoryPanel", "All objects", repositories);
	}
}
