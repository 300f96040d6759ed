/*
 * Adds single-vertex selection to a visual graph: the selected vertex gets a yellow outline, an
 * optional text pane shows the text of the object attached to its vertex, and the navigation
 * command group is enabled to match the vertex's place in the tree. Removing the selected vertex
 * clears the selection, and adding an edge rechecks the buttons.
 */
import java.awt.Color;
import java.util.List;

import javax.swing.JTextPane;

import salvo.jesus.graph.Graph;
import salvo.jesus.graph.GraphAddEdgeEvent;
import salvo.jesus.graph.GraphException;
import salvo.jesus.graph.GraphRemoveVertexEvent;
import salvo.jesus.graph.Vertex;
import salvo.jesus.graph.VertexImpl;
import salvo.jesus.graph.visual.VisualGraph;
import salvo.jesus.graph.visual.VisualVertex;

public class SelectableVisualGraph extends VisualGraph {
	public static final Color unselectedC=Color.black;
	public static final Color selectedC=Color.yellow;

	double zoomFactor=1.0;
	VisualVertex selectedVertex=null;
	JTextPane infoPane=null;
	Object[] navButtonCmds=CommandList.getGroup("navigation").toArray();

	SelectableVisualGraph() {
		super();
	}
	
	SelectableVisualGraph(Graph g, JTextPane p) {
		super(g);
		infoPane=p;
	}
	
  /** getSelected
   * @return the selected vertex if there is one, null otherwise
   */
	public VisualVertex getSelected() {
		return(selectedVertex);
	}
	
	public void setSelected(Vertex v) {
		setSelected(getVisualVertex(v));
	}
	
  /** setSelected
   * @param v the vertex to select, null for deselect only
   */
	public void setSelected(VisualVertex v) {
		VertexImpl vi;
		
		// The previous vertex's outline is reset before the field is replaced.
		if(selectedVertex!=null) selectedVertex.setOutlinecolor(unselectedC);
		selectedVertex=v;
		if(selectedVertex!=null) {
			selectedVertex.setOutlinecolor(selectedC);
			if(infoPane!=null) {
				vi=(VertexImpl) selectedVertex.getVertex();
				if(vi.getObject()!=null) {
					infoPane.setText(vi.getObject().toString());
				} else {
					infoPane.setText("No information attached to selected node.");
				}
			}
		} else if(infoPane!=null) {
			infoPane.setText("");
		}
		updateNavButtons();
	}
	
	public void setInfoPane(JTextPane p) {
		infoPane=p;
	}
	
	public void afterVertexRemoved(GraphRemoveVertexEvent e) {
		super.afterVertexRemoved(e);
		// The cast picks the VisualVertex overload, since a bare null would be ambiguous between
		// the two setSelected methods.
		if(selectedVertex!=null && selectedVertex.getVertex()==e.getVertex()) setSelected((VisualVertex) null);
	}
	
	public void afterEdgeAdded(GraphAddEdgeEvent e) {
		super.afterEdgeAdded(e);
		updateNavButtons();
	}

	public void updateNavButtons() {
		List l;
		Vertex v;
		MyTree tree;
		
		if(selectedVertex==null) {
			CommandList.setGroupEnabled("navigation", false);
			return;
		}
		v=selectedVertex.getVertex();
		// The graph must be a MyTree here.
		tree=(MyTree) getGraph();
		try {
			Vertex p=tree.getParent(v);

			if(p!=null) l=tree.getChildren(p); else l=null;
			CommandList.setEnabled("navigation", 0, true);
			CommandList.setEnabled("navigation", 1, p!=null);
			CommandList.setEnabled("navigation", 2, !tree.getChildren(v).isEmpty());
			// Buttons 3 and 4 need a sibling on that side: for a first child, index 0, button 3 is
			// off; for the last, index size-1, button 4 is off; with no parent both are off.
			CommandList.setEnabled("navigation", 3, l!=null && l.indexOf(v)>0);
			CommandList.setEnabled("navigation", 4, l!=null && l.indexOf(v)<l.size()-1);
		} catch (GraphException e) {
			CommandList.setGroupEnabled("navigation", false);
		}
	}
}
