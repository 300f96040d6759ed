/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph.visual;

import java.awt.Graphics2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import salvo.jesus.graph.Edge;
import salvo.jesus.graph.Graph;
import salvo.jesus.graph.GraphAddEdgeEvent;
import salvo.jesus.graph.GraphListener;
import salvo.jesus.graph.GraphRemoveVertexEvent;
import salvo.jesus.graph.Vertex;
import salvo.jesus.graph.visual.layout.GraphLayoutManager;

/**
 * The visual side of a graph: a box for each vertex and a line for each edge, kept up to date
 * as the graph changes. The graph may change on another thread while the panels paint.
 */
public class VisualGraph implements GraphListener {
	private Graph graph;
	private GraphLayoutManager layoutManager;
	private final Map visualVertices = Collections.synchronizedMap(new HashMap());
	private final Map visualEdges = Collections.synchronizedMap(new HashMap());
	private final List vertexOrder = new CopyOnWriteArrayList();
	private final List edgeOrder = new CopyOnWriteArrayList();
	final List panels = new CopyOnWriteArrayList();

	public VisualGraph() {
	}

	/** Shows g, with visuals for what it already holds. */
	public VisualGraph(Graph g) {
		setGraph(g);
	}

	public Graph getGraph() {
		return graph;
	}

	/** Shows g instead of the graph shown so far, which is no longer followed. */
	public void setGraph(Graph g) {
		if (graph != null)
			graph.removeListener(this);
		graph = g;
		visualVertices.clear(); visualEdges.clear(); vertexOrder.clear(); edgeOrder.clear();
		if (g == null)
			return;
		g.addListener(this);
		List vertices = g.getAllVertices();
		for (Iterator i = vertices.iterator(); i.hasNext();)
			afterVertexAdded((Vertex)i.next());
		for (Iterator i = vertices.iterator(); i.hasNext();)
			for (Iterator j = g.getEdges((Vertex)i.next()).iterator(); j.hasNext();)
				addVisualEdge((Edge)j.next());
	}

	public VisualVertex getVisualVertex(Vertex v) {
		return (VisualVertex)visualVertices.get(v);
	}

	public VisualEdge getVisualEdge(Edge e) {
		return (VisualEdge)visualEdges.get(e);
	}

	/** The visual vertices, in the order they were added. */
	public List getVisualVertices() {
		return vertexOrder;
	}

	/** The vertex whose box holds the point (the one painted last, if several), else null. */
	public VisualVertex getNode(int x, int y) {
		for (ListIterator i = vertexOrder.listIterator(vertexOrder.size()); i.hasPrevious();) {
			VisualVertex vv = (VisualVertex)i.previous();
			if (vv.getBounds().contains(x, y))
				return vv;
		}
		return null;
	}

	public void setGraphLayoutManager(GraphLayoutManager lm) {
		layoutManager = lm;
	}

	/** Places the vertices with the layout manager, if there is one, and repaints. */
	public void layout() {
		if (layoutManager != null)
			layoutManager.layout();
		repaint();
	}

	/** Repaints the panels that show this graph, which size themselves to it again. */
	public void repaint() {
		for (Iterator i = panels.iterator(); i.hasNext();) {
			GraphPanel p = (GraphPanel)i.next();
			p.revalidate();
			p.repaint();
		}
	}

	/** Paints the edges, then the vertices, top last: it is drawn over the others. */
	public void paint(Graphics2D g2, VisualVertex top) {
		for (Iterator i = edgeOrder.iterator(); i.hasNext();)
			((VisualEdge)i.next()).paint(g2);
		for (Iterator i = vertexOrder.iterator(); i.hasNext();) {
			VisualVertex vv = (VisualVertex)i.next();
			if (vv != top)
				vv.paint(g2);
		}
		if (top != null && vertexOrder.contains(top))
			top.paint(g2);
	}

	public void afterVertexAdded(Vertex v) {
		VisualVertex vv = new VisualVertex(v);
		visualVertices.put(v, vv);
		vertexOrder.add(vv);
	}

	public void afterEdgeAdded(GraphAddEdgeEvent e) {
		addVisualEdge(e.getEdge());
	}

	public void afterVertexRemoved(GraphRemoveVertexEvent e) {
		vertexOrder.remove(visualVertices.remove(e.getVertex()));
		for (Iterator i = edgeOrder.iterator(); i.hasNext();) {
			VisualEdge ve = (VisualEdge)i.next();
			if (ve.getEdge().getOppositeVertex(e.getVertex()) != null) {
				edgeOrder.remove(ve);
				visualEdges.remove(ve.getEdge());
			}
		}
	}

	private void addVisualEdge(Edge e) {
		if (visualEdges.containsKey(e))
			return;
		VisualEdge ve = new VisualEdge(e, getVisualVertex(e.getVertexA()), getVisualVertex(e.getVertexB()));
		visualEdges.put(e, ve);
		edgeOrder.add(ve);
	}
}
