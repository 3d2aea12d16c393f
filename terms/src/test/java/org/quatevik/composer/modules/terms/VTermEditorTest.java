/*
 * Drives the term editor end to end on the graph a term owns. setUp loads every ModuleManager,
 * takes the term the terms module added, opens its editor, and finds the graph component and the
 * warnings label inside it. The helpers insert blocks the way a drop does, find ports by name, and
 * connect ports only when getEdgeValidationError allows it. They also press Delete through the
 * component's key listeners and click editor buttons while answering their dialogs. The tests
 * cover edge rules, semiring flow, code order, XML, autosave, deletion, renaming, double clicks
 * and exports.
 */
package org.quatevik.composer.modules.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;
import org.quatevik.composer.core.ComposerApplication;
import org.quatevik.composer.core.ModuleManager;
import org.quatevik.composer.model.Block;
import org.quatevik.composer.model.DataConverter;
import org.quatevik.composer.model.DataPort;
import org.quatevik.composer.model.DataType;
import org.quatevik.composer.model.Semiring;
import org.quatevik.composer.model.SimpleVORepository;
import org.quatevik.composer.model.VOEditor;
import org.quatevik.composer.ui.ContentWindow;
import org.quatevik.composer.ui.ContentWindowCollection;
import org.quatevik.composer.ui.RepositoryBrowser;
import org.quatevik.composer.ui.VOComplexEditor;

/**
 * The term editor as the program joins it: the module registered through ServiceLoader, blocks
 * dropped from a browser, edges checked as the connection handler checks them.
 */
public class VTermEditorTest {
	/**
	 * Static and shared by all tests; a test that needs a semiring builds a fresh type with type()
	 * instead of setting one on these.
	 */
	private static final DataType INT = new DataType("Int");
	private static final DataType STRING = new DataType("String");
	private static final Semiring A = new Semiring("A", "parse_A", "print_A");
	private static final Semiring B = new Semiring("B", "parse_B", "print_B");

	private ComposerApplication app;
	/**
	 * A separate repository for test blocks, registered next to the terms module's own, and new
	 * for each test instance.
	 */
	private SimpleVORepository<Block> blocks = new SimpleVORepository<Block>();
	private RepositoryBrowser<Block> browser;
	private List<Object> opened = new ArrayList<Object>();
	private VTerm term;
	private VTermEditor editor;
	private mxGraph graph;
	private mxGraphComponent graphComponent;
	private JLabel warnings;

	@Before
	public void setUp() {
		app = new ComposerApplication();
		// Loads modules as Main does, so the terms module registers VTerm and adds its term before
		// the Block type is registered.
		for (ModuleManager module : ServiceLoader.load(ModuleManager.class))
			module.register(app);
		browser = new RepositoryBrowser<Block>(app, "Blocks", "Blocks", blocks);
		app.registerQuatevikObjectType(Block.class, blocks, browser);
		app.registerVOEditor(Block.class, (VOEditor.VOEditorFactory<Block>) (application, object, id) ->
				new VOComplexEditor<Block>(id, object.getId(), null, new JPanel()) {});
		app.getContentWindowCollection().addListener(ContentWindowCollection.EID_WINDOW_ADDED,
				(event, sender) -> opened.add(event.getArgument(0)));
		// The one term the terms module's register call added.
		term = app.getRepository(VTerm.class).getItems().get(0);
		editor = (VTermEditor) app.createEditor(term);
		graph = term.getGraph();
		// The first mxGraphComponent in the editor's component tree, found depth first.
		graphComponent = find(editor.getComponent(), mxGraphComponent.class, c -> true);
		// The label is found by its initial text, so this lookup must run before anything changes
		// the graph.
		warnings = find(editor.getComponent(), JLabel.class, l -> "No problems found.".equals(l.getText()));
	}

	private Object insert(Block block) {
		blocks.addItem(block);
		// Imports the same transferable a drag from the browser makes. The block is added to the
		// test repository first, so getObject can resolve the id its descriptor holds.
		assertTrue(graphComponent.getTransferHandler().importData(graphComponent, browser.createBlock(block)));
		Object[] cells = graph.getChildVertices(graph.getDefaultParent());
		// The block just dropped is the last top-level vertex.
		return cells[cells.length - 1];
	}

	private Object port(Object block, String name) {
		// Ports are matched by their DataPort name, which Block sets to in1, in2, ... or out.
		for (Object port : graph.getChildVertices(block))
			if (((DataPort) graph.getModel().getValue(port)).getName().equals(name))
				return port;
		return null;
	}

	private Semiring semiring(Object block, String name) {
		return ((DataPort) graph.getModel().getValue(port(block, name))).getType().getSemiring();
	}

	/** Inserts the edge when the graph accepts it, and returns the refusal otherwise. */
	private String connect(Object source, Object target) {
		// Asks the graph, with no edge yet, whether source and target may be joined; the result is
		// the refusal text, or null when the edge is allowed.
		String error = graph.getEdgeValidationError(null, source, target);
		if (error == null)
			graph.insertEdge(graph.getDefaultParent(), null, null, source, target);
		return error;
	}

	private void pressDelete(Object cell) {
		graph.setSelectionCell(cell);
		KeyEvent event = new KeyEvent(graphComponent, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
		// Calls keyReleased on each listener directly, so delete handling runs without focus or a
		// visible window.
		for (KeyListener listener : graphComponent.getKeyListeners())
			listener.keyReleased(event);
	}

	/** Clicks an editor button and answers its dialogs; returns the messages they showed. */
	private List<String> click(String text, File saveAs) throws Exception {
		JButton button = find(editor.getComponent(), JButton.class, b -> text.equals(b.getText()));
		List<String> messages = new ArrayList<String>();
		// doClick runs on its own thread because the modal dialogs it opens block until answered;
		// meanwhile the loop answers them on the event dispatch thread.
		Thread clicker = new Thread(button::doClick);
		clicker.start();
		while (clicker.isAlive()) {
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows()) {
					// Only dialogs that are showing are handled; hidden ones left from earlier
					// clicks are skipped.
					if (!(window instanceof JDialog) || !window.isShowing())
						continue;
					JOptionPane pane = find((JDialog) window, JOptionPane.class, p -> true);
					JFileChooser chooser = find((JDialog) window, JFileChooser.class, c -> true);
					if (pane != null) {
						messages.add(String.valueOf(pane.getMessage()));
						// Records the message, then setting the value closes the dialog as if OK
						// had been pressed.
						pane.setValue(JOptionPane.OK_OPTION);
					} else if (chooser != null) {
						chooser.setSelectedFile(saveAs);
						chooser.approveSelection();
					}
				}
			});
			// Waits up to 100 ms per round, so open dialogs are checked again until the click
			// handler returns.
			clicker.join(100);
		}
		return messages;
	}

	private static <T> T find(Container container, Class<T> type, Predicate<T> test) {
		for (Component child : container.getComponents()) {
			// A match is returned before its siblings are searched, so the first match in
			// depth-first component order wins.
			if (type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);
			T found = (child instanceof Container) ? find((Container) child, type, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static DataType type(String name, Semiring semiring) {
		DataType type = new DataType(name);
		type.setSemiring(semiring);
		return type;
	}

	@Test
	public void moduleAddsATermThatOpensInItsEditor() {
		// The module added exactly one term.
		assertEquals(1, app.getRepository(VTerm.class).getItems().size());
		assertTrue(editor.getTitle().endsWith(term.getId()));
		assertSame(term, editor.getObject());
	}

	@Test
	public void edgesJoinOneOutputToEachInputOfConvertibleTypeWithoutLoops() {
		// Only Int to String for now; String to Int is registered later to show that the loop
		// check comes after the type check.
		app.registerConverter(new DataConverter("show", INT, STRING));
		Object a = insert(new Block(app, "a", INT));
		Object x = insert(new Block(app, "x", INT, INT, INT));
		Object s = insert(new Block(app, "s", STRING, STRING));

		assertEquals("You cannot feed data into an output.\n", connect(port(a, "out"), port(x, "out")));
		// Both refusals are joined, each ending in a newline: the source is an input, and both
		// ends are inputs.
		assertEquals("You cannot pull data out of an input.\nYou cannot connect two inputs.\n", connect(port(x, "in1"), port(s, "in1")));
		assertNull(connect(port(a, "out"), port(x, "in1")));
		// The edge's tooltip is the name of the type it carries.
		assertEquals("Int", graph.getToolTipForCell(graph.getEdges(port(a, "out"))[0]));
		// The same pair again is refused, because in1 already has a source.
		assertEquals("You cannot feed data from multiple sources into a single input.\n", connect(port(a, "out"), port(x, "in1")));
		// An Int output may feed a String input through the show converter.
		assertNull(connect(port(x, "out"), port(s, "in1")));
		assertEquals("Cannot convert from String to Int.", connect(port(s, "out"), port(x, "in2")));
		app.registerConverter(new DataConverter("read", STRING, INT));
		// With a String-to-Int converter registered, the same edge now fails on the loop check
		// instead, since x already feeds s.
		assertEquals("Loops are not allowed", connect(port(s, "out"), port(x, "in2")));
		// A block feeding itself counts as a loop too.
		assertEquals("Loops are not allowed", connect(port(x, "out"), port(x, "in2")));
	}

	@Test
	public void semiringsFlowDownstreamAndConflictsShowUntilResolved() throws Exception {
		Object sa = insert(new Block(app, "sa", type("Int", A)));
		Object sb = insert(new Block(app, "sb", type("Int", B)));
		// Only in1 and in3 get semiring sources; in2 stays unknown.
		Object c = insert(new Block(app, "c", INT, INT, INT, INT));
		Object d = insert(new Block(app, "d", INT, INT));
		connect(port(c, "out"), port(d, "in1"));
		connect(port(sa, "out"), port(c, "in1"));
		// The semiring A from sa's output reaches d's output through c.
		assertEquals(A, semiring(d, "out"));

		connect(port(sb, "out"), port(c, "in3"));
		// A on in1 and B on in3 make c a problem; the overlay lists in2 as unknown, which alone
		// would not fail.
		assertEquals("Problem at Block \"c\"", warnings.getText());
		assertEquals("Incompatible Semirings: A, unknown, B.", ((JComponent) graphComponent.getCellOverlays(c)[0]).getToolTipText());
		// Code generation is refused with a single message while any problem remains.
		assertEquals(List.of("Cannot generate Haskell code while problems are present in the graph."), click("Generate Haskell Code", null));

		// Deleting the edge that brings B clears the warning and c's overlay, while A still
		// reaches d.
		pressDelete(graph.getIncomingEdges(port(c, "in3"))[0]);
		assertEquals("No problems found.", warnings.getText());
		assertNull(graphComponent.getCellOverlays(c));
		assertEquals(A, semiring(d, "out"));
	}

	@Test
	public void codeBindsEachBlockOnceAfterEveryBlockFeedingIt() {
		app.registerConverter(new DataConverter("show", INT, STRING));
		Object a = insert(new Block(app, "a", INT));
		Object b = insert(new Block(app, "b", STRING, STRING));
		Object e = insert(new Block(app, "e", STRING, STRING));
		Object c = insert(new Block(app, "c", INT, INT, STRING));
		connect(port(a, "out"), port(b, "in1"));
		connect(port(b, "out"), port(e, "in1"));
		connect(port(a, "out"), port(c, "in1"));
		connect(port(e, "out"), port(c, "in2"));

		// Trace: a is bound first as var_0. b follows and receives show var_0 because its input is
		// String, and e follows b. c comes last because it waits for both a and e, and it reuses
		// var_0 instead of binding a again.
		assertEquals("main = do { var_0 <- f_a;var_1 <- f_b ( show var_0 );var_2 <- f_e var_1;var_3 <- f_c var_0 var_2;return ();}",
				term.generateCode(new String[0]).toString());
	}

	@Test
	public void sortListsOnlyBlocksAndFollowsEdgesOnABlockItself() {
		Object a = insert(new Block(app, "a", INT));
		Object b = insert(new Block(app, "b", INT, INT));
		Object c = insert(new Block(app, "c", INT, INT));
		Object d = insert(new Block(app, "d", INT, INT));
		connect(port(a, "out"), port(b, "in1"));
		connect(port(b, "out"), port(c, "in1"));
		connect(port(c, "out"), port(d, "in1"));
		// Moves the a-to-b edge's source from a's output port to block a itself; the sort still
		// follows that edge, so b comes after a.
		graph.getModel().setTerminal(graph.getEdges(port(a, "out"))[0], a, true);
		// Leaves the c-to-d edge without a target; the expected order then ends at c.
		graph.getModel().setTerminal(graph.getEdges(port(d, "in1"))[0], null, false);

		assertEquals(List.of(a, b, c), VTermGraphAnalysis.getInstance().topoSort(graph));
	}

	@Test
	public void generateShowsPrettyPrintedCodeOrTheUnconnectedInput() throws Exception {
		Object a = insert(new Block(app, "a", INT));
		Object b = insert(new Block(app, "b", INT, INT, INT));
		connect(port(a, "out"), port(b, "in1"));
		// b's in2 has no edge, so generation stops with a message naming the input and its block.
		assertEquals(List.of("Input in2 of b is not connected."), click("Generate Haskell Code", null));

		connect(port(a, "out"), port(b, "in2"));
		List<String> messages = click("Generate Haskell Code", null);
		assertEquals(1, messages.size());
		assertTrue(messages.get(0), messages.get(0).startsWith("module Main (main) where"));
		// Both of b's inputs come from a, so its binding passes var_0 twice.
		assertTrue(messages.get(0), messages.get(0).contains("var_1 <- f_b var_0 var_0"));
	}

	@Test
	public void xmlHoldsTheTermBlockIdsAndPorts() throws Exception {
		Object b = insert(new Block(app, "b", STRING, INT));
		// The XML is read from the first message dialog that the button opened.
		String xml = click("Save as XML", null).get(0);

		assertTrue(xml, xml.contains("VTerm id=\"" + term.getId() + "\""));
		assertTrue(xml, xml.contains("VObjectDescriptor as=\"value\" id=\"b\""));
		// isInput comes from the extra attribute the DataPort codec writes, 1 for an input and 0
		// for the output; both ports have index 1.
		assertTrue(xml, xml.contains("DataPort as=\"value\" index=\"1\" isInput=\"1\" name=\"in1\""));
		assertTrue(xml, xml.contains("DataPort as=\"value\" index=\"1\" isInput=\"0\" name=\"out\""));
		// The parser and printer names of the one-argument DataType come out as parse_ and print_
		// followed by the type name.
		assertTrue(xml, xml.contains("DataType as=\"type\" parserFunction=\"parse_String\" printerFunction=\"print_String\" typeName=\"String\""));
	}

	@Test
	public void everyChangeIsSavedKeepingThePreviousFile() throws Exception {
		// The file lies under the module path, relative to the working directory, and is named by
		// the term id with .VTerm; the backup adds a tilde.
		File file = new File(TermModuleManager.getModuleInfo().getModulePath(), term.getId() + ".VTerm");
		File backup = new File(file.getPath() + "~");
		insert(new Block(app, "a", INT));
		// Inserting a single block is enough to write the file.
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("id=\"a\""));

		insert(new Block(app, "b", INT));
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("id=\"b\""));
		// The second save moved the earlier content into the backup.
		assertTrue(new String(Files.readAllBytes(backup.toPath())).contains("id=\"a\""));
	}

	@Test
	public void deleteRemovesABlockWithItsPortsAndEdges() {
		Object a = insert(new Block(app, "a", type("Int", A)));
		Object b = insert(new Block(app, "b", INT, INT));
		Object c = insert(new Block(app, "c", INT, INT));
		connect(port(a, "out"), port(b, "in1"));
		connect(port(b, "out"), port(c, "in1"));
		assertEquals(A, semiring(c, "in1"));

		// Deleting one port deletes its whole block, with both of its ports and every edge
		// touching them.
		pressDelete(port(b, "in1"));
		assertFalse(graph.getModel().contains(b));
		assertEquals(0, graph.getChildEdges(graph.getDefaultParent()).length);
		assertEquals(0, graph.getEdges(port(a, "out")).length);
		// With b gone, c's input and output no longer carry the semiring A that came from a.
		assertNull(semiring(c, "in1"));
		assertNull(semiring(c, "out"));
	}

	@Test
	public void editingAPortLabelRenamesThePort() {
		Object b = insert(new Block(app, "b", INT, INT));
		Object in = port(b, "in1");
		// A block cannot be edited itself; only its port labels can.
		assertFalse(graph.isCellEditable(b));

		// The label edit replaces the port's name, while its index, direction and type stay the
		// same.
		graphComponent.labelChanged(in, "number", null);
		DataPort renamed = (DataPort) graph.getModel().getValue(in);
		assertEquals("number", renamed.getName());
		assertEquals(1, renamed.getIndex());
		assertTrue(renamed.isInput());
		assertEquals(INT, renamed.getType());
	}

	@Test
	public void doubleClickOnABlockOpensItsEditor() {
		Object b = insert(new Block(app, "b", INT, INT));
		mxCellState state = graph.getView().getState(b);
		Component control = graphComponent.getGraphControl();
		// A double click at the block's centre opens that block's editor through the application,
		// and setUp's content window listener records it.
		control.dispatchEvent(new MouseEvent(control, MouseEvent.MOUSE_CLICKED, 0, 0,
				(int) state.getCenterX(), (int) state.getCenterY(), 2, false));

		assertEquals(1, opened.size());
		assertEquals("b", ((ContentWindow) opened.get(0)).getTitle());
	}

	@Test
	public void termExportsAsSvgAndPdf() throws Exception {
		insert(new Block(app, "a", INT));
		String svg = click("Export as SVG", null).get(0);
		// The SVG is read from the first message dialog.
		assertTrue(svg, svg.contains("<svg") && svg.contains("(Block)"));

		File pdf = File.createTempFile("term", ".pdf");
		pdf.deleteOnExit();
		// The PDF goes to the file given to the file chooser, and no message dialog appears.
		assertEquals(List.of(), click("Export as PDF", pdf));
		assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
	}
}
