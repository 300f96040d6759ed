import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;

import salvo.jesus.graph.visual.GraphPanelState;
import salvo.jesus.graph.visual.GraphScrollPane;
import salvo.jesus.graph.visual.VisualVertex;

/**
 * State for the <code>GraphPanel</code> which allows the user to move
 * the mouse around the graph panel. When the mouse is pressed on a
 * <code>VisualVertex</code> and dragged, the vertex moves on the screen.
 * Otherwise dragging scrolls the panel.
 */ 
public class GraphPanelSelectState extends GraphPanelState {
    
	// Reference to the selected visual vertex when we drag it. 
	VisualVertex selectedVertex = null;
	
	// Cursors used to give feedback when hovering over a vertex.
	Cursor previouscursor;
	Cursor movecursor = new Cursor(Cursor.MOVE_CURSOR);
	
	// Previously clicked coordinates.
	int previous_x;
	int previous_y;
	
	GraphScrollPane scrollPane = null;
	
	/**
	 * Constructor.
	 */
	public GraphPanelSelectState() {
		super();
	}
	
	public void setScrollPane(GraphScrollPane sp) {
		this.scrollPane = sp;
	}
	
	public GraphPanelState mousePressed(MouseEvent e) {
		previous_x = e.getX();
		previous_y = e.getY();
		SelectableVisualGraph vg = (SelectableVisualGraph) scrollPane.getVisualGraph();
		// getNode gives null on empty space, so the following drag scrolls instead of moving a
		// vertex.
		selectedVertex = vg.getNode(previous_x, previous_y);
		vg.setSelected(selectedVertex);
		informTargetVisualGraphComponentOfMouseEvent(e);
		scrollPane.getVisualGraph().repaint();
		
		return this;
	}
	
	public GraphPanelState mouseReleased(MouseEvent e) {
		informTargetVisualGraphComponentOfMouseEvent(e);
		previous_x = e.getX();
		previous_y = e.getY();
		// Clearing here means only a drag that starts on a vertex moves it.
		selectedVertex = null;
		
		return this;
	}
	
	public GraphPanelState mouseDragged(MouseEvent e) {
		/* If a vertex was pressed and is dragged, move the vertex. */
		if (selectedVertex != null) {
			dragVertex(e.getX(), e.getY());
		} else {
			dragScrollPane(e.getX(), e.getY());
		}
		informTargetVisualGraphComponentOfMouseEvent(e);
        return this;
	}
	
	/**
	 * Drags the selected vertex. 
	 * @param x x coordinate.
	 * @param y y coordinate.
	 */
	private void dragVertex(int x, int y) {
		Rectangle b = selectedVertex.getBounds();
		// The move is clamped so the vertex's left or top edge stops at 0. With b.x = 10,
		// previous_x = 50 and x = 30, dx is -10 and the vertex lands at 0.
		int dx = b.x + x - previous_x < 0 ? -b.x : x - previous_x;
		int dy = b.y + y - previous_y < 0 ? -b.y : y - previous_y;
		selectedVertex.setLocationDelta(dx, dy);
		// This advances by the applied delta, not to the pointer. After a clamp, previous_x is 40
		// with the pointer at 30, and the vertex stays put until the pointer passes 40 again.
		previous_x += dx;
		previous_y += dy;
		
		scrollPane.getVisualGraph().repaint();
	}
	
	/**
	 * Drags the ScrollPane viewport.
	 * @param x x coordinate.
	 * @param y y coordinate.
	 */
    private void dragScrollPane(int x, int y) {
    	if (scrollPane == null) {
    		return;
    	}
	    int dx = x - previous_x;
        int dy = y - previous_y;

        JScrollBar hsb = scrollPane.getHorizontalScrollBar();
        int old_x = hsb.getValue();
        // Values outside the bar's range are clamped by its model.
        hsb.setValue(old_x + dx);
        JScrollBar vsb = scrollPane.getVerticalScrollBar();
        int old_y = vsb.getValue();
        vsb.setValue(old_y + dy);
        
        // The scroll moves the panel under the pointer, so the pointer's panel coordinates shift
        // by the amount scrolled.
        previous_x = x + hsb.getValue() - old_x;
        previous_y = y + vsb.getValue() - old_y;
    }
	
	/**
	 * Shows the move cursor while the mouse is over a vertex.
	 */
	public GraphPanelState mouseMoved(MouseEvent e) {
		if (scrollPane.getVisualGraph().getNode(e.getX(), e.getY()) != null) {
			// The cursor is saved only on entering a vertex, so repeated moves over it don't
			// overwrite the original cursor with the move cursor.
			if (previouscursor == null) {
				previouscursor = scrollPane.getCursor();
			}
			scrollPane.setCursor(movecursor);
		} else {
			scrollPane.setCursor(previouscursor);
			previouscursor = null;
		}
		
        informTargetVisualGraphComponentOfMouseEvent(e);
        return this;
	}
	
    /**
     * Paints the <code>VisualGraph</code>. 
     * @param g2 <code>Graphics2D</code> rendering context for drawing 
     * operations.
     * @see VisualGraph
     */
    public void paint(Graphics2D g2) {
		// selectedVertex is non-null only between press and release.
		scrollPane.getVisualGraph().paint(g2, selectedVertex);
    }
	
}
