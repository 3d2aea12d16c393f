/*
 * Tests the browser on its own. The first test checks the transferable a dragged object becomes:
 * its id descriptor, fill colour, port cells and copied port types. The second checks that the
 * list follows its repository and that a double click opens the object's editor as a content
 * window.
 */
package org.quatevik.composer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mxgraph.model.mxCell;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;
import org.quatevik.composer.core.ComposerApplication;
import org.quatevik.composer.model.Block;
import org.quatevik.composer.model.DataPort;
import org.quatevik.composer.model.DataType;
import org.quatevik.composer.model.Semiring;
import org.quatevik.composer.model.SimpleVORepository;
import org.quatevik.composer.model.VOEditor;
import org.quatevik.composer.util.VObjectDescriptor;

public class RepositoryBrowserTest {

	@Test
	public void exportedBlockHasADescriptorAndOwnPortsPerDataPort() {
		DataType integer = new DataType("Int");
		integer.setSemiring(new Semiring("S", "parse_S", "print_S"));
		Block block = new Block(null, "b", new DataType("String"), integer, new DataType("Bool"));
		// A null application is enough here, since createBlock never uses it.
		RepositoryBrowser<Block> browser = new RepositoryBrowser<Block>(null, "Blocks", "Blocks", new SimpleVORepository<Block>());

		mxCell cell = (mxCell) browser.createBlock(block).getCells()[0];

		assertEquals("b", ((VObjectDescriptor) cell.getValue()).getId());
		// Block.getColor is cyan, which mxUtils.hexString writes as #00FFFF.
		assertTrue(cell.getStyle().contains("fillColor=#00FFFF"));
		assertFalse(cell.isConnectable());
		// Two inputs and one output give three children: the inputs first in index order, then the
		// output.
		assertEquals(3, cell.getChildCount());
		String[] names = {"in1", "in2", "out"};
		for (int i = 0; i < 3; i++) {
			mxCell port = (mxCell) cell.getChildAt(i);
			DataPort value = (DataPort) port.getValue();
			DataPort original = (i < 2) ? block.getInputPort(i) : block.getOutputPort();
			assertEquals(names[i], value.getName());
			assertEquals(original.getIndex(), value.getIndex());
			assertEquals(original.isInput(), value.isInput());
			assertTrue(port.getGeometry().isRelative());
			// Inputs sit on the top edge (y 0) and the output on the bottom edge (y 1).
			assertEquals((i < 2) ? 0.0 : 1.0, port.getGeometry().getY(), 0.0);
			// Each value is a copy: a different DataPort and DataType object that still equals the
			// original, semiring included.
			assertNotSame(original, value);
			assertNotSame(original.getType(), value.getType());
			assertEquals(original.getType(), value.getType());
			assertEquals(original.getType().getSemiring(), value.getType().getSemiring());
		}
		// With two inputs, their x values are 1/3 and 2/3, so in1 lies left of in2.
		assertTrue(cell.getChildAt(0).getGeometry().getX() < cell.getChildAt(1).getGeometry().getX());
	}

	@Test
	public void listFollowsTheRepositoryAndDoubleClickOpensTheEditor() {
		ComposerApplication app = new ComposerApplication();
		SimpleVORepository<Block> repository = new SimpleVORepository<Block>();
		RepositoryBrowser<Block> browser = new RepositoryBrowser<Block>(app, "Blocks", "Blocks", repository);
		app.registerQuatevikObjectType(Block.class, repository, browser);
		app.registerVOEditor(Block.class, (VOEditor.VOEditorFactory<Block>) (application, object, id) ->
				new VOComplexEditor<Block>(id, object.getId(), null, new JPanel()) {});
		final List<Object> opened = new ArrayList<Object>();
		app.getContentWindowCollection().addListener(ContentWindowCollection.EID_WINDOW_ADDED,
				(event, sender) -> opened.add(event.getArgument(0)));
		Block block = new Block(app, "b", null);
		// The item is added after the browser was built, so the list shows it only through the
		// item-added listener.
		repository.addItem(block);

		assertEquals(1, browser.list.getModel().getSize());
		browser.list.setSelectedIndex(0);
		// A synthetic MOUSE_CLICKED event with click count 2 reaches the list's mouse listener
		// directly, without any visible window.
		browser.list.dispatchEvent(new MouseEvent(browser.list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		assertEquals(1, opened.size());
		// The test factory titles each editor with the object's id, so "b" identifies this block's
		// editor.
		assertEquals("b", ((ContentWindow) opened.get(0)).getTitle());
		assertSame(block, browser.list.getModel().getElementAt(0));
	}
}
