/*
 * Drives the graph panel of a tree tab with synthetic mouse events and the View menu, checking
 * which node is selected, what the info pane shows and which navigation commands are enabled. The
 * tree comes from QueryTest's worked example: the root G1 has a success leaf and G3 as children,
 * and G3 has a success leaf and a failure leaf. Dragging a node moves it by the pointer's offset,
 * and dragging it past the panel's edge widens the scroll range. Negation and findall goals get
 * subgraph tabs, which a double click on their node opens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

import salvo.jesus.graph.Vertex;
import salvo.jesus.graph.visual.VisualVertex;

/** Selecting, moving and navigating the nodes of a tree, and its subgraphs. */
public class InspectTest {
	static Component panel(int tab) {
		// The drawing component is taken as the first child of the viewport of the tab's scroll
		// pane.
		return ((GraphAndInfoPane)App.mp.tabbedPane.getComponentAt(tab)).graph.getViewport().getComponent(0);
	}

	static void mouse(int tab, int id, int x, int y, int clicks) throws Exception {
		Component c = panel(tab);
		// Only drag events carry the button 1 mask, as a real drag does; presses, releases and
		// clicks carry none.
		App.onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, 0, id == MouseEvent.MOUSE_DRAGGED
			? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, clicks, false, MouseEvent.BUTTON1)));
	}

	static VisualVertex selected(int tab) {
		return ((SelectableVisualGraph)QueryTest.graph(tab)).getSelected();
	}

	static boolean enabled(String action) {
		return App.button(App.mp.getJMenuBar(), action).isEnabled();
	}

	@Test
	public void clickDragAndNavigateTheNodes() throws Exception {
		try (App.Debugger d = App.connect()) {
			QueryTest.workedExample(d);
			MyTree t = QueryTest.tree(0);
			Vertex g1 = QueryTest.root(t);
			Vertex g3 = (Vertex)t.getChildren(g1).get(1);
			Rectangle b = QueryTest.graph(0).getVisualVertex(g3).getBounds();
			// A point 3 pixels inside the node's bounds lies within its box.
			mouse(0, MouseEvent.MOUSE_PRESSED, b.x + 3, b.y + 3, 1);
			mouse(0, MouseEvent.MOUSE_RELEASED, b.x + 3, b.y + 3, 1);
			assertEquals(g3, selected(0).getVertex());
			String info = ((GraphAndInfoPane)App.mp.tabbedPane.getComponentAt(0)).info.getText();
			assertTrue(info, info.contains("app(T,Y,[])") && info.contains("clause 2"));
			// G3 is G1's second and last child, so next is disabled while prev still has the first
			// child to go to.
			assertTrue(enabled("view_parent") && enabled("view_child") && enabled("view_prev"));
			assertFalse(enabled("view_next"));
			App.menu("view_parent");
			assertEquals(g1, selected(0).getVertex());
			assertFalse(enabled("view_parent"));
			// child lands on the first child, so next then brings the selection back to G3.
			App.menu("view_child");
			App.menu("view_next");
			assertEquals(g3, selected(0).getVertex());
			App.menu("view_prev");
			assertEquals(t.getChildren(g1).get(0), selected(0).getVertex());
			mouse(0, MouseEvent.MOUSE_PRESSED, b.x + 3, b.y + 3, 1);
			mouse(0, MouseEvent.MOUSE_DRAGGED, b.x + 33, b.y + 23, 1);
			mouse(0, MouseEvent.MOUSE_RELEASED, b.x + 33, b.y + 23, 1);
			Rectangle moved = QueryTest.graph(0).getVisualVertex(g3).getBounds();
			// The drag from (x+3, y+3) to (x+33, y+23) moves the node by 30 and 20.
			assertEquals(b.x + 30, moved.x);
			assertEquals(b.y + 20, moved.y);
			mouse(0, MouseEvent.MOUSE_PRESSED, moved.x + 3, moved.y + 3, 1);
			// Dragging 3000 pixels right carries the node far past the view, so the panel grows
			// and the scroll bar's maximum passes 3000.
			mouse(0, MouseEvent.MOUSE_DRAGGED, moved.x + 3003, moved.y + 3, 1);
			mouse(0, MouseEvent.MOUSE_RELEASED, moved.x + 3003, moved.y + 3, 1);
			JScrollBar hsb = ((GraphAndInfoPane)App.mp.tabbedPane.getComponentAt(0)).graph.getHorizontalScrollBar();
			App.waitFor(() -> hsb.getMaximum() > 3000);
			App.onEdt(() -> hsb.setValue(500));
			// The pointer moves 5 pixels right on the screen per step; the panel scrolls under it.
			mouse(0, MouseEvent.MOUSE_PRESSED, 600, 5, 1);
			for (int i = 1; i <= 4; i++)
				mouse(0, MouseEvent.MOUSE_DRAGGED, 100 + 5 * i + hsb.getValue(), 5, 1);
			assertEquals(520, hsb.getValue());
			App.execute("p");
			d.read();
			// The new query replaces the tab's tree. INDEXING 1 2 gives G1 placeholder children,
			// labelled ..., for clauses not yet tried.
			d.interact("GOAL 1 p/0 yes p", "INDEXING 1 2");
			Rectangle placeholder = QueryTest.graph(0).getVisualVertex((Vertex)QueryTest.tree(0)
				.getChildren(QueryTest.root(QueryTest.tree(0))).get(0)).getBounds();
			mouse(0, MouseEvent.MOUSE_PRESSED, placeholder.x + 3, placeholder.y + 3, 1);
			assertEquals("...", selected(0).getVertex().getLabel());
			App.menu("abort");
			d.read();
			d.send("EXIT 1");
			d.done();
			// Once the query ends, nothing is selected.
			assertEquals(null, selected(0));
		}
	}

	@Test
	public void negationAndFindallOpenSubgraphTabs() throws Exception {
		try (App.Debugger d = App.connect()) {
			App.execute("p(L)");
			d.read();
			// Each goal's subgraph runs between NOT_PROVABLE_START and NOT_PROVABLE_END, or
			// between FINDALL_START and FINDALL_END. Each gets a tab named after its goal number,
			// while the main tab stays selected.
			d.send("GOAL 1 p/1 yes p(L)", "INDEXING 1", "PRED clause(1) success",
				"GOAL 2 (\\+)/1 yes \\+q, findall(X,r(X),L)", "NOT_PROVABLE_START q",
				"GOAL 3 q/0 yes q", "INDEXING", "EXIT 3", "NOT_PROVABLE_END failure", "PRED bip success",
				"GOAL 4 findall/3 yes findall(X,r(X),L)", "FINDALL_START X r(X)",
				"GOAL 5 r/1 yes r(X)", "PRED bip success X = a", "GOAL 6 true/0 yes true",
				"FINDALL_SUCCESS a X = a", "EXIT 6", "EXIT 5", "FINDALL_END [a]", "PRED bip success L = [a]",
				"GOAL 7 true/0 yes true", "SUCCESS L = [a]", "EXIT 7", "EXIT 4", "EXIT 2", "EXIT 1");
			d.done();
			assertEquals(3, App.mp.tabbedPane.getTabCount());
			assertEquals("Subgraph at G2", App.mp.tabbedPane.getTitleAt(1));
			assertEquals("Subgraph at G4", App.mp.tabbedPane.getTitleAt(2));
			assertEquals(0, App.mp.tabbedPane.getSelectedIndex());
			MyTree findall = QueryTest.tree(2);
			assertEquals("Success: \nX = a", ((Vertex)findall.getChildren(QueryTest.root(findall)).get(0)).getLabel());
			MyTree t = QueryTest.tree(0);
			Vertex g1 = QueryTest.root(t);
			Vertex g2 = (Vertex)t.getChildren(g1).get(0);
			Vertex g4 = (Vertex)t.getChildren(g2).get(0);
			// The findall node's info carries the list reported by FINDALL_END.
			assertTrue(((NodeInfo)((PrologVertex)g4).getObject()).toString().contains("Collected solutions: <CODE>[a]"));
			Rectangle b = QueryTest.graph(0).getVisualVertex(g4).getBounds();
			// A double click on a node that has a subgraph selects its tab; G4's is the third tab,
			// index 2.
			mouse(0, MouseEvent.MOUSE_CLICKED, b.x + 3, b.y + 3, 2);
			assertEquals(2, App.mp.tabbedPane.getSelectedIndex());
			App.onEdt(() -> App.mp.tabbedPane.setSelectedIndex(0));
			Rectangle r = QueryTest.graph(0).getVisualVertex(g1).getBounds();
			Component c = panel(0);
			// invokeLater, since the double click on G1, which has no subgraph, opens a modal
			// error dialog.
			SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0,
				r.x + 3, r.y + 3, 2, false, MouseEvent.BUTTON1)));
			assertEquals("No subgraph attached to selected node!", App.dismiss("Error!"));
		}
	}
}
