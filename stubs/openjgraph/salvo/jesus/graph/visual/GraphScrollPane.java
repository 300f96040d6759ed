/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph.visual;

import javax.swing.JScrollPane;

import salvo.jesus.graph.Graph;

/** A scroll pane whose viewport shows a GraphPanel (the viewport's component 0). */
public class GraphScrollPane extends JScrollPane {
	public GraphScrollPane(GraphPanelState state, VisualGraph vg) {
		super(new GraphPanel(state, vg));
		getVerticalScrollBar().setUnitIncrement(16);
		getHorizontalScrollBar().setUnitIncrement(16);
	}

	private GraphPanel panel() {
		return (GraphPanel)getViewport().getView();
	}

	/** The visual graph shown now shows g. */
	public void setGraph(Graph g) {
		getVisualGraph().setGraph(g);
	}

	/** Shows vg; the visual graph shown so far no longer follows its graph. */
	public void setVisualGraph(VisualGraph vg) {
		VisualGraph old = getVisualGraph();
		if (old != vg)
			old.setGraph(null);
		panel().setVisualGraph(vg);
	}

	public VisualGraph getVisualGraph() {
		return panel().getVisualGraph();
	}
}
