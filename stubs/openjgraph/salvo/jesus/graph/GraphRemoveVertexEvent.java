/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph;

public class GraphRemoveVertexEvent {
	private final Vertex vertex;

	GraphRemoveVertexEvent(Vertex vertex) {
		this.vertex = vertex;
	}

	public Vertex getVertex() {
		return vertex;
	}
}
