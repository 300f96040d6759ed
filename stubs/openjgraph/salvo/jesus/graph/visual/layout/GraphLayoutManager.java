/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph.visual.layout;

/** Places the vertices of a visual graph. */
public interface GraphLayoutManager {
	void layout();
}
