/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph.visual;

import java.awt.Graphics2D;

import salvo.jesus.graph.Edge;
import salvo.jesus.graph.visual.drawing.VisualEdgePainterImpl;

/** An edge drawn from the box of vertex A to that of vertex B. */
public class VisualEdge extends VisualGraphComponent {
	static final VisualEdgePainterImpl PAINTER = new VisualEdgePainterImpl();

	private final Edge edge;
	private final VisualVertex a;
	private final VisualVertex b;

	VisualEdge(Edge edge, VisualVertex a, VisualVertex b) {
		this.edge = edge;
		this.a = a;
		this.b = b;
	}

	public Edge getEdge() {
		return edge;
	}

	public VisualVertex getVisualVertexA() {
		return a;
	}

	public VisualVertex getVisualVertexB() {
		return b;
	}

	public void paint(Graphics2D g) {
		PAINTER.paint(this, g);
	}
}
