/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph;

/** A vertex of a graph, shown with its label. */
public interface Vertex {
	String getLabel();
}
