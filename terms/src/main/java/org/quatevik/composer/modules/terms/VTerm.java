/*
 * Keeps a term as a JGraphX graph of cells. Each cell owns child vertices with relative geometry
 * that act as ports holding DataPort values, and edges run from output ports to input ports. The
 * constructor installs a custom graph, an edge router and connection rules, and wires listeners.
 * Connections and removals push semirings into incomingSemiringChanged. That method recomputes the
 * owning cell's output semiring and fires OUTPUT_SEMIRING_CHANGED, whose listener forwards the
 * result along outgoing edges. generateCode walks cells in topological order and emits one
 * do-block binding per cell, with import lines placed before it.
 */
package org.quatevik.composer.modules.terms;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxEdgeStyle;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxGraphView;
import com.mxgraph.view.mxMultiplicity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.quatevik.composer.model.Application;
import org.quatevik.composer.model.DataConverter;
import org.quatevik.composer.model.DataPort;
import org.quatevik.composer.model.DataType;
import org.quatevik.composer.model.Semiring;
import org.quatevik.composer.model.VObject;
import org.quatevik.composer.util.Event;
import org.quatevik.composer.util.EventListener;
import org.quatevik.composer.util.VObjectDescriptor;

/**
 * The base description for terms in the term language.
 * 
 * This class implements the most fundamental elements of a term, such as:
 *  - the ports on a cell, and basic rules on how they connect
 *  - edge rules
 *  - generating code
 *
 */
public class VTerm extends VObject {
	
	/**
	 * Event ids fired by incomingSemiringChanged with the affected cell as sender; REMOVED carries
	 * that cell, ADDED carries the list of input semirings.
	 */
	public static final String EID_CELL_SEMIRING_WARNING_REMOVED = "VTerm.CellSemiringWarning.removed";
	public static final String EID_CELL_SEMIRING_WARNING_ADDED = "VTerm.CellSemiringWarning.added";
	
	/**
	 * Routes an edge as a short vertical stub leaving the source side, an optional detour, and a
	 * stub entering the target side, writing the points into result.
	 */
	private class VTermEdgeStyle implements mxEdgeStyle.mxEdgeStyleFunction
	{
		public void apply(mxCellState state, mxCellState source, mxCellState target,
				List<mxPoint> points, List<mxPoint> result)
		{
			mxGraphView view = state.getView();
			mxIGraphModel model = view.getGraph().getModel();
			// Stub length is the style's start size (ENTITY_SEGMENT when unset) times the view
			// scale, so a start size of 30 at scale 0.5 gives 15.
			int segment = (int) (mxUtils.getDouble(state.getStyle(),
					mxConstants.STYLE_STARTSIZE, mxConstants.ENTITY_SEGMENT) * state.getView().getScale());
			// Terminals are ports, so their parents are the owning cells; the cells' bounds, grown
			// by 10 on each side, are what the detour column must avoid.
			Object sourceCell = model.getParent(model.getTerminal(state.getCell(), true));
			Object targetCell = model.getParent(model.getTerminal(state.getCell(), false));
			mxRectangle targetRect = new mxRectangle((targetCell != null) ? view.getStates().get(targetCell) : new mxRectangle());
			mxRectangle sourceRect = new mxRectangle((sourceCell != null) ? view.getStates().get(sourceCell) : new mxRectangle());
			targetRect.grow(10.0);
			sourceRect.grow(10.0);
			// When a first absolute point exists, source is swapped for a zero-size state at that
			// point and isSourceTop stays false.
			mxPoint firstPoint = state.getAbsolutePoint(0);
			mxPoint lastPoint = state.getAbsolutePoint(state.getAbsolutePointCount() - 1);
			// For a port (relative geometry), y of 0.5 or less means it sits in the upper half of
			// its cell, so the edge leaves upward; otherwise it leaves upward only when the source
			// lies wholly below the target.
			boolean isSourceTop = false;
			if (firstPoint != null) {
				source = new mxCellState();
				source.setX(firstPoint.getX());
				source.setY(firstPoint.getY());
			}
			else if (source != null) {
				mxGeometry sourceGeometry = model.getGeometry(source.getCell());
				if (sourceGeometry.isRelative()) {
					isSourceTop = sourceGeometry.getY() <= 0.5;
				}
				else if (target != null) {
					isSourceTop = (target.getY() + target.getHeight() < source.getY()) ? true : false;
				}
			}
			// Defaults to entering from above; a port with relative y above 0.5, such as 1.0, is
			// entered from below instead.
			boolean isTargetTop = true;
			if (lastPoint != null) {
				target = new mxCellState();
				target.setX(lastPoint.getX());
				target.setY(lastPoint.getY());
			}
			else if (target != null) {
				mxGeometry targetGeometry = model.getGeometry(target.getCell());
				if (targetGeometry.isRelative()) {
					isTargetTop = targetGeometry.getY() <= 0.5;
				}
				else if (source != null) {
					isTargetTop = (source.getY() + source.getHeight() < target.getY()) ? true : false;
				}
			}
			if (source != null && target != null) {
				double x0 = view.getRoutingCenterX(source);
				// The stub starts on the top or bottom edge of the source, at its routing centre.
				double y0 = isSourceTop ? source.getY() : source.getY() + source.getHeight();
				double xe = view.getRoutingCenterX(target);
				double ye = isTargetTop ? target.getY() : target.getY() + target.getHeight();
				// Screen y grows downward, so a top exit moves the departure point up by one
				// segment and a bottom exit moves it down.
				double dy = isSourceTop ? -segment : segment;
				mxPoint dep = new mxPoint(x0, y0 + dy);
				result.add(dep);
				dy = isTargetTop ? -segment : segment;
				mxPoint arr = new mxPoint(xe, ye + dy);
				// Both stubs point the same way, so a horizontal run is placed one segment beyond
				// the outer end; for top ends with y0 = 100, ye = 40 and segment 30 it lies at y =
				// 10.
				if (isSourceTop == isTargetTop) {
					double y = isSourceTop ? Math.min(y0, ye) - segment : Math.max(y0, ye) + segment;
					result.add(new mxPoint(x0, y));
					result.add(new mxPoint(xe, y));
				}
				else if ((dep.getY() < arr.getY()) == isSourceTop) {
					// The column starts halfway between the centres and moves to the left or right
					// edge of a grown rectangle it would cross, with the side chosen in both
					// checks by comparing xe with the target rectangle's centre.
					double midX = x0 + (xe - x0) / 2.0;
					if (targetRect.intersectLine(midX, dep.getY(), midX, arr.getY()) != null) {
						if (xe < targetRect.getCenterX()) {
							midX = targetRect.getCenterX() - targetRect.getWidth() / 2.0;
						}
						else {
							midX = targetRect.getCenterX() + targetRect.getWidth() / 2.0;
						}
					}
					if (sourceRect.intersectLine(midX, dep.getY(), midX, arr.getY()) != null) {
						if (xe < targetRect.getCenterX()) {
							midX = sourceRect.getCenterX() - sourceRect.getWidth() / 2.0 ;
						}
						else {
							midX = sourceRect.getCenterX() + sourceRect.getWidth() / 2.0 ;
						}
					}
					result.add(new mxPoint(midX, dep.getY()));
					result.add(new mxPoint(midX, arr.getY()));
				}
				// Appended last in every routed case; if either state is missing, result stays
				// empty.
				result.add(arr);
			}
		}
	}
	
	/**
	 * Graph for term cells: dangling edges and edge splitting are off, ports are recognised by
	 * relative geometry, and new edges may not close a cycle between cells.
	 */
	public class VTermGraph extends mxGraph
	{
		public VTermGraph()
		{
			this(null);
		}
		
		public VTermGraph(mxGraphModel model)
		{
			super(model);
			this.setAllowDanglingEdges(false);
			this.setSplitEnabled(false);
		}
		
		@Override
		public String getEdgeValidationError(Object edge, Object source,
				Object target) {
			// Base validation runs first, including the multiplicity rules; only then are ports
			// mapped to their cells and a path from target back to source rejected, since the new
			// edge would complete a cycle.
			String error = super.getEdgeValidationError(edge, source, target);
			if (error != null) {
				return error;
			}
			else {
				if (source != null && target != null) {
					if (isPort(source))
						source = model.getParent(source);
					if (isPort(target))
						target = model.getParent(target);
					if (!this.isAllowLoops() && VTermGraphAnalysis.getInstance().existsPath(this, target, source)) {
						return "Loops are not allowed";
					}
					else {
						return null;
					}
				}
				else {
					return null;
				}				
			}
		}
		
		/**
		 * Climbs from each terminal through port parents to the owning cell; an edge from a cell's
		 * output port to its own input port counts as a loop.
		 */
		public boolean isLoop(mxCellState state)
		{
			Object sourceTerminal = model.getTerminal(state.getCell(), true);
			while (isPort(sourceTerminal))
				sourceTerminal = model.getParent(sourceTerminal);
			Object targetTerminal = model.getTerminal(state.getCell(), false);
			while (isPort(targetTerminal))
				targetTerminal = model.getParent(targetTerminal);
			if (sourceTerminal != null && sourceTerminal == targetTerminal) {
				return true;				
			}
			else {
				return false;
			}
		}
		
		/**
		 * Returns the given cell, so a port stays the edge's terminal.
		 */
		public Object getTerminalForPort(Object cell, boolean source)
		{
			return cell;
		}
		
		@Override
		public boolean isPort(Object cell)
		{
			// Edges are never ports; a vertex is one only when it has a geometry and that geometry
			// is relative.
			if (this.getModel().isEdge(cell)) {
				return false;
			}
			else {
				mxGeometry geo = this.getCellGeometry(cell);
				if (geo != null)
					return geo.isRelative();
				else
					return false;
			}
		}
		
		@Override
		public String convertValueToString(Object cell)
		{
			// An edge is labelled with its source port's type name when that port holds a
			// DataPort.
			if (model.isEdge(cell)) {
				Object sourceCell = model.getTerminal(cell, true);
				if (model.getValue(sourceCell) instanceof DataPort) {
					return ((DataPort) model.getValue(sourceCell)).getType().getTypeName();
				}
			}
			if (model.isVertex(cell)) {
				// Inputs show only their name; outputs show the name plus their semiring on
				// separate lines, or "unknown" when the semiring is null.
				if (this.isPort(cell) && model.getValue(cell) instanceof DataPort) {
					DataPort port = (DataPort) model.getValue(cell);
					if (port.isInput()) {
						return port.getName();
					}
					else {
						Semiring semiring = port.getType().getSemiring();
						return "\n" + port.getName() + "\n(Semiring: " + ((semiring == null) ? "unknown" : semiring.getName()) + ")";
					}
				}
				else if (model.getValue(cell) instanceof VObjectDescriptor) {
					VObject vObject = ((VObjectDescriptor) model.getValue(cell)).getVObject(getApplication());
					if (vObject != null) {
						return vObject.getId() + "\n(" + vObject.getClass().getSimpleName() + ")";
					}
				}
			}
			return super.convertValueToString(cell);
		}
		
		@Override
		public String getToolTipForCell(Object cell)
		{
			// Tooltips reuse the label text.
			return convertValueToString(cell);
		}
		
		@Override
		public boolean isCellFoldable(Object cell, boolean collapse)
		{
			// Folding is disabled for every cell.
			return false;
		}
		
		@Override
		public void cellLabelChanged(Object cell,
				Object value, boolean autoSize)
		{
			// Editing a port label builds a new DataPort from the old one and the entered text, so
			// the model value stays a DataPort rather than a string.
			if (this.isPort(cell)) {
				DataPort oldPort = (DataPort) this.getModel().getValue(cell);
				DataPort newPort = new DataPort(oldPort, value.toString());
				super.cellLabelChanged(cell, newPort, autoSize);
			}
			else {
				super.cellLabelChanged(cell, value, autoSize);
			}
		}
		
		@Override
		public boolean isCellEditable(Object cell)
		{
			// Only ports can be edited, and only while cell editing is enabled on the graph.
			if (this.isPort(cell) && this.isCellsEditable()) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Multiplicity whose type test reads the port direction from a DataPort; any other value, or a
	 * type other than "input" or "output", never matches.
	 */
	private class QuatevikMxMultiplicity extends mxMultiplicity
	{
		protected QuatevikMxMultiplicity(boolean source, String type,
				String attr, String value, int min, String max,
				Collection<String> validNeighbors, String countError,
				String typeError, boolean validNeighborsAllowed) {
			super(source, type, attr, value, min, max, validNeighbors,
					countError, typeError, validNeighborsAllowed);
		}
		
		@Override
		public boolean checkType(mxGraph graph, Object value, String type, String attr,
				String attrValue)
		{
			if (value instanceof DataPort) {
				if ("input".equals(type)) {
					return ((DataPort) value).isInput();
				}
				else if ("output".equals(type)) {
					return !((DataPort) value).isInput();
				}
			}
			return false;
		}
	}
	
	/**
	 * Created in the constructor, where all listeners and rules are attached to it.
	 */
	private mxGraph graph;

	public VTerm(Application app, String id) {
		super(app, id, null, null, null, Collections.EMPTY_LIST, null, Collections.EMPTY_SET);
		this.graph = new VTermGraph();
		// Replacing the default edge style makes every edge use VTermEdgeStyle routing.
		graph.getStylesheet().getDefaultEdgeStyle().put(mxConstants.STYLE_EDGE, new VTermEdgeStyle());
		// Rules in order: nothing may end at an output, nothing may leave an input, and an input
		// accepts at most one incoming edge, which must come from an output.
		graph.setMultiplicities(new mxMultiplicity[] {
				new QuatevikMxMultiplicity(false, "output", null, null, 0, "0", null, "You cannot feed data into an output.", "", false),
				new QuatevikMxMultiplicity(true, "input", null, null, 0, "0", null, "You cannot pull data out of an input.", "", false),
				new QuatevikMxMultiplicity(false, "input", null, null, 0, "1", Collections.singletonList("output"), "You cannot feed data from multiple sources into a single input.", "You cannot connect two inputs.", true)
				{
					@Override
					public String check(mxGraph graph, Object edge, Object source,
							Object target, int sourceOut, int targetIn) {
						
						// Once the count and neighbour checks pass, the two port types must be
						// convertible by the application; the message names both types.
						String error = super.check(graph, edge, source, target, sourceOut, targetIn);
						if (error != null)
							return error;
						
						mxIGraphModel model = graph.getModel();
						Object sourceValue = model.getValue(source);
						Object targetValue = model.getValue(target);
						if (sourceValue instanceof DataPort
								&& targetValue instanceof DataPort) {
							DataType sourceType = ((DataPort) sourceValue).getType();
							DataType targetType = ((DataPort) targetValue).getType();
							if (getApplication().canConvert(sourceType, targetType)) {
								return null;
							}
							else {
								return "Cannot convert from " + sourceType.getTypeName() + " to " + targetType.getTypeName() + ".";
							}
						}
						else {
							return "Something is horribly wrong: One of the ports you are trying to connect"
									+ " has no attached DataPort instance. Please contact the developers.";
						}
					}
				}
		});
		// The preview image is a fixed 100 by 10 pixels, and the id is drawn on its bottom edge.
		this.image = new BufferedImage(100, 10, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().drawString(id, 0, 10);
		// A removed edge clears (sets to null) the semiring of its target port; if that port was
		// removed too, incomingSemiringChanged returns early.
		graph.addListener("cellsRemoved",
				new mxEventSource.mxIEventListener() {
					
					@Override
					public void invoke(Object sender, mxEventObject evt) {
						Object[] cells = (Object[]) evt.getProperty("cells");
						for (Object cell : cells) {
							if (graph.getModel().isEdge(cell)) {
								Object targetPortCell = graph.getModel().getTerminal(cell, false);
								incomingSemiringChanged(targetPortCell, null);
							}
						}
					}
				});
		// A new connection copies the source port's semiring into the target port; this assumes
		// the source holds a DataPort.
		graph.addListener("cellConnected",
				new mxEventSource.mxIEventListener() {
					
					@Override
					public void invoke(Object sender, mxEventObject evt) {
						Object edge = evt.getProperty("edge");
						Object source = graph.getModel().getTerminal(edge, true);
						Object targetPortCell = graph.getModel().getTerminal(edge, false);
						incomingSemiringChanged(targetPortCell, ((DataPort) graph.getModel().getValue(source)).getType().getSemiring());
					}
				});
		// The sender is an output port cell, so each edge leaving it gets the new semiring, which
		// may fire this event again further downstream before VObject.MODIFIED is raised.
		this.addListener("VObject.OUTPUT_SEMIRING_CHANGED", new EventListener() {
			
			@Override
			public void notify(Event event, Object sender) {
				for (Object edge : VTerm.this.graph.getOutgoingEdges(sender)) {
					
					// notify the target port of the appropriate changes
					incomingSemiringChanged(VTerm.this.graph.getModel().getTerminal(edge, false), (Semiring) event.getArgument(0));
				}
				VTerm.this.fireEvent(new Event("VObject.MODIFIED", new Object[0]));
			}
		});
		
		// One listener shared by four graph events; for removals and connections it is registered
		// after the semiring listeners.
		mxEventSource.mxIEventListener changePropagator = new mxEventSource.mxIEventListener() {
			@Override
			public void invoke(Object sender, mxEventObject evt) {
				VTerm.this.fireEvent(new Event("VObject.MODIFIED", new Object[0]));
			}
		};
		graph.addListener("cellsAdded", changePropagator);
		graph.addListener("cellsMoved", changePropagator);
		graph.addListener("cellsRemoved", changePropagator);
		graph.addListener("cellConnected", changePropagator);
	}
	
	/**
	 * Analyze a change in the semiring of an incoming edge.
	 * If all incoming semirings are now correct, fix the output semiring accordingly, else fire a semiring warning.
	 */
	public void incomingSemiringChanged(Object targetPortCell, Semiring semiring) {
		
		// A removed or unconnected edge may have no target terminal, or one that was removed with
		// it, and then there is nothing to update.
		if (targetPortCell == null || !graph.getModel().contains(targetPortCell))
			return;
		
		// store the new semiring at the target port
		((DataPort) graph.getModel().getValue(targetPortCell)).getType().setSemiring(semiring);
		
		// Splits the owning cell's children into input ports and the output port; if several
		// children are outputs, the last one seen wins.
		List<DataPort> ports = new LinkedList<DataPort>();			
		Object targetCell = graph.getModel().getParent(targetPortCell);
		Object outputPortCell = null;
		for (Object child : graph.getChildCells(targetCell, true, false)) {
			if (((DataPort) graph.getModel().getValue(child)).isInput())
				ports.add((DataPort) graph.getModel().getValue(child));
			else		
				outputPortCell = child;
		}
		
		// Sorting by index makes the semiring list follow port order, so ports with indexes 2 and
		// 1 yield [semiring of 1, semiring of 2].
		Collections.sort(ports, new Comparator<DataPort>() {
			
			@Override
			public int compare(DataPort first, DataPort second) {
				return first.getIndex() - second.getIndex();
			}
		});
				
		List<Semiring> semirings = new LinkedList<>();
		for (DataPort port : ports) {
			semirings.add(port.getType().getSemiring());
		}
		
		// The cell's VObject decides validity and the output semiring. A valid cell with no output
		// port still takes the warning branch.
		VObject targetVObject = ((VObjectDescriptor) graph.getModel().getValue(targetCell)).getVObject(VTerm.this.getApplication());
		if (targetVObject.verifySemirings(semirings) && outputPortCell != null) {
			
			Semiring outputSemiring = targetVObject.calculateOutputSemiring(semirings);
			((DataPort) graph.getModel().getValue(outputPortCell)).getType().setSemiring(outputSemiring);
			VTerm.this.fireEvent(new Event(VTerm.EID_CELL_SEMIRING_WARNING_REMOVED, new Object[]{targetCell}), targetCell);
			// Sent with the output port as sender, so the listener registered in the constructor
			// carries the result on to connected inputs.
			VTerm.this.fireEvent(new Event("VObject.OUTPUT_SEMIRING_CHANGED", new Object[]{outputSemiring}), outputPortCell);
		}
		else {			
			VTerm.this.fireEvent(new Event(VTerm.EID_CELL_SEMIRING_WARNING_ADDED, new Object[]{semirings}), targetCell);
		}
	}
	
	/**
	 * Iterate through the graph and refresh all cells' semirings.
	 */
	public void refreshSemirings() {
		// Topological order handles upstream cells first. Each cell re-announces the current
		// semiring of the first output port it finds, and the listener forwards it.
		List<Object> cellsInCorrectOrder = VTermGraphAnalysis.getInstance().topoSort(graph);
		for (Object cell : cellsInCorrectOrder) {
			for (Object portCell : graph.getChildCells(cell, true, false)) {
				DataPort port = (DataPort) graph.getModel().getValue(portCell);
				if (!port.isInput()) {
					fireEvent(new Event("VObject.OUTPUT_SEMIRING_CHANGED", new Object[]{port.getType().getSemiring()}), portCell);
					break;
				}
			}
		}
	}
	
	public mxGraph getGraph() {
		return graph;
	}

	@Override
	public StringBuilder generateCode(String[] myArgs) {
		
		// Topological order ensures every source cell has its variable number before any cell that
		// reads from it.
		List<Object> cellsInCorrectOrder = VTermGraphAnalysis.getInstance().topoSort(graph);
		// Maps each output port cell to the number of the variable its cell binds.
		Map<Object, Integer> variables = new HashMap<Object, Integer>();
		mxIGraphModel model = graph.getModel();
		String myResult = "()";
		StringBuilder code = new StringBuilder("main = do { ");
		int numVariables = 0;
		for (Object cell : cellsInCorrectOrder) {
			if (model.getValue(cell) instanceof VObjectDescriptor) {
				// One slot per input port; port indexes are 1-based, so index 1 fills slot 0.
				String[] argsForCell = new String[((VObjectDescriptor) model.getValue(cell)).getVObject(getApplication()).getInputPorts().size()];
				
				// find out what arguments we need for this cell
				// since we have topological ordering, they will all have numbers
				for (Object port : graph.getChildVertices(cell)) {
					DataPort dataPort = (DataPort) model.getValue(port);
					if (dataPort.isInput()) {
						Object[] edges = graph.getIncomingEdges(port);
						// An unconnected input aborts generation; with at most one incoming edge
						// allowed, only the first edge is read.
						if (edges.length == 0)
							throw new IllegalStateException("Input " + dataPort.getName() +
									" of " + ((VObjectDescriptor) model.getValue(cell)).getVObject(getApplication()).getId() + " is not connected.");
						Object source = model.getTerminal(edges[0], true);
						DataPort sourcePort = (DataPort) model.getValue(source);
						// For a source visited as var_0, the slot becomes "var_0", or "( f var_0
						// )" when a converter with function f applies.
						argsForCell[dataPort.getIndex() - 1] = "var_" + variables.get(source);
						DataConverter converter = getApplication().getConverter(sourcePort.getType(), dataPort.getType());
						if (converter != null) {
							argsForCell[dataPort.getIndex() - 1] = "( " + converter.getConverterFunction() +
									" " + argsForCell[dataPort.getIndex() - 1] + " )";
						}
					}
					else {
						// The output port names the variable that this cell binds below.
						variables.put(port, numVariables);
					}
				}
				
				VObject vObject = ((VObjectDescriptor) model.getValue(cell)).getVObject(getApplication());
				// Cells are numbered in visit order from 0, and the counter rises once per cell.
				code.append("var_" + numVariables++ + " <- ");
				// The VObject renders its own call from the argument strings, producing lines such
				// as "var_1 <- ...;".
				code.append(vObject.generateCode(argsForCell));
				code.append(';');
				// Each cell's imports join the shared collection emitted at the end.
				imports.addAll(vObject.getImports());
			}
		}
		// The block always returns unit, giving "main = do { var_0 <- ...;return ();}".
		code.append("return " + myResult + ";}");
		// Each import is inserted at the front, so the last one iterated appears first in the
		// output.
		for (String imp : imports) {
			code.insert(0, "import " + imp + "; ");
		}
		return code;
	}

	/**
	 * Every term reports the same fixed colour.
	 */
	public Color getColor() {
		return Color.YELLOW;
	}
}
