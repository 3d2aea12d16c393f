package org.quatevik.composer.model;

import org.quatevik.composer.ui.ContentWindowCollection;
import org.quatevik.composer.ui.RepositoryBrowser;
import org.quatevik.composer.ui.RepositoryPanel;
import org.quatevik.composer.ui.ToolWindowCollection;
import org.quatevik.composer.util.Observable;

/**
 * 
 * Interface that different part of the core can use to
 * communicate.
 *
 */
public interface Application extends Observable {
	/**
	 * Event id used for application shutdown notifications.
	 */
	public static final String EID_APPLICATION_SHUTDOWN = "Application.APPLICATION_SHUTDOWN";

	// collections of windows (actually interface)
	// TODO: remove these?
	public ToolWindowCollection getToolWindowCollection();
	public ContentWindowCollection getContentWindowCollection();
	
	// registering managers and repository browsers for various types of quatevik objects
	// TODO: it might be better to return the registered ones and register things externally
	//       I have no idea if this separating of control will be ever necessary so let's
	//       keep it simple
	public <T extends VObject> void registerQuatevikObjectType(
			Class<T> objectClass,
			VORepository<T> objectManager,
			RepositoryBrowser<T> repositoryBrowser);
	
	// TODO: this mapping is needed by the core -> make Application also implement Map
	//       this would also help generifying the core
	public <T extends VObject> void registerVOEditor(
			Class<? extends T> objectClass,
			VOEditor.VOEditorFactory<T> editorFactory);
	
	/**
	 * Returns the repository registered for the given object class through
	 * registerQuatevikObjectType.
	 */
	public <T extends VObject> VORepository<T> getRepository(Class<? extends T> objectClass);
	
	public void shutDown();

	<T extends VObject> VOEditor<T> createEditor(T object);
	<T extends VObject> VOEditor<T> createEditor(String id);
	
	/**
	 * add a default repository browser for any quatevik object
	 */
	public RepositoryPanel defaultRepoBrowserPanel();
	
	/**
	 * Returns an id string. How unique it is depends on the implementation.
	 */
	public String uniqueId();

	/**
	 * Retrieve quatevik object by id
	 */
	VObject getObject(String id);
	
	public void registerConverter(DataConverter converter);
	/**
	 * canConvert and getConverter look up converters by source and target DataType. DataType
	 * equality compares type names only.
	 */
	public boolean canConvert(DataType from, DataType to);
	public DataConverter getConverter(DataType from, DataType to);

}
