/*
 * Shows one repository's objects in a Swing list and rebuilds that list whenever the repository
 * reports an added item. A double click asks the application for the object's editor and adds it
 * to the content windows. A drag exports an mxGraph transferable built by createBlock. The block's
 * cell holds only a descriptor with the object's id, and each port cell holds its own copy of the
 * DataPort and its DataType.
 */
package org.quatevik.composer.ui;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.swing.util.mxGraphTransferable;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;

import org.quatevik.composer.model.Application;
import org.quatevik.composer.model.DataPort;
import org.quatevik.composer.model.DataType;
import org.quatevik.composer.model.VORepository;
import org.quatevik.composer.model.VObject;
import org.quatevik.composer.util.Event;
import org.quatevik.composer.util.EventListener;
import org.quatevik.composer.util.VObjectDescriptor;

/**
 * A tool window listing the objects of one repository. Double-clicking an object opens its editor
 * as a content window; dragging it onto a term's graph inserts it as a block.
 */
public class RepositoryBrowser<T extends VObject> extends ToolWindow {
	/**
	 * Block size in graph units; port cells are PORT_SIZE square and centred on the block's edge
	 * by a half-size offset.
	 */
	private static final int BLOCK_WIDTH = 240;
	private static final int BLOCK_HEIGHT = 60;
	private static final int PORT_SIZE = 12;

	protected Application app;
	protected VORepository<? extends T> repository;
	protected JList<VObject> list;
	/**
	 * Backs the JList; refresh clears and refills it in full rather than patching single entries.
	 */
	private DefaultListModel<VObject> listModel = new DefaultListModel<VObject>();

	public RepositoryBrowser(Application app, String id, String title, VORepository<? extends T> repository) {
		// The list is created first and passed on, so the scroll pane given to the super
		// constructor and the list field are the same JList.
		this(app, id, title, repository, new JList<VObject>());
	}

	private RepositoryBrowser(Application app, String id, String title, VORepository<? extends T> repository, final JList<VObject> list) {
		super(id, title, null, new JScrollPane(list));
		this.app = app;
		this.repository = repository;
		this.list = list;
		list.setModel(listModel);
		list.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 4094170537281384452L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				VObject object = (VObject) value;
				// The cell text is the object's id rather than its toString, and the icon is the
				// object's image when it has one.
				super.getListCellRendererComponent(list, object.getId(), index, isSelected, cellHasFocus);
				setIcon((object.getImage() == null) ? null : new ImageIcon(object.getImage()));
				return this;
			}
		});
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a double click with a selected value opens an editor; single clicks only
				// select.
				if (e.getClickCount() == 2 && list.getSelectedValue() != null)
					openEditor(list.getSelectedValue());
			}
		});
		list.setDragEnabled(true);
		list.setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = -3140385536853325346L;

			@Override
			public int getSourceActions(JComponent c) {
				return COPY;
			}

			@Override
			protected Transferable createTransferable(JComponent c) {
				// With nothing selected, the handler returns no transferable and no drag starts.
				return (list.getSelectedValue() == null) ? null : createBlock(list.getSelectedValue());
			}
		});
		// Each added item reruns refresh, which reloads every item from getItems.
		repository.addListener(VORepository.EID_ITEM_ADDED, new EventListener() {
			@Override
			public void notify(Event event, Object sender) {
				refresh();
			}
		});
		// Loads the items already in the repository before any addition is reported.
		refresh();
	}

	protected void refresh() {
		listModel.clear();
		for (VObject object : repository.getItems())
			listModel.addElement(object);
	}

	public void openEditor(VObject object) {
		// The cast requires the editor that the application creates for this object to be a
		// ContentWindow, such as a VOComplexEditor.
		app.getContentWindowCollection().addContentWindow((ContentWindow) app.createEditor(object));
	}

	/**
	 * A block for a term's graph: a vertex naming the object, with one port cell per input
	 * DataPort on its top edge, in index order, and one for the output DataPort on its bottom edge.
	 */
	public mxGraphTransferable createBlock(VObject object) {
		mxCell block = new mxCell(new VObjectDescriptor(object), new mxGeometry(0, 0, BLOCK_WIDTH, BLOCK_HEIGHT),
				"fillColor=" + mxUtils.hexString(object.getColor()));
		block.setVertex(true);
		// Edges attach to the port cells, never to the block itself.
		block.setConnectable(false);
		List<DataPort> inputs = new ArrayList<DataPort>(object.getInputPorts());
		// The sort works on a copy, so the object's own input list keeps its order.
		inputs.sort(Comparator.comparingInt(DataPort::getIndex));
		// Inputs are spaced evenly along the top edge (y 0) at x = (i+1)/(n+1); for example two
		// inputs sit at 1/3 and 2/3, and three at 0.25, 0.5 and 0.75, never at the corners.
		for (int i = 0; i < inputs.size(); i++)
			addPort(block, inputs.get(i), (i + 1.0) / (inputs.size() + 1), 0, "verticalLabelPosition=top;verticalAlign=bottom");
		// The output sits at the bottom centre (x 0.5, y 1). An object without an output port
		// gives a block with input ports only.
		if (object.getOutputPort() != null)
			addPort(block, object.getOutputPort(), 0.5, 1, "verticalLabelPosition=bottom;verticalAlign=top");
		return new mxGraphTransferable(new Object[]{block}, block.getGeometry());
	}

	/**
	 * The port gets its own DataPort and DataType, because the term stores semirings on the port's
	 * type.
	 */
	private void addPort(mxCell block, DataPort port, double x, double y, String style) {
		DataType type = port.getType();
		// Copying the type means a semiring set later on this port's type changes neither the
		// object's own port nor any other block's port.
		DataType ownType = new DataType(type.getTypeName(), type.getImports(), type.getParserFunction(), type.getPrinterFunction());
		ownType.setSemiring(type.getSemiring());
		mxGeometry geometry = new mxGeometry(x, y, PORT_SIZE, PORT_SIZE);
		// With relative geometry the x and y values are fractions of the block's size. The offset
		// of -6, -6 (PORT_SIZE / 2) puts the port's centre on that point.
		geometry.setOffset(new mxPoint(-PORT_SIZE / 2, -PORT_SIZE / 2));
		geometry.setRelative(true);
		// A new DataPort as well, so renaming the port label in a graph changes only this cell.
		mxCell portCell = new mxCell(new DataPort(port.getName(), ownType, port.isInput(), port.getIndex()), geometry, style);
		portCell.setVertex(true);
		block.insert(portCell);
	}
}
