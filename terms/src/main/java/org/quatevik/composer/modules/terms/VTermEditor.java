/*
 * Provides a Swing editor window for a VTerm: the term's graph is shown in a JGraphX component,
 * with a row of buttons below it and a label that sums up semiring warnings. The buttons generate
 * Haskell code, show XML and SVG, and export a PDF. The factory builds the editor and then calls
 * edit, which creates the graph component, attaches the inner listener for the delete key, double
 * clicks and popup menus, and subscribes to the term's warning and modification events. The
 * warning handlers fill the cellsWithWarnings set, and the Haskell button reads it to refuse code
 * generation while any warning is present. Every modification event from the edited term rewrites
 * the term's XML file and keeps the previous file as a backup.
 */
package org.quatevik.composer.modules.terms;

import com.mxgraph.io.mxCodec;
import com.mxgraph.swing.handler.mxRubberband;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxCellRenderer;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxGraph;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.fop.svg.PDFTranscoder;
import org.quatevik.composer.model.Application;
import org.quatevik.composer.model.DataPort;
import org.quatevik.composer.model.Semiring;
import org.quatevik.composer.model.VOEditor;
import org.quatevik.composer.model.VObject;
import org.quatevik.composer.ui.ContentWindow;
import org.quatevik.composer.ui.VOComplexEditor;
import org.quatevik.composer.util.Event;
import org.quatevik.composer.util.EventListener;
import org.quatevik.composer.util.VObjectDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class VTermEditor extends VOComplexEditor<VTerm> {

	/**
	 * Handles keyboard and mouse input on the graph; it keeps the graph taken from graphComponent
	 * when it is constructed, so it must be built after edit has created graphComponent.
	 */
	private class VTermEditorListener extends MouseAdapter
									  implements KeyListener {

		private mxGraph graph;
		
		public VTermEditorListener() {
			super();
			
			this.graph = graphComponent.getGraph();
		}

		
		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
			// Delete acts on the selected cell; a selected port is mapped to its parent vertex, so
			// deleting a port removes the whole vertex with all its ports and edges.
			if (e.getKeyCode() == KeyEvent.VK_DELETE) {
				Object tempCell = graphComponent.getGraph().getSelectionCell();
				Object cell = graph.isPort(tempCell) 
						? graph.getModel().getParent(tempCell)
								: tempCell;
				this.removeFromGraph(cell);
			}		
		}

		@Override
		public void keyTyped(KeyEvent e) {			
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
			// Only a double click opens an editor, and only on a vertex or on a port through its
			// parent; edges are ignored.
			if (e.getClickCount() == 2) {
				Object tempCell = graphComponent.getCellAt(e.getX(), e.getY());

				Object cell = graph.isPort(tempCell) 
						? graph.getModel().getParent(tempCell)
						: tempCell;
			
				if (graph.getModel().isVertex(cell))
					openEditorFor(cell);
			}
		}
		
		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}
		
		@Override
		public void mousePressed(MouseEvent e) {
			// Both press and release are checked because platforms differ on which of the two
			// reports the popup trigger.
			if (e.isPopupTrigger()) {
				doPop(e);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				doPop(e);
			}
		}
		
		/**
		 * The cell's value is a VObjectDescriptor; it is resolved to its VObject through app, and
		 * that object's id is used to create an editor, which is opened as a new content window.
		 */
		public void openEditorFor(Object cell) {
			app.getContentWindowCollection().addContentWindow(
					(ContentWindow) app.createEditor(((VObjectDescriptor) graph.getModel().getValue(cell))
							.getVObject(app).getId()));
		}
		
		/**
		 * Gathers every cell to delete and removes them in one call with includeEdges set to
		 * false, so only the cells collected here are removed.
		 */
		private void removeFromGraph(Object cell) {
			List<Object> cells = new LinkedList<Object>();
			cells.add(cell);

			// Cell is a port; do nothing.
			if (graph.isPort(cell))
				return;

			// Cell is a vertex; remove its ports and their edges as well.
			if (!graph.getModel().isEdge(cell)) {
				for (Object port : graph.getChildCells(cell)) {
					cells.add(port);

					// Reset the semiring of the DataPorts at the targets of outgoing edges.
					for (Object edge : graph.getOutgoingEdges(port)) {
						cells.add(edge);

						// The target of an outgoing edge loses its input, so the semiring of its
						// DataPort type is cleared; incoming edges need no reset because their
						// target is the vertex being removed.
						Object peerCell = graph.getModel().getTerminal(edge, false);
						if (peerCell != null) {
							((DataPort) graph.getModel().getValue(peerCell))
							.getType().setSemiring(null);
						}
					}
					for (Object edge : graph.getIncomingEdges(port)) {
						cells.add(edge);
					}
				}

			// Cell is an edge; reset the semiring of the DataPort at its target.
			} else {
				Object peerCell = graph.getModel().getTerminal(cell, false);

				if (peerCell != null) {
					((DataPort) graph.getModel().getValue(peerCell))
					.getType().setSemiring(null);
				}
			}

			graph.removeCells(cells.toArray(), false);
		}
		
		private void doPop(MouseEvent e) {
			Object tempCell = graphComponent.getCellAt(e.getX(), e.getY());

			// The clicked cell is resolved as for a double click; a click on empty space yields a
			// menu with only "remove".
			Object cell = graph.isPort(tempCell) 
				? graph.getModel().getParent(tempCell)
				: tempCell;
			
			JPopupMenu menu = new JPopupMenu() {
				private static final long serialVersionUID = -1245630411101254840L;
				{
					JMenuItem item = null;
					
					if (graph.getModel().isVertex(cell)) {
						item = new JMenuItem("edit");
						item.addActionListener(new ActionListener() {							
							@Override
							public void actionPerformed(ActionEvent e) {
								openEditorFor(cell);
							}
						});
						this.add(item);
					}

					item = new JMenuItem("remove");
					item.addActionListener(new ActionListener() {						
						@Override
						public void actionPerformed(ActionEvent e) {
							removeFromGraph(cell);
						}
					});
					this.add(item);
				}
			};
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	/**
	 * Number of columns per tab stop used by detab.
	 */
	private static final int TAB_WIDTH = 8;
	private Application app;
	private VTerm term;
	private JComponent contentComponent;
	private mxGraphComponent graphComponent;
	private mxRubberband rubberBand;
	private JLabel warningsLabel;
	/**
	 * Cells that currently carry a semiring warning; the label text and the Haskell button both
	 * depend on it.
	 */
	private Set<Object> cellsWithWarnings;

	static class VTermEditorFactory implements VOEditor.VOEditorFactory<VTerm> {
		
		@Override
		public VTermEditor createEditor(Application app, VTerm vObject, String id) {
			VTermEditor ed = new VTermEditor(app, id);
			// edit runs right after construction because term and graphComponent stay null until
			// edit sets them.
			ed.edit(vObject);
			return ed;
		}
	}

	/**
	 * Expands tabs to spaces and normalises line ends. Each CR or LF becomes one LF and resets the
	 * column, so "\r\n" gives two line breaks. A tab pads to the next multiple of TAB_WIDTH, with
	 * at least one space. In "ab\tc" the tab at column 2 adds six spaces and c lands at column 8;
	 * a tab at column 0 adds eight spaces.
	 */
	private static String detab(String text) {
		StringBuffer sb = new StringBuffer();
		int len = text.length();
		int pos = 0;
		for (int i = 0; i < len; i++) {
			char c = text.charAt(i);
			if (c == '\r' || c == '\n') {
				sb.append('\n');
				pos = 0;
			} else if (c == '\t') {
				do {
					sb.append(' ');
					++pos;
				} while (pos % TAB_WIDTH != 0);
			} else {
				sb.append(c);
				++pos;
			}
		}
		return sb.toString();
	}
	
	/* Extended constructor for VOComplexEditor. It is called from within
	 * this package only, via VTermEditorFactory.
	 */
	protected VTermEditor(Application app, String id) {
		super(id, "Quatevik Term Editor", null, new JPanel());
		this.app = app;
		// The panel stacks the graph area above the button row; GridLayout(1,1) makes the single
		// graph component fill that area.
		getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.Y_AXIS));
		contentComponent = new JPanel(new GridLayout(1,1));
		getComponent().add(contentComponent);
		JComponent buttonsComponent = new JPanel();
		buttonsComponent.setLayout(new BoxLayout(buttonsComponent, BoxLayout.X_AXIS));
		// Glue here and again before the warnings label centres the buttons and pushes the label
		// to the right end of the row.
		buttonsComponent.add(Box.createHorizontalGlue());

		/* 
		 * Buttons for Haskell code generation, XML serialisation, and SVG and PDF export follow below.
		 */
		JButton button = new JButton(new AbstractAction("Generate Haskell Code") {
			public void actionPerformed(ActionEvent event) {
				// Code generation is refused while any cell has a semiring warning.
				if (!cellsWithWarnings.isEmpty()) {
					// Pop-up warning
					JOptionPane.showMessageDialog(getComponent(),
							"Cannot generate Haskell code while problems are present in the graph.",
							"Problems in graph",
							JOptionPane.ERROR_MESSAGE);
				} else {				
					String code = "";

					try {
						// An IllegalStateException from generateCode ends the action after an
						// error dialog, and no code is shown.
						code = term.generateCode(new String[0]).toString();
					} catch (IllegalStateException ex) {
						JOptionPane.showMessageDialog(getComponent(),
								ex.getMessage(),
								"Error generating Haskell code for VTerm " + term.getId(),
								JOptionPane.ERROR_MESSAGE);
						return;
					}

					try {
						// The pretty-printer script comes from the classpath and runs under
						// runhaskell with the haskell-src package. The generated code is sent on
						// stdin. The script is copied to a file of its own, because the resource
						// may lie in a jar or under a path that a URL spells otherwise.
						URL url = ClassLoader.getSystemResource("util/pretty.hs");
						System.out.println(url);
						if (url == null)
							throw new FileNotFoundException("util/pretty.hs is not on the class path");
						File script = File.createTempFile("pretty", ".hs");
						// deleteOnExit covers the paths where an exception skips the delete that
						// follows the reading.
						script.deleteOnExit();
						try (InputStream in = url.openStream()) {
							Files.copy(in, script.toPath(), StandardCopyOption.REPLACE_EXISTING);
						}
						// stderr joins stdout, so the script cannot block on a full error pipe.
						Process p = new ProcessBuilder("runhaskell", "-package", "--ghc-arg=haskell-src", script.getPath())
								.redirectErrorStream(true).start();
						OutputStream stdin = p.getOutputStream();
						InputStream stdout = p.getInputStream();

						stdin.write(code.getBytes());
						stdin.flush();
						// stdin is closed so the script sees end of input before its output, with
						// its errors, is read.
						stdin.close();

						// From here on, code collects the pretty-printed output in place of the
						// raw code. If an IOException occurs before this line, the dialog below
						// shows the raw generated code. If it occurs after this line, the dialog
						// shows whatever output was read so far.
						code = "";

						// Read stdout
						String line = "";
						BufferedReader br = new BufferedReader(new InputStreamReader(stdout));
						// Reading until null waits for the script to close its output; the
						// script's error messages appear in the text because the two streams are
						// merged.
						while ((line = br.readLine()) != null)
							code += line + "\n";
						script.delete();

						// deTab code
						code = detab(code);
					} catch (IOException e) {
						JOptionPane.showMessageDialog(getComponent(),
								"Error pretty-printing the Haskell code for VTerm " + term.getId() +
								": " + e.getMessage(),
								"An error occured.",
								JOptionPane.ERROR_MESSAGE);
					}

					// Pop-up Haskell definitions
					JOptionPane.showMessageDialog(getComponent(),
							code,
							"Haskell code for VTerm " + term.getId(),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}					  
		});
		buttonsComponent.add(button);

		button = new JButton(new AbstractAction("Save as XML") {
			public void actionPerformed(ActionEvent event) {
				// Serialise current state
				mxCodec codec = new mxCodec();
				// The XML is only shown in a dialog here; the file on disk is written by the
				// modification listener in edit.
				Node node = codec.encode(term);
				String code = mxUtils.getPrettyXml(node);
				// Set current state
				codec.decode(node);
				// deTab code
				code = detab(code);

				// Pop-up XML definitions
				JOptionPane.showMessageDialog(getComponent(),
						code,
						"XML for VTerm " + term.getId(),
						JOptionPane.INFORMATION_MESSAGE);
			}					  
		});
		buttonsComponent.add(button);
		
		button = new JButton(new AbstractAction("Export as SVG") {
			public void actionPerformed(ActionEvent event) {
				// Get the VTerm's graph
				mxGraph graph = term.getGraph();
				// Generate SVG document for the graph
				Document svg = mxCellRenderer.createSvgDocument(graph, null, 1, null, null);
				String code = mxUtils.getPrettyXml(svg.getDocumentElement());

				// Pop-up SVG definitions
				JOptionPane.showMessageDialog(getComponent(),
						code,
						"SVG for VTerm " + term.getId(),
						JOptionPane.INFORMATION_MESSAGE);
			}					  
		});
		buttonsComponent.add(button);
		
		button = new JButton(new AbstractAction("Export as PDF") {
			public void actionPerformed(ActionEvent event) {
				// Get the VTerm's graph
				mxGraph graph = term.getGraph();
				// Generate SVG document for the graph
				Document svg = mxCellRenderer.createSvgDocument(graph, null, 1, null, null);
				String code = mxUtils.getPrettyXml(svg.getDocumentElement());
				// Shorten 8-digit colors to the 6-digit form by dropping the first byte.
				code = code.replaceAll("#([0-9a-fA-F]{2})([0-9a-fA-F]{2})([0-9a-fA-F]{2})([0-9a-fA-F]{2})", "#$2$3$4");

				TranscoderInput input = new TranscoderInput(new StringReader(code));
				PDFTranscoder transcoder = new PDFTranscoder();

				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setDialogTitle("Save to PDF file");
				int retval = fileChooser.showSaveDialog(getComponent());
				// If the chooser is cancelled, nothing is written.
				if (retval == JFileChooser.APPROVE_OPTION) {
					// try-with-resources closes the file stream after transcoding, and also when
					// an exception is thrown.
					try (OutputStream stream = new FileOutputStream(fileChooser.getSelectedFile())) {
						TranscoderOutput output = new TranscoderOutput(stream);
						transcoder.transcode(input, output);
						output.getOutputStream().flush();
					} catch (FileNotFoundException e) {
						JOptionPane.showMessageDialog(getComponent(),
								e.getMessage(),
								"Error saving VTerm " + term.getId() + " as PDF file: File not found.",
								JOptionPane.ERROR_MESSAGE);
					} catch (TranscoderException e) {
						JOptionPane.showMessageDialog(getComponent(),
								e.getMessage(),
								"Error saving VTerm " + term.getId() + " as PDF file: Error transcoding from SVG.",
								JOptionPane.ERROR_MESSAGE);
					} catch (IOException e) {
						JOptionPane.showMessageDialog(getComponent(),
								e.getMessage(),
								"Error saving VTerm " + term.getId() + " as PDF file: IO Exception",
								JOptionPane.ERROR_MESSAGE);						
					}
				}
			}					  
		});
		buttonsComponent.add(button);

		/*
		 * Warnings label for reporting Semiring problems.
		 */
		buttonsComponent.add(Box.createHorizontalGlue());		
		warningsLabel = new JLabel();
		warningsLabel.setBackground(Color.GREEN);
		warningsLabel.setText("No problems found.");
		// JLabel paints its background only when it is opaque, so the green and red states depend
		// on this call.
		warningsLabel.setOpaque(true);
		buttonsComponent.add(warningsLabel);
		// Starts empty, which matches the green "No problems found." text.
		cellsWithWarnings = new HashSet<Object>();

		getComponent().add(buttonsComponent);
	}
	
	
	@Override
	public void edit(VTerm term) {
		super.edit(term);
		this.term = term;
		setTitle("Quatevik Term Editor: " + term.getId());
		fireEvent(new Event("ContentWindow.WINDOW_TITLE_CHANGED", this));
		// A new graph component is made on each call; contentComponent is emptied before it is
		// added, so only one graph is shown.
		graphComponent = new mxGraphComponent(term.getGraph());
		rubberBand = new mxRubberband(graphComponent);
		rubberBand.setEnabled(true);
		rubberBand.setBorderColor(Color.ORANGE);

		contentComponent.removeAll();
		
		// Created after graphComponent is assigned, because the listener's constructor reads
		// graphComponent.getGraph().
		VTermEditorListener listener = new VTermEditorListener();
		graphComponent.addKeyListener(listener);
		// The mouse listener goes on the graph control, which receives the clicks; the key
		// listener goes on the component itself.
		graphComponent.getGraphControl().addMouseListener(listener);

		contentComponent.add(graphComponent);
		
		term.addListener("VTerm.CellSemiringWarning.added", new EventListener() {
			
			@Override
			public void notify(Event event, Object sender) {
				@SuppressWarnings("unchecked")
				List<Semiring> semirings = (List<Semiring>) event.getArgument(0);
				StringBuilder errorMsg = new StringBuilder("Incompatible Semirings: ");
				
				for (Semiring semiring : semirings) {
					errorMsg.append((semiring == null) ? "unknown" : semiring.getName());
					errorMsg.append(", ");
				}
				
				// Replaces the trailing ", " with ".": the semirings [A, null] give "Incompatible
				// Semirings: A, unknown."
				errorMsg.replace(errorMsg.lastIndexOf(", "), errorMsg.length(), ".");
				
				graphComponent.setCellWarning(sender, errorMsg.toString());
				
				// The existing label text is kept, followed by "; ", only when other cells already
				// carry warnings.
				String previousErrors = cellsWithWarnings.isEmpty()
						                ? ""
						                : warningsLabel.getText() + "; ";
				
				// A cell already in the set gets its new warning text on the graph but is not
				// appended to the label again. Warnings on cells "x" and then "y" give "Problem at
				// C \"x\"; Problem at C \"y\"", where C is the object's simple class name.
				if (!cellsWithWarnings.contains(sender)) {
					VObject vObject = ((VObjectDescriptor) 
							             term.getGraph().getModel().getValue(sender)).
							             	getVObject(app);
					warningsLabel.setBackground(Color.RED);
					warningsLabel.setText(previousErrors + 
									      "Problem at " + vObject.getClass().getSimpleName() +
					                      " \"" + vObject.getId() + "\"");
					
					cellsWithWarnings.add(sender);
				}
			}
		});

		term.addListener("VTerm.CellSemiringWarning.removed", new EventListener() {
			
			@Override
			public void notify(Event event, Object sender) {
				graphComponent.setCellWarning(sender, null);
				
				cellsWithWarnings.remove(sender);
				
				// The label is reset only when the last warning goes; until then its text still
				// lists every cell added since the last reset.
				if (cellsWithWarnings.isEmpty()) {
					warningsLabel.setBackground(Color.GREEN);
					warningsLabel.setText("No problems found.");
				}
			}
		});

		// The listeners are registered before this call, so any warning events raised while the
		// semirings are refreshed reach the label.
		term.refreshSemirings();
		
		/*
		 * When the edited term has been modified, save it automatically,
		 * keeping the previous file as a backup.
		 */
		term.addListener("VObject.MODIFIED", new EventListener() {
			@Override
			public void notify(Event event, Object sender) {
				// Modification events from any object other than the edited term are ignored.
				if (sender != VTermEditor.this.term) return;
				
				// Serialise current state
				mxCodec codec = new mxCodec();
				Node node = codec.encode(term);
				String xml = mxUtils.getPrettyXml(node);
				
				try {
					File directory = new File(TermModuleManager.getModuleInfo()
							                   .getModulePath());
					
					if (!directory.isDirectory()) {
						if (!directory.exists())
							directory.mkdirs();
					}
					
					// The file is named after the term id with the ".VTerm" extension, inside the
					// module path.
					File currentFile = new File(directory.getPath() + 
							                     File.separator + 
							                     term.getId() + ".VTerm");
					File backupFile = new File(currentFile.getPath() + "~");
					
					// The existing file is renamed to the same name with "~" appended before the
					// new XML is written.
					if (currentFile.exists()) {
						currentFile.renameTo(backupFile);
					}
					
					mxUtils.writeFile(xml, currentFile.getPath());
				} catch (IOException e) {
					// When writing fails, the change stays only in memory and the user is told.
					JOptionPane.showMessageDialog(getComponent(),
							e.getMessage(),
							"Error saving VTerm " + term.getId() + ": The change is not saved.",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}
}
