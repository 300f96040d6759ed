/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A tree (a forest, as long as it has several roots). It may be changed by one thread while
 * another reads it: every reader gets a copy, and listeners are told outside the lock.
 */
public class TreeImpl implements Tree {
	private final List vertices = new ArrayList();
	private final Map edgeToParent = new HashMap();	// Vertex -> Edge
	private final Map edgesToChildren = new HashMap();	// Vertex -> List of Edges
	private final List listeners = new CopyOnWriteArrayList();

	/**
	 * Adds child under parent and returns the new edge; with a null parent, child is a root and
	 * no edge is returned.
	 */
	public Edge addNode(Vertex parent, Vertex child) throws GraphException {
		Edge e = null;
		synchronized (this) {
			if (parent != null && !vertices.contains(parent))
				throw new GraphException("Parent is not in the tree");
			vertices.add(child);
			edgesToChildren.put(child, new ArrayList());
			if (parent != null) {
				e = new Edge(parent, child);
				edgeToParent.put(child, e);
				((List)edgesToChildren.get(parent)).add(e);
			}
		}
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			GraphListener l = (GraphListener)i.next();
			l.afterVertexAdded(child);
			if (e != null)
				l.afterEdgeAdded(new GraphAddEdgeEvent(e));
		}
		return e;
	}

	/** Removes v with its edges; its children, if any, become roots. */
	public void remove(Vertex v) throws GraphException {
		synchronized (this) {
			if (!vertices.remove(v))
				throw new GraphException("Vertex is not in the tree");
			Edge up = (Edge)edgeToParent.remove(v);
			if (up != null)
				((List)edgesToChildren.get(up.getVertexA())).remove(up);
			for (Iterator i = ((List)edgesToChildren.remove(v)).iterator(); i.hasNext();)
				edgeToParent.remove(((Edge)i.next()).getVertexB());
		}
		for (Iterator i = listeners.iterator(); i.hasNext();)
			((GraphListener)i.next()).afterVertexRemoved(new GraphRemoveVertexEvent(v));
	}

	public synchronized Vertex getParent(Vertex v) throws GraphException {
		checkVertex(v);
		Edge e = (Edge)edgeToParent.get(v);
		return e == null ? null : e.getVertexA();
	}

	public synchronized List getChildren(Vertex v) throws GraphException {
		checkVertex(v);
		List children = new ArrayList();
		for (Iterator i = ((List)edgesToChildren.get(v)).iterator(); i.hasNext();)
			children.add(((Edge)i.next()).getVertexB());
		return children;
	}

	/** The parent, if any, then the children. */
	public synchronized List getAdjacentVertices(Vertex v) {
		List l = new ArrayList();
		for (Iterator i = getEdges(v).iterator(); i.hasNext();)
			l.add(((Edge)i.next()).getOppositeVertex(v));
		return l;
	}

	/** The edge to the parent, if any, then those to the children. */
	public synchronized List getEdges(Vertex v) {
		List l = new ArrayList();
		if (edgeToParent.get(v) != null)
			l.add(edgeToParent.get(v));
		if (edgesToChildren.get(v) != null)
			l.addAll((List)edgesToChildren.get(v));
		return l;
	}

	public synchronized List getAllVertices() {
		return new ArrayList(vertices);
	}

	public synchronized int getVerticesCount() {
		return vertices.size();
	}

	public void addListener(GraphListener l) {
		listeners.add(l);
	}

	public void removeListener(GraphListener l) {
		listeners.remove(l);
	}

	private void checkVertex(Vertex v) throws GraphException {
		if (!edgesToChildren.containsKey(v))
			throw new GraphException("Vertex is not in the tree");
	}
}
