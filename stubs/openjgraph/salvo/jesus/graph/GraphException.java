/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph;

public class GraphException extends Exception {
	public GraphException(String message) {
		super(message);
	}
}
