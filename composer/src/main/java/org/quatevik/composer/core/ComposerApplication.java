/*
 * Central registry that modules fill and that browsers and editors query. Registering an object
 * type files its repository under the class, adds it to the combined collection used by getObject
 * and the default repository panel, and docks its browser through the tool window collection's add
 * event. createEditor calls the editor factory kept for the object's class and passes it a fresh
 * random id. Conversion questions are answered from the registered converters, searched in
 * registration order; two equal types need no converter.
 */
package org.quatevik.composer.core;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.quatevik.composer.model.Application;
import org.quatevik.composer.model.DataConverter;
import org.quatevik.composer.model.DataType;
import org.quatevik.composer.model.VOEditor;
import org.quatevik.composer.model.VORepository;
import org.quatevik.composer.model.VORepositoryCollection;
import org.quatevik.composer.model.VObject;
import org.quatevik.composer.ui.ContentWindowCollection;
import org.quatevik.composer.ui.RepositoryBrowser;
import org.quatevik.composer.ui.RepositoryPanel;
import org.quatevik.composer.ui.ToolWindowCollection;
import org.quatevik.composer.util.Event;
import org.quatevik.composer.util.EventSource;

/**
 * The application the core runs: it keeps the window collections and, per object class, the
 * repository and editor factory that were registered for it; registered browsers become tool windows.
 */
public class ComposerApplication extends EventSource implements Application {
	private ToolWindowCollection toolWindowCollection = new ToolWindowCollection();
	private ContentWindowCollection contentWindowCollection = new ContentWindowCollection();

	/**
	 * Looked up by exact key, so getRepository on a subclass or superclass of a registered class
	 * finds nothing and returns null.
	 */
	private Map<Class<?>, VORepository<?>> repositories = new HashMap<Class<?>, VORepository<?>>();
	private Map<Class<?>, VOEditor.VOEditorFactory<?>> editorFactories = new HashMap<Class<?>, VOEditor.VOEditorFactory<?>>();
	// all registered repositories, through which getObject finds any object
	private VORepositoryCollection<VObject> allRepositories = new VORepositoryCollection<VObject>();
	/**
	 * Kept in registration order; getConverter returns the first match, so a later converter for
	 * the same pair is never reached.
	 */
	private List<DataConverter> converters = new LinkedList<DataConverter>();

	@Override
	public ToolWindowCollection getToolWindowCollection() {
		return toolWindowCollection;
	}

	@Override
	public ContentWindowCollection getContentWindowCollection() {
		return contentWindowCollection;
	}

	@Override
	public <T extends VObject> void registerQuatevikObjectType(Class<T> objectClass,
			VORepository<T> objectManager, RepositoryBrowser<T> repositoryBrowser) {
		repositories.put(objectClass, objectManager);
		allRepositories.addRepository(objectManager);
		// The browser is added last, so a listener of the tool window add event can already reach
		// this repository through getRepository and getObject.
		toolWindowCollection.addToolWindow(repositoryBrowser);
	}

	@Override
	public <T extends VObject> void registerVOEditor(Class<? extends T> objectClass,
			VOEditor.VOEditorFactory<T> editorFactory) {
		editorFactories.put(objectClass, editorFactory);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends VObject> VORepository<T> getRepository(Class<? extends T> objectClass) {
		return (VORepository<T>) repositories.get(objectClass);
	}

	@Override
	public void shutDown() {
		fireEvent(new Event(EID_APPLICATION_SHUTDOWN, this));
	}

	/**
	 * Each editor gets a fresh id, so one object can be opened twice.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends VObject> VOEditor<T> createEditor(T object) {
		// The factory is found by the object's exact runtime class; a factory registered for a
		// superclass is not consulted.
		return ((VOEditor.VOEditorFactory<T>) editorFactories.get(object.getClass())).createEditor(this, object, uniqueId());
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends VObject> VOEditor<T> createEditor(String id) {
		// Resolves the id through every registered repository, then takes the same path as
		// createEditor(T).
		return createEditor((T) getObject(id));
	}

	@Override
	public RepositoryPanel defaultRepoBrowserPanel() {
		return new RepositoryPanel(this, allRepositories);
	}

	/**
	 * Random UUIDs, so ids stay unique across runs.
	 */
	@Override
	public String uniqueId() {
		return UUID.randomUUID().toString();
	}

	@Override
	public VObject getObject(String id) {
		return allRepositories.getItem(id);
	}

	@Override
	public void registerConverter(DataConverter converter) {
		converters.add(converter);
	}

	@Override
	public boolean canConvert(DataType from, DataType to) {
		// Equality comes first; for example two separate DataType("Int") instances count as
		// convertible with no converter registered, as the tests show.
		return from.equals(to) || getConverter(from, to) != null;
	}

	@Override
	public DataConverter getConverter(DataType from, DataType to) {
		for (DataConverter converter : converters) {
			// Both ends must match, so direction matters: an Int-to-String converter does not
			// answer a String-to-Int question.
			if (converter.getFromType().equals(from) && converter.getToType().equals(to))
				return converter;
		}
		return null;
	}
}
