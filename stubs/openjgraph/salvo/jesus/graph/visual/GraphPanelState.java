/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph.visual;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * What a GraphPanel does with the mouse, and how it paints, in one state. Each mouse method
 * returns the state that handles the next event; this one stays.
 */
public abstract class GraphPanelState {
	public GraphPanelState() {
	}

	public GraphPanelState mousePressed(MouseEvent e) {
		return this;
	}

	public GraphPanelState mouseReleased(MouseEvent e) {
		return this;
	}

	public GraphPanelState mouseDragged(MouseEvent e) {
		return this;
	}

	public GraphPanelState mouseMoved(MouseEvent e) {
		return this;
	}

	public abstract void paint(Graphics2D g2);

	/** The stand-in's visual vertices and edges take no mouse input, so none is told. */
	public void informTargetVisualGraphComponentOfMouseEvent(MouseEvent e) {
	}
}
