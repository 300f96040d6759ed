/*
 * Builds a vertical split pane with a scrollable graph view on top and a read-only HTML text pane
 * below. The constructor links both parts: a GraphPanelSelectState and a SelectableVisualGraph
 * share one GraphScrollPane, and the visual graph holds the info pane. setGraph swaps in a new
 * SelectableVisualGraph that keeps the same info pane. navigate moves the selection through the
 * graph, which it treats as a Tree, then calls focusOnVertex to scroll the view so the selected
 * vertex is centred.
 */
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;

import salvo.jesus.graph.Graph;
import salvo.jesus.graph.GraphException;
import salvo.jesus.graph.Tree;
import salvo.jesus.graph.Vertex;
import salvo.jesus.graph.visual.GraphScrollPane;
import salvo.jesus.graph.visual.VisualGraph;
import salvo.jesus.graph.visual.VisualVertex;
import salvo.jesus.graph.visual.layout.GraphLayoutManager;
import salvo.jesus.graph.visual.layout.LayeredTreeLayout;

/**
 * Graph and info pane.
 */
public class GraphAndInfoPane extends JSplitPane {
	GraphScrollPane graph;
	JTextPane info;
	
	final static int defaultGridSize = 70;
	final static int defaultFontSize = 9;
	
	/**
	 * Creates a new <code>GraphAndInfoPane</code> instance, split
	 * vertically with the graph on top and the info pane below.
	 */
	GraphAndInfoPane() {
		super(JSplitPane.VERTICAL_SPLIT);
		
		GraphPanelSelectState selectState = 
			new GraphPanelSelectState();
		SelectableVisualGraph visualGraph = 
			new SelectableVisualGraph();
		
		graph = new GraphScrollPane(selectState, visualGraph);
		graph.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));

		/* Set layout manager. */
		VisualGraph vg = graph.getVisualGraph();
		// The starting visual graph gets a layered tree layout from getLayout.
		vg.setGraphLayoutManager(getLayout(vg));

		info = new JTextPane();
		info.setEditable(false);
		// HTML content type, so text placed in the pane is rendered as markup.
		info.setContentType("text/html");
		JScrollPane scrollPane = new JScrollPane(info);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		// The select state reads the visual graph through this scroll pane on every mouse event,
		// so it must be set before the pane receives input.
		selectState.setScrollPane(graph);
		visualGraph.setInfoPane(info);

		setTopComponent(graph);
		setBottomComponent(scrollPane);
		
		setOneTouchExpandable(true);
		setDividerLocation(250);

	}
	
	public void setGraph(Graph g) {
		this.graph.setGraph(g);
		// The new visual graph reuses the existing info pane, so that text area stays in place
		// across graph changes.
		this.graph.setVisualGraph(new SelectableVisualGraph(g, info));
	}
	
	public void updateNavButtons() {
		((SelectableVisualGraph)graph.getVisualGraph()).updateNavButtons();
	}
	
	/**
	 * Navigate to selected vertex.
	 * @param action
	 */
	public void navigate(String action) {
		SelectableVisualGraph visualGraph = (SelectableVisualGraph) graph.getVisualGraph();
		Tree tree = (Tree) visualGraph.getGraph();
		
		VisualVertex vv = visualGraph.getSelected();
		// navigate needs a selected vertex to exist.
		Vertex selected = vv.getVertex();
		
		try {
			if (action.equals("view_selected")) {
				// Selecting the current vertex again leaves the selection unchanged; only the
				// re-centring below has an effect.
				visualGraph.setSelected(vv);
			} else if (action.equals("view_parent")) {
				visualGraph.setSelected(tree.getParent(selected));
			} else if (action.equals("view_child")) {
				// Moves down to the first entry in the selected vertex's child list.
				visualGraph.setSelected((Vertex) tree.getChildren(selected).get(0));
			} else if (action.equals("view_next")) {
				Vertex parent = tree.getParent(selected);
				List li = tree.getChildren(parent);
				// Next sibling: the index in the parent's child list plus one. For example, a
				// vertex at index 1 of 3 children moves to index 2.
				visualGraph.setSelected((Vertex) li.get(li.indexOf(selected) + 1));
			} else if (action.equals("view_prev")) {
				Vertex parent = tree.getParent(selected);
				List li = tree.getChildren(parent);
				visualGraph.setSelected((Vertex) li.get(li.indexOf(selected) - 1));
			}
		} catch (GraphException ex) {
			ex.printStackTrace();
		}
		
		// The view is centred on whatever is selected after the action.
		focusOnVertex(visualGraph.getSelected());
	}
	
	/**
	 * Focuses on vertex
	 * @param selected
	 */
	public void focusOnVertex(VisualVertex selected) {
		Rectangle b = selected.getBounds();
		int x = (int) b.getCenterX();
		int y = (int) b.getCenterY();
		
		Dimension viewsize = graph.getViewport().getExtentSize();
		// For example, a vertex centred at (400,300) in a 200x100 viewport scrolls to (300,250). A
		// centre of (50,20) gives negative values, which are clamped to (0,0).
		double scroll_x = x - viewsize.getWidth() / 2d;
		double scroll_y = y - viewsize.getHeight() / 2d;
		if (scroll_x < 0)
			scroll_x = 0;
		if (scroll_y < 0)
			scroll_y = 0;
		
		Point point = new Point();
		point.setLocation(scroll_x, scroll_y);
		graph.repaint();
		graph.getViewport().setViewPosition(point);
		
	}
		
	public static GraphLayoutManager getLayout(VisualGraph vg) {
		LayeredTreeLayout layout = new LayeredTreeLayout(vg);
		// Vertices sit on a 70-pixel grid in both directions, starting from the origin.
		layout.setStartAt(new Point(0, 0));
		layout.setXGridDistance(defaultGridSize);
		layout.setYGridDistance(defaultGridSize);
		
    	return layout;
    }
	
}
