/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph;

/** Told by a graph after each change. */
public interface GraphListener {
	void afterVertexAdded(Vertex v);

	void afterEdgeAdded(GraphAddEdgeEvent e);

	/** The vertex is gone, and so are the edges that touched it. */
	void afterVertexRemoved(GraphRemoveVertexEvent e);
}
