/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph;

public class GraphAddEdgeEvent {
	private final Edge edge;

	GraphAddEdgeEvent(Edge edge) {
		this.edge = edge;
	}

	public Edge getEdge() {
		return edge;
	}
}
