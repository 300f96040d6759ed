/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph;

import java.util.List;

/** A graph that tells its listeners (its visual graphs) of every change. */
public interface Graph {
	/** A copy of the vertices, in the order they were added. */
	List getAllVertices();

	/** A copy of the edges that touch v. */
	List getEdges(Vertex v);

	void addListener(GraphListener l);

	void removeListener(GraphListener l);
}
