package org.quatevik.composer.modules.terms;

import com.mxgraph.analysis.mxGraphAnalysis;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.view.mxGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.quatevik.composer.model.DataPort;

/**
 * Graph helpers that treat a vertex and its ports as one node, so edges on ports count as edges of
 * the vertex.
 */
class VTermGraphAnalysis extends mxGraphAnalysis {

	protected static VTermGraphAnalysis instance = new VTermGraphAnalysis();
	
	public static VTermGraphAnalysis getInstance() {
		return instance;
	}
	
	public static void setInstance(VTermGraphAnalysis instance) {
		VTermGraphAnalysis.instance = instance;
	}
	
	public boolean existsPath(mxGraph graph, Object from, Object to) {
		if (this.findPath(graph, from, to) != null)
			return true;
		else
			return false;
	}
	
	public List<Object> findPath(mxGraph graph, Object from, Object to) {
		return this.findPath(Collections.emptyList(), graph, from, to);
	}	
	
	/**
	 * A port argument is lifted to its vertex. The result combines edges on the vertex itself with
	 * edges on its vertex children.
	 */
	public List<Object> getIncomingEdges(mxGraph graph, Object node) {
		if (graph.isPort(node)) {
			node = graph.getModel().getParent(node);
		}
		
		List<Object> edges = new LinkedList<Object>();
		
		for (Object edge : graph.getIncomingEdges(node)) {
			edges.add(edge);
		}
		
		for (Object port : graph.getChildCells(node, true, false)) {
			for (Object edge : graph.getIncomingEdges(port)) {
				edges.add(edge);
			}
		}
		
		return edges;
	}
	
	public List<Object> getOutgoingEdges(mxGraph graph, Object node) {
		if (graph.isPort(node)) {
			node = graph.getModel().getParent(node);
		}
		
		List<Object> edges = new LinkedList<Object>();
		
		for (Object edge : graph.getOutgoingEdges(node)) {
			edges.add(edge);
		}
		
		for (Object port : graph.getChildCells(node, true, false)) {
			for (Object edge : graph.getOutgoingEdges(port)) {
				edges.add(edge);
			}
		}
		
		return edges;
	}
	
	/**
	 * Depth-first search. pathSoFar holds the vertices on the current branch, and meeting one
	 * again ends that branch, which stops cycles. A non-null result only signals that `to` is
	 * reachable: each level returns its callee's list unchanged, so the list holds just the
	 * endpoint.
	 */
	private List<Object> findPath(List<Object> pathSoFar, 
				                  mxGraph graph, 
				                  Object from, 
				                  Object to) {
		
		if (from == null || to == null)
			return null;
		
		if (graph.isPort(from))
			from = graph.getModel().getParent(from); 
		
		if (graph.isPort(to))
			to = graph.getModel().getParent(to);
		
		// Port endpoints have already been lifted to their vertices, so a port and its own vertex
		// count as the same node.
		if (from == to || from.equals(to))
			return Collections.singletonList(from);
		
		List<Object> path = new LinkedList<Object>(pathSoFar);
		
		if (pathSoFar.contains(from))
			return null;
		
		path.add(from);
		
		for (Object edge : getOutgoingEdges(graph, from)) {
			Object successor = graph.getModel().getTerminal(edge, false);
			
			// Dangling edge
			if (successor == null) continue;
			
			if (graph.isPort(successor)) successor = graph.getModel().getParent(successor);
			
			List<Object> newPath = findPath(path, graph, successor, to);
			
			if (newPath != null) {
				path.addAll(newPath);
				return newPath;
			}			
		}
		
		return null;
	}
	
	/**
	 * Breadth-wise ordering starting at vertices with no input DataPort. A target joins the list
	 * in the round after the last of its predecessors is placed. Vertices not reachable from such a
	 * source are left out. The loop ends because only cells not yet listed are added.
	 */
	public List<Object> topoSort(final mxGraph graph) {
		// Find sources, i.e. vertices without input DataPorts
		Collection<Object> newCells = new HashSet<Object>(mxGraphModel.filterDescendants(graph.getModel(), 
				new mxGraphModel.Filter() {
					public boolean filter(Object cell) {
						mxIGraphModel model = graph.getModel();

						// The root, the default parent, edges and ports are never treated as sources.
						if (model.getRoot() == cell ||
							graph.getDefaultParent() == cell ||
							model.isEdge(cell))
							return false;

						// If this cell is a DataPort, fail
						if (graph.isPort(cell))
							return false;

						// If any DataPort is an input, fail
						for (Object port : graph.getChildVertices(cell)) {
							if (model.getValue(port) instanceof DataPort) {
								if (((DataPort) model.getValue(port)).isInput())
									return false;
							}
						}
						
						return true;
					}
				}));

		List<Object> sortedCellList = new ArrayList<Object>();
		Boolean added = true;

		while (added) {
			System.out.println(newCells);
			Collection<Object> previousCells = newCells;
			sortedCellList.addAll(newCells);

			// Collect the targets of those cells that are not yet in `sortedCellList`
			newCells = new HashSet<Object>();
			added = false;
			for (Object cell : previousCells) {
				// Sometimes an edge between two vertices may be immediately connected to the
				// vertices, instead of their ports, so the edges of both are followed.
				for (Object edge : getOutgoingEdges(graph, cell)) {
					Object target = graph.getModel().getTerminal(edge, false);

					// Dangling edge
					if (target == null) continue;

					if (graph.isPort(target))
						target = graph.getModel().getParent(target);

					// A target waits until every vertex that feeds it is listed.
					boolean ready = true;
					for (Object incoming : getIncomingEdges(graph, target)) {
						Object predecessor = graph.getModel().getTerminal(incoming, true);
						ready &= sortedCellList.contains(graph.isPort(predecessor) ? graph.getModel().getParent(predecessor) : predecessor);
					}

					if (ready && !sortedCellList.contains(target)) {
						newCells.add(target);
						added = true;
					}
				}
			}
		}

		return sortedCellList;
	}
}
