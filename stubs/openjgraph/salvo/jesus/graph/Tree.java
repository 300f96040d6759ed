/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph;

import java.util.List;

public interface Tree extends Graph {
	/** The parent of v, null for a root. */
	Vertex getParent(Vertex v) throws GraphException;

	/** A copy of the children of v, in the order they were added. */
	List getChildren(Vertex v) throws GraphException;
}
