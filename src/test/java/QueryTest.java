/*
 * Sends recorded answers from the played debugger and checks the proof tree drawn in the main
 * query tab: the labels of goal, success and failure nodes, the clause numbers on edges, the
 * colours, and the handling of cuts, disjunctions and an EXIT that skips goals. The helpers read
 * the tree back through the tab's VisualGraph and take as root the vertex that has no parent.
 * InspectTest reuses workedExample to build the tree it navigates.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.List;

import org.junit.Test;

import salvo.jesus.graph.Edge;
import salvo.jesus.graph.Vertex;
import salvo.jesus.graph.visual.VisualGraph;

/** Queries and the trees the program draws from the debugger's events. */
public class QueryTest {
	/**
	 * GOAL opens node G<n>, INDEXING lists the clauses to try, PRED gives one clause's outcome,
	 * SUCCESS adds a success leaf and EXIT closes the goal. Here clause 1 of app/3 succeeds at
	 * once and clause 2 recurses into G3, whose own second clause fails.
	 */
	static final String[] WORKED_EXAMPLE = {
		"GOAL 1 app/3 yes app(X,Y,[a])", "INDEXING 1 2", "PRED clause(1) success X = [], Y = [a]",
		"GOAL 2 true/0 no true", "SUCCESS X = [], Y = [a]", "EXIT 2",
		"PRED clause(2) success X = [a|T], R = []", "GOAL 3 app/3 yes app(T,Y,[])", "INDEXING 1 2",
		"PRED clause(1) success T = [], Y = []", "GOAL 4 true/0 no true", "SUCCESS X = [a], Y = []",
		"EXIT 4", "PRED clause(2) failure", "EXIT 3", "EXIT 1" };

	static VisualGraph graph(int tab) {
		return ((GraphAndInfoPane)App.mp.tabbedPane.getComponentAt(tab)).graph.getVisualGraph();
	}

	static MyTree tree(int tab) {
		return (MyTree)graph(tab).getGraph();
	}

	static Vertex root(MyTree t) throws Exception {
		// A linear scan; on an empty tree it returns null.
		for (Object v : t.getAllVertices())
			if (t.getParent((Vertex)v) == null)
				return (Vertex)v;
		return null;
	}

	static String labels(MyTree t, Vertex v) throws Exception {
		// Each label is followed by |, in child order, so a node without children gives an empty
		// string.
		String s = "";
		for (Object c : t.getChildren(v))
			s += ((Vertex)c).getLabel() + "|";
		return s;
	}

	static String edgeLabels(MyTree t, Vertex v) throws Exception {
		String s = "";
		for (Object c : t.getChildren(v))
			s += t.getEdgeToParent((Vertex)c).getLabel();
		return s;
	}

	/** Sends the worked example of the protocol as the answer to its query. */
	static void workedExample(App.Debugger d) throws Exception {
		// The spaces around the query are trimmed and a full stop is added before it is sent.
		App.execute("  app(X,Y,[a]) ");
		assertEquals("app(X,Y,[a]).", d.read());
		d.send(WORKED_EXAMPLE);
		d.done();
	}

	@Test
	public void executeDrawsTheProofTreeInTheMainQueryTab() throws Exception {
		try (App.Debugger d = App.connect()) {
			workedExample(d);
			assertEquals("Main query", App.mp.tabbedPane.getTitleAt(0));
			MyTree t = tree(0);
			Vertex g1 = root(t);
			assertEquals("G1: app(X,Y,[a])", g1.getLabel());
			// A success label puts its bindings on a line of their own, and children follow the
			// clause order.
			assertEquals("Success:\nX = [], Y = [a]|G3: app(T,Y,[])|", labels(t, g1));
			assertEquals("12", edgeLabels(t, g1));
			Vertex g3 = (Vertex)t.getChildren(g1).get(1);
			assertEquals("Success:\nX = [a], Y = []|Failure|", labels(t, g3));
			assertEquals("12", edgeLabels(t, g3));
			// A failure leaf is filled red.
			assertEquals(Color.red, graph(0).getVisualVertex((Vertex)t.getChildren(g3).get(1)).getFillcolor());
			assertEquals(Color.black, graph(0).getVisualEdge(t.getEdgeToParent(g3)).getOutlinecolor());
			// Five vertices: G1 and G3 plus the three leaves.
			assertEquals(5, t.getVerticesCount());
		}
	}

	@Test
	public void cutMarksTheUnexploredAlternativesUpToItsGoal() throws Exception {
		try (App.Debugger d = App.connect()) {
			App.execute("first(X)");
			d.read();
			// CUT 1 cuts away the untried clauses up to goal 1, so clause 2 of both G1 and G2
			// becomes a yellow Cut leaf.
			d.send("GOAL 1 first/1 yes first(X)", "INDEXING 1 2", "PRED clause(1) success",
				"GOAL 2 p/1 yes p(X), !", "INDEXING 1 2", "PRED clause(1) success X = a",
				"GOAL 3 !/0 no !", "CUT 1", "PRED bip success", "GOAL 4 true/0 yes true", "SUCCESS X = a",
				"EXIT 4", "EXIT 3", "EXIT 2", "EXIT 1");
			d.done();
			MyTree t = tree(0);
			Vertex g1 = root(t);
			assertEquals("G2: p(X), !|Cut|", labels(t, g1));
			Vertex g2 = (Vertex)t.getChildren(g1).get(0);
			assertEquals("G3: !|Cut|", labels(t, g2));
			assertEquals(Color.yellow, graph(0).getVisualVertex((Vertex)t.getChildren(g2).get(1)).getFillcolor());
		}
	}

	@Test
	public void disjunctionsPlaceholdersAndFailingIndexing() throws Exception {
		try (App.Debugger d = App.connect()) {
			App.execute("(q ; r)");
			d.read();
			// G2 finds no clause at INDEXING, so it fails and is filled red, while the other
			// branch, G3, succeeds.
			d.send("GOAL 1 (;)/2 yes (q;r)", "DISJUNCTION1", "GOAL 2 q/0 no q", "INDEXING",
				"EXIT 2", "GOAL 3 r/0 yes r", "PRED bip success", "GOAL 4 true/0 yes true", "SUCCESS true",
				"EXIT 4", "EXIT 3", "EXIT 1");
			d.done();
			MyTree t = tree(0);
			Vertex g1 = root(t);
			assertEquals("G2: q|G3: r|", labels(t, g1));
			Vertex g2 = (Vertex)t.getChildren(g1).get(0);
			assertEquals(Color.red, graph(0).getVisualVertex(g2).getFillcolor());
			assertTrue(((NodeInfo)((PrologVertex)g2).getObject()).toString().contains("disjunction"));
			// Placeholders that nothing used are gone once their parent has its EXIT.
			assertEquals(4, t.getVerticesCount());
		}
	}

	@Test
	public void anExitThatSkipsGoalsIsWarnedAboutAndUnwinds() throws Exception {
		try (App.Debugger d = App.connect()) {
			App.execute("p");
			d.read();
			// EXIT 1 arrives while G2 is still open, so a warning names both goals and all open
			// vertices are dropped.
			d.send("GOAL 1 p/0 yes p", "PRED bip success", "GOAL 2 q/0 yes q", "EXIT 1");
			assertEquals("Debugger EXITed from goal 1, but did not EXIT from goal 2", App.dismiss("Warning!"));
			d.done();
			assertTrue(App.mp.session.vertices.isEmpty());
		}
	}

	@Test
	public void anIllFormedLineIsAnErrorAndDropsTheDebugger() throws Exception {
		try (App.Debugger d = App.connect()) {
			App.execute("p");
			d.read();
			// A line with an unknown command can't be parsed, so the program shows an error and
			// closes the socket, as the null read confirms.
			d.send("HELLO 1");
			assertEquals("Ill-formed message received from debugger!", App.dismiss("Error!"));
			assertNull(d.read());
		}
	}
}
