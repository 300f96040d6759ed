/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph;

/**
 * An edge from vertex A to vertex B (in a tree: parent to child). Its label is B's label until
 * setFollowVertexLabel(false), then the one given to setLabel.
 */
public class Edge {
	private final Vertex a;
	private final Vertex b;
	private String label = "";
	private boolean followVertexLabel = true;

	Edge(Vertex a, Vertex b) {
		this.a = a;
		this.b = b;
	}

	public Vertex getVertexA() {
		return a;
	}

	public Vertex getVertexB() {
		return b;
	}

	/** The vertex at the other end from v, or null when v is not an end of this edge. */
	public Vertex getOppositeVertex(Vertex v) {
		return v == a ? b : (v == b ? a : null);
	}

	public String getLabel() {
		return followVertexLabel ? b.getLabel() : label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setFollowVertexLabel(boolean follow) {
		followVertexLabel = follow;
	}
}
