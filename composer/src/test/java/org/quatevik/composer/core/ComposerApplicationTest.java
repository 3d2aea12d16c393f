/*
 * Tests the registry through its public calls. It registers a type with its repository, browser
 * and editor factory, then reaches the repository, objects and editors by class, by object and by
 * id. It also checks the conversion rules for equal, registered and reversed type pairs.
 */
package org.quatevik.composer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;
import org.quatevik.composer.model.Block;
import org.quatevik.composer.model.DataConverter;
import org.quatevik.composer.model.DataType;
import org.quatevik.composer.model.SimpleVORepository;
import org.quatevik.composer.model.VOEditor;
import org.quatevik.composer.ui.RepositoryBrowser;
import org.quatevik.composer.ui.ToolWindowCollection;
import org.quatevik.composer.ui.VOComplexEditor;

public class ComposerApplicationTest {

	@Test
	public void registeredTypeIsFoundAndEditedThroughItsFactory() {
		ComposerApplication app = new ComposerApplication();
		final List<Object> toolWindows = new ArrayList<Object>();
		// Records the argument of every tool window event, to show that registering the type
		// docked exactly its browser.
		app.getToolWindowCollection().addListener(ToolWindowCollection.EID_WINDOW_ADDED,
				(event, sender) -> toolWindows.add(event.getArgument(0)));
		SimpleVORepository<Block> repository = new SimpleVORepository<Block>();
		RepositoryBrowser<Block> browser = new RepositoryBrowser<Block>(app, "Blocks", "Blocks", repository);
		app.registerQuatevikObjectType(Block.class, repository, browser);
		final List<String> editorIds = new ArrayList<String>();
		// The factory records each id it receives, so the test can check that two editors of one
		// object got different ids.
		app.registerVOEditor(Block.class, (VOEditor.VOEditorFactory<Block>) (application, object, id) -> {
			editorIds.add(id);
			VOComplexEditor<Block> editor = new VOComplexEditor<Block>(id, "Block", null, new JPanel()) {};
			editor.edit(object);
			return editor;
		});
		Block block = new Block(app, "b", null);
		// Added after registration, so getObject reaches it through the combined collection that
		// already holds this repository.
		repository.addItem(block);

		assertSame(repository, app.getRepository(Block.class));
		assertEquals(List.of(browser), toolWindows);
		assertSame(block, app.getObject("b"));
		assertSame(block, app.createEditor(block).getObject());
		// Goes by id: getObject("b") finds the block, then the same factory builds the editor.
		assertSame(block, app.<Block>createEditor("b").getObject());
		assertNotEquals(editorIds.get(0), editorIds.get(1));
	}

	@Test
	public void equalTypesConvertWithoutConverterOthersOnlyThroughARegisteredOne() {
		ComposerApplication app = new ComposerApplication();
		DataType integer = new DataType("Int");
		DataType string = new DataType("String");

		assertTrue(app.canConvert(integer, new DataType("Int")));
		// Equal types need no converter, so getConverter still returns null for them; only
		// canConvert treats them as convertible.
		assertNull(app.getConverter(integer, integer));
		assertFalse(app.canConvert(integer, string));

		DataConverter converter = new DataConverter("show", integer, string);
		app.registerConverter(converter);
		assertTrue(app.canConvert(integer, string));
		assertSame(converter, app.getConverter(new DataType("Int"), new DataType("String")));
		// The Int-to-String converter does not serve the reverse direction.
		assertFalse(app.canConvert(string, integer));
	}
}
