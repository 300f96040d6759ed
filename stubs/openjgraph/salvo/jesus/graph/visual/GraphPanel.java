/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph.visual;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * The component that shows a visual graph. Its mouse events go to its current state, which
 * also paints it; its preferred size covers the graph, so that a scroll pane scrolls over it.
 */
public class GraphPanel extends JPanel {
	static final int MARGIN = 20;

	private VisualGraph visualGraph;
	private GraphPanelState state;

	GraphPanel(GraphPanelState initialState, VisualGraph vg) {
		state = initialState;
		setBackground(Color.white);
		setVisualGraph(vg);
		MouseAdapter m = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				state = state.mousePressed(e);
			}

			public void mouseReleased(MouseEvent e) {
				state = state.mouseReleased(e);
			}

			public void mouseDragged(MouseEvent e) {
				state = state.mouseDragged(e);
			}

			public void mouseMoved(MouseEvent e) {
				state = state.mouseMoved(e);
			}
		};
		addMouseListener(m);
		addMouseMotionListener(m);
	}

	public VisualGraph getVisualGraph() {
		return visualGraph;
	}

	void setVisualGraph(VisualGraph vg) {
		if (visualGraph != null)
			visualGraph.panels.remove(this);
		visualGraph = vg;
		vg.panels.add(this);
		revalidate();
		repaint();
	}

	public Dimension getPreferredSize() {
		Rectangle all = new Rectangle();
		for (Iterator i = visualGraph.getVisualVertices().iterator(); i.hasNext();)
			all.add(((VisualVertex)i.next()).getBounds());
		return new Dimension(all.x + all.width + MARGIN, all.y + all.height + MARGIN);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		state.paint(g2);
	}
}
