import java.util.Iterator;
import java.util.List;

import salvo.jesus.graph.Edge;
import salvo.jesus.graph.TreeImpl;
import salvo.jesus.graph.Vertex;
import salvo.jesus.graph.VertexImpl;
import salvo.jesus.graph.visual.VisualGraph;

/**
 * A tree whose vertices with a null ID count as unused placeholders.
 */
public class MyTree extends TreeImpl {

	MyTree() {
	}

	/**
	 * Adds an arbitrary node to the graph with no edge labels allowed
	 */
	Edge addNodeWithoutEdgeLabel(Vertex parent, Vertex child) throws Exception {
		// addNode may return null, which is passed back. Otherwise the edge label is fixed empty
		// instead of following the vertex label.
		Edge sg_e = addNode(parent, child);
		if (sg_e != null) {
			sg_e.setFollowVertexLabel(false);
			sg_e.setLabel("");
		}
		return sg_e;
	}

	/**
	 * Returns the edge between the vertex given (v) and its parent.
	 * Returns null if no such edge exists.
	 */
	Edge getEdgeToParent(Vertex v) {
		// Null also for the root, and when getParent throws.
		if (v == null) return null;

		Vertex parent;
		try {
			parent = getParent(v);
			if (parent == null)
				return null;
		} catch (Exception ex) {
			return null;
		}

		Iterator it = getEdges(v).iterator();
		Edge e;
		while (it.hasNext()) {
			e = (Edge)it.next();
			// Matches the parent by identity, not equality.
			if (e.getOppositeVertex(v) == parent)
				return e;
		}

		return null;
	}

	/**
	 * Returns an unused node but doesn't remove it. Returns null if
	 * node can't be found
	 */
	VertexImpl getPossibleUnusedNode(VertexImpl parent) {
		VertexImpl vi = null;
		VertexImpl tmp;
		Iterator it = getAdjacentVertices(parent).iterator();
		while (it.hasNext() && (vi == null)) {
			tmp = (VertexImpl)it.next();
			if (tmp.getID() == null)
				vi = tmp;
		}
		return vi;
	}

	/**
	 * Places an unused node on the viewgraph with the appropriate style
	 * and edge label.
	 */
	PrologVertex addUnusedNode(VisualGraph vg, VertexImpl a_parent, String edgeLabel) {
		// Errors are only printed, and the vertex is returned even if it was never added.
		PrologVertex g = new PrologVertex("...");
		try {
			Edge sg_e = addNode(a_parent, g);
			sg_e.setFollowVertexLabel(false);
			sg_e.setLabel(edgeLabel);
			vg.getVisualVertex(g).setFillcolor(MainProgram.NOTVISITED_FILL);
			vg.getVisualEdge(sg_e).setOutlinecolor(MainProgram.NOTVISITED_EDGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return g;
	}

	/**
	 * Removes all unused nodes below the given parent vertex.
	 */
	void removeUnusedNodes(VertexImpl a_parent) {
		VertexImpl tmp;
		List l = getAdjacentVertices(a_parent);
		Iterator it = l.iterator();
		while (it.hasNext()) {
			tmp = (VertexImpl)it.next();
			if (tmp.getID() == null) {
				try {
					// Removal failures are ignored, and the remaining candidates are still tried.
					remove(tmp);
				} catch (Exception e) {
				}
			}
		}
	}
}
