/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph.visual.drawing;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import salvo.jesus.graph.visual.VisualEdge;
import salvo.jesus.graph.visual.VisualGraphComponent;

/** Draws a visual edge as a line from the bottom of A's box to the top of B's, with its label. */
public class VisualEdgePainterImpl {
	public void paint(VisualGraphComponent comp, Graphics2D g) {
		VisualEdge ve = (VisualEdge)comp;
		Rectangle a = ve.getVisualVertexA().getBounds();
		Rectangle b = ve.getVisualVertexB().getBounds();
		int x1 = (int)a.getCenterX(), y1 = a.y + a.height;
		int x2 = (int)b.getCenterX(), y2 = b.y;
		g.setColor(comp.getOutlinecolor());
		g.drawLine(x1, y1, x2, y2);
		String label = ve.getEdge().getLabel();
		if (label != null && label.length() > 0) {
			g.setColor(comp.getFontcolor());
			g.setFont(comp.getFont());
			g.drawString(label, (x1 + x2) / 2 + 3, (y1 + y2) / 2);
		}
	}
}
