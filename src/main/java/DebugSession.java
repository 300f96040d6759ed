import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import salvo.jesus.graph.Edge;
import salvo.jesus.graph.visual.VisualGraph;
import salvo.jesus.graph.visual.VisualVertex;

/**
 * A class encapsulating a debug session.
 */
public class DebugSession
{
   /**
    * Top element is the pane currently being drawn. newSubGraph pushes, and NOT_PROVABLE_END and
    * FINDALL_END pop.
    */
   Stack subgraphPanes = null; // Of GraphAndInfoPanes
   /**
    * Current goal path, with null entries marking where a negation or findall subgraph begins.
    */
   Stack vertices = null;
   MainProgram mp = null;
   ServerThread st;
   Vector notes = new Vector(); // Of Note.
   Vector breakpoints = new Vector(); // Of Breakpoints
   // CallStackItem objects - one per goal.
   Stack callStack = new Stack();
   // Whether the call stack display should be filtered.
   private boolean filterCallStack = false;
   Vector listeners = new Vector(); // Of Session listeners.
   // Stuff to keep track of the exception.
   StringBuffer exceptionText = new StringBuffer();
   StringBuffer messageText = new StringBuffer();

   // Possible postInteraction argument values.
   public static final int NONE = 0;
   public static final int CREEP = 1;
   public static final int LEASH = 2;
   public static final int UNLEASH = 3;
   public static final int ABORT = 4;
   public static final int SPY = 5;
   public static final int DISABLE = 6;
   public static final int ENABLE = 7;
   public static final int REMOVE = 8;
   public static final int SKIP = 9;
   public static final int OUT = 10;

   /**
    * Creates a DebugSession object.
    *
    * @param mp Main program object.
    */
   DebugSession(MainProgram mp)
   {
      this.mp = mp;
      this.st = new ServerThread(mp);

      // See if the debug server should be started automatically.
      if (MainProgram.config.getProperty("rdbg.autoStart").equals("true")) {
	 st.standalone = true;
      }
   }
   /**
    * Reinitialize a debug session.
    */
   public void reset()
   {
      // Start the server thread.
      if (! st.isAlive()) st.start();

      // TODO: I should make something that garbage collects these
      // subgraph panes, because otherwise they'll fill up memory with
      // dead data.
      subgraphPanes = new Stack();
      // Start out with an empty list of vertices.
      vertices = new Stack();
      // Clear the call stack.
      callStack.clear();
      // Remove all notes.
      notes.clear();

      // tabbedPane may not exist yet when the session is reset before the UI is built.
      if (mp.tabbedPane != null) {
	 // Clear the tabbedPane.
	 mp.tabbedPane.removeAll();
      }
      notifyListeners();
   }
   /**
    * Create a new sub-graph in the next tab.
    * @param number The id of the goal starting this subgraph.
    * @return The newly created tree.
    */
   public MyTree newSubGraph(int number)
   {
      GraphAndInfoPane gip = new GraphAndInfoPane();
      MyTree subgraph = new MyTree();
      gip.setGraph(subgraph);
      gip.graph.getViewport().getComponent(0).
	 addMouseListener(mp.gml);
      VisualGraph vg = gip.graph.getVisualGraph();
      vg.setGraphLayoutManager(GraphAndInfoPane.getLayout(vg));
      // A negative number marks the top-level query and gets the query icon. Any other number gets
      // the subgraph icon.
      mp.tabbedPane.add(Utils.getSubGraphName(number), gip);
      mp.tabbedPane.setSelectedComponent(gip);
      mp.tabbedPane.setIconAt(mp.tabbedPane.getSelectedIndex(),
			      Utils.getUIIcon((number < 0)?
					    "tabs/query":
					    "tabs/subgraph"));
      // Pushed last so that this pane becomes the one processDebuggerEvent draws into.
      subgraphPanes.add(gip);
      gip.repaint();
      return subgraph;
   }
   /**
    * Adds a session listener. The session listener will be notified
    * about the session's status changes.
    * @param L The object to notify when anything in this object changes.
    */
   public void addSessionListener(Component L)
   {
      // Every listener must also implement SessionListener, or notifyListeners fails with
      // ClassCastException.
      listeners.add(L);
   }
   /**
    * Removes a SessionListener.
    * @param L The object not to notify when anything in this object changes.
    */
   public void removeSessionListener(Component L)
   {
      listeners.remove(L);
   }
   // TODO: this method should be split in several, one for each
   // case. For that, I need an arrangement of the graph which gets
   // passed around. Or for the edges at least.
   public boolean processDebuggerEvent(DebuggerEvent e)
   {
      boolean refreshLayout = false;
      PrologVertex p = null, parent = null;
      NodeInfo o = null;
      Edge e2 = null;

      // Requires that reset() and newSubGraph() have run first: the top of subgraphPanes is the
      // pane every event draws into, and peek() throws on an empty stack.
      GraphAndInfoPane thisgip = (GraphAndInfoPane)subgraphPanes.peek();
      VisualGraph vg = thisgip.graph.getVisualGraph();
      // Shortcut.
      MyTree t = (MyTree)vg.getGraph();

      switch (e.type) {
	 case DebuggerEvent.DONE:
	 {
	    refreshLayout = true;
	    break;
	 }
	 case DebuggerEvent.EXCEPTION:
	 {
	    exceptionText.append(e.rest + "\n");
	    break;
	 }
	 case DebuggerEvent.MESSAGE:
	 {
	    messageText.append(e.rest + "\n");
	    break;
	 }
	 case DebuggerEvent.EXCEPTION_DONE:
	 {
	    mp.exception(exceptionText.toString());
	    // EXCEPTION accumulates lines and this case reports them once. A fresh buffer keeps the next
	    // exception from repeating this one.
	    exceptionText = new StringBuffer();
	    refreshLayout = true;
	    break;
	 }
	 case DebuggerEvent.MESSAGE_DONE:
	 {
	    mp.warning(messageText.toString());
	    // Same flush pattern as EXCEPTION_DONE, for warning lines collected by MESSAGE.
	    messageText = new StringBuffer();
	    break;
	 }
	 case DebuggerEvent.GOAL:
	 {
	    PrologVertex prev = null, pv = null;
	    Edge e1 = null;

	    try {
	       // If we have a predecessor, find it.
	       if (! vertices.empty()) {
		  // The top may be the null pushed by NOT_PROVABLE_START or FINDALL_START. pv then stays
		  // null, the goal becomes a root in the new subgraph tab, and no caller item is pushed.
		  pv = (PrologVertex)vertices.peek();
	       }

	       // See if we have the caller on the tree already, and if
	       // so, just change its label.
	       if (pv != null) p = (PrologVertex)t.getPossibleUnusedNode(pv);
	       
	       if (p == null) {
		  p = new PrologVertex(Utils.formatGoals(e.rest));
		  e1 = t.addNodeWithoutEdgeLabel(pv, p);
		  p.setObject(new NodeInfo()); // Per-node information
	       } else {
		  p.setLabel(Utils.formatGoals(e.rest));
		  e1 = t.getEdgeToParent(p);
	       }
		  
	       VisualVertex pvv = vg.getVisualVertex(p);
	       pvv.setFillcolor(MainProgram.GOAL_FILL);
	       pvv.rescale();

	       if (e1 != null) {
		  vg.getVisualEdge(e1).setOutlinecolor(MainProgram.SELECTED_EDGE);
	       }
	    } catch (Exception ex) {
	       ex.printStackTrace();
	    }

	    try {
	       // Set its ID, then adjust the label to contain the ID.
	       Integer goalnumber = new Integer((String)e.params.get(0));
	       p.setID(goalnumber);
	       // Label becomes e.g. "G12: foo(X)", where the ID comes from params[0].
	       p.setLabel("G" + goalnumber + ": " + p.getLabel());
	       vg.getVisualVertex(p).rescale();

	       // Put some initial information in the node information.
	       o = (NodeInfo)p.getObject();
	       StringBuffer newtext = new StringBuffer();
	       newtext.append("<B>Goal:</B> " + Utils.monospaced(e.rest) + "<BR>");
	       if (o != null) {
		  o.insert(0, newtext.toString());
	       } else {
		  p.setObject(new NodeInfo(newtext.toString()));
	       }

	       // Put the new node onto the vertices stack.
	       vertices.push(p);
	       p.setCallStackName((String)e.params.get(1));

	       // Push a call stack item for the caller.
	       if (pv != null) { // Not needed for parent goal.
		  // moreChoices is true only when params[2] is exactly "no". In that case the caller keeps
		  // at least one placeholder child.
		  boolean moreChoices = e.params.get(2).equals("no");
		  if (moreChoices) {
		     // Add an unused vertex if there is none yet.
		     if (t.getPossibleUnusedNode(pv) == null)
			t.addUnusedNode(vg, pv, "");
		  }
		  pushCallStack(new CallStackItem(pv.getCallStackName(),
						  moreChoices));
	       }
	    } catch (NumberFormatException ex) {
	       mp.error("Ill-formed invocation number: " +
			e.params.get(0));
	       refreshLayout = true;
	    }
	    break;
	 }
	 case DebuggerEvent.EXIT:
	 {
	    Integer exitnumber = new Integer((String)e.params.get(0));
	    p = (PrologVertex)vertices.pop();

	    // Pop the call stack.
	    popCallStack();

	    // Remove the empty vertices that currently exist.
	    t.removeUnusedNodes(p);

	    //  Turn the color of the edge to parent node back to the
	    //  normal color.
	    e2 = t.getEdgeToParent(p);
	    if (e2 != null) {
	       vg.getVisualEdge(e2).setOutlinecolor(MainProgram.NORMAL_EDGE);
	    }
	    
	    // Pops until an ID no greater than exitnumber is reached. For example, with IDs 3, 5, 7 on
	    // the stack and exit 5, it pops 7 and then 5. With exit 4, it pops 7, 5 and 3, and then
	    // warns that the goal was not in the stack.
	    if (p.getID().compareTo(exitnumber) > 0) {
	       mp.warning("Debugger EXITed from goal " + exitnumber +
			  ", but did not EXIT from goal " + p.getID());
	       // Back up in search of the corresponding goal.
	       while(p.getID().compareTo(exitnumber) > 0) {
		  p = (PrologVertex)vertices.pop();
		  popCallStack();

		  // Remove the empty vertices that currently exist.
		  t.removeUnusedNodes(p);
		  
		  //  Turn the color of the edge to parent node back to the
		  //  normal color.
		  e2 = t.getEdgeToParent(p);
		  if (e2 != null) {
		     vg.getVisualEdge(e2).setOutlinecolor(MainProgram.NORMAL_EDGE);
		  }
	       }
	    }

	    if (p.getID().compareTo(exitnumber) != 0) {
	       mp.warning("Goal " + p.getID() + " was not in the stack!");
	    }
	    break;
	 }
	 case DebuggerEvent.SUCCESS:
	 {
	    p = (PrologVertex)vertices.peek();
	    // Label this node as a success.
	    p.setLabel("Success:\n" + Utils.formatGoals(e.rest));
	    VisualVertex vv = vg.getVisualVertex(p);
	    vv.setFillcolor(MainProgram.SUCCESS_FILL);
	    vv.rescale();
	    NodeInfo o2 = (NodeInfo)p.getObject();
	    o2.append("<B>Solution:</B> " + Utils.monospaced(e.rest) +
		      "<BR>");
	    // MYTODO: see if we should add something to the tab title
	    // as well.
	    break;
	 }
	 case DebuggerEvent.PRED:
	 {
	    StringBuffer ostring =
	       new StringBuffer("Derived from its parent by ");
	    Integer foundClause = null;
	    try {
	       String how = (String)e.params.get(0);
	       if (how.equals("bip"))
		  ostring.append("a <B>built-in predicate</B>\n");
	       if (how.equals("meta"))
		  ostring.append("a <B>meta-predicate</B>\n");
	       if (how.startsWith("imported_from") || how.startsWith("clause")) {
		  // Takes the text between the first "(" and the first ")". "clause(3)" gives clause 3,
		  // and "imported_from(lists)" gives module lists. A non-numeric clause number is caught
		  // below.
		  int firstbrace = how.indexOf("(");
		  int lastbrace = how.indexOf(")");
		  if (how.startsWith("imported_from"))
		     ostring.append("an <B>imported predicate</B> " +
				    "(from module " +
				    Utils.monospaced(how.substring(firstbrace+1,
								   lastbrace)) +
				    ")\n");
		  if (how.startsWith("clause")) {
		     foundClause = new Integer(how.substring(firstbrace+1,
							     lastbrace));
		     ostring.append("interpreting <B>clause " +
				    foundClause + "</B>");
		  }
	       }
	       ostring.append("<BR>");

	       // Find the predecessor node, if any.
	       p = (PrologVertex)vertices.peek();
	       // p is null when a null boundary marker is on top, i.e. the first derivation inside a
	       // new subgraph. A new "..." root is then created.
	       if (p != null) {
		  // See if there is an unused node. If so, reuse it,
		  // otherwise create a new node.
		  parent = (PrologVertex)t.getPossibleUnusedNode(p);
	       }
	       // When an existing placeholder is reused, e2 stays null, so the label of its edge is
	       // left unchanged.
	       if (p == null || parent == null) {
		  parent = new PrologVertex("...");
		  e2 = t.addNode(p, parent);
	       }
	       if (e2 != null) {
		  e2.setFollowVertexLabel(false);
		  if (foundClause != null)
		     e2.setLabel(foundClause.toString());
		  else e2.setLabel("");
	       }
	       VisualVertex vv = vg.getVisualVertex(parent);
	       if (((String)e.params.get(1)).equals("success")) {
		  if (e.rest.length() > 0) {
		     ostring.append("<B>Unifications:</B> " +
				    Utils.monospaced(e.rest) +
				    "<BR>\n");
		  }
	       } else {
		  // Label this failure.
		  parent.setLabel("Failure");
		  ostring.append("This execution branch was a failure.<BR>\n");

		  // ID -1 marks this node as settled, so a later cut leaves it alone.
		  parent.setID(-1);
		  // Turn the color of the edge to parent node back to
		  // the normal color. A new subgraph's root has no such edge.
		  Edge toParent = t.getEdgeToParent(parent);
		  if (toParent != null)
		     vg.getVisualEdge(toParent).setOutlinecolor(MainProgram.NORMAL_EDGE);
		  vv.setFillcolor(MainProgram.FAILURE_FILL);
		  vv.setFontcolor(MainProgram.FAILURE_FONT);
		  vv.rescale();
	       }

	       // Set the information for this node.
	       parent.setObject(new NodeInfo(ostring.toString()));
	    } catch (Exception ex) {
	       ex.printStackTrace();
	       refreshLayout = true;
	    }
	    break;
	 }
	 case DebuggerEvent.INDEXING:
	 {
	    // Get the list of clauses from the string, create an
	    // unused node for each of them, and report them in the
	    // information of the current node.
	    StringTokenizer st = new StringTokenizer(e.rest);
	    p = (PrologVertex)vertices.peek();
	    o = (NodeInfo)p.getObject();
	    if (st.hasMoreTokens()) {
	       o.append("<B>Indexing selected clauses:</B> ");
	       while (st.hasMoreTokens()) {
		  String clause = st.nextToken();
		  // Each clause token becomes a placeholder child for a later CALL to reuse. With no
		  // tokens, the node is shown as failing instead.
		  PrologVertex v = t.addUnusedNode(vg, p, clause);
		  vg.getVisualVertex(v);
		  o.append(clause);
		  if (st.hasMoreTokens()) o.append(", ");
	       }
	       o.append(".<BR>");
	    } else {
	       // The current node will fail.
	       o.append("<B>Indexing found no matching clauses.</B><BR>");
	       VisualVertex vv = vg.getVisualVertex(p);
	       vv.setFillcolor(MainProgram.FAILURE_FILL);
	       vv.setFontcolor(MainProgram.FAILURE_FONT);
	       vv.rescale();
	    }
	    break;
	 }
	 case DebuggerEvent.CUT:
	 {
	    // Go back up the stack until the goal with the given ID
	    // is reached. On every vertex marked as unused, set the
	    // label and color accordingly.
	    p = (PrologVertex)vertices.peek();
	    o = (NodeInfo)p.getObject();
	    Integer exitid = new Integer((String)e.params.get(0));
	    o.append("Cut back to goal " + exitid + "." + "<BR>");
	    // As we go up the stack, some nodes will not have been
	    // reported yet. I'll highlight these by a different color.
	    PrologVertex purged = null;
	    // Walks the vertices stack from the top down. The first vertex visited is the goal doing
	    // the cut, so it does not cut a call stack item. Each vertex below it cuts the matching
	    // item, one step down callStack.
	    ListIterator i = vertices.listIterator();
	    ListIterator cslist = callStack.listIterator();
	    // Position i and cslist at the last position.
	    while (i.hasNext()) i.next();
	    while (cslist.hasNext()) cslist.next();
	    // The topmost vertex does not cut the call stack.
	    boolean topmost = true;
	    while(true) {
	       // Get the predecessor on the vertices.
	       // Mark the corresponding cut as cut.
	       // Mark all child nodes missing an ID as cut.
	       purged = (PrologVertex)i.previous();
	       if (!topmost) ((CallStackItem)cslist.previous()).cut();
	       else topmost = false;
	       List childNodes = t.getAdjacentVertices(purged);
	       for(int j = 0; j < childNodes.size(); j++) {
		  PrologVertex chv = (PrologVertex)childNodes.get(j);
		  // Only children whose ID is still null are marked. Once marked, setID(-1) keeps a later
		  // cut or failure from relabelling them.
		  if (chv.getID() == null) { // Not yet purged.
		     chv.setLabel("Cut");
		     chv.setID(-1);
		     VisualVertex chvv = vg.getVisualVertex(chv);
		     chvv.setFillcolor(MainProgram.CUT_FILL);
		     chvv.rescale();
		  }
	       }

	       // Are we done yet?
	       if (purged.getID().compareTo(exitid) <= 0) break;
	    }
	    if (purged.getID().compareTo(exitid) != 0) {
	       mp.warning("CUT back to goal " + purged.getID() +
			  ", but it was not in the stack!");
	    }
	    break;
	 }
	 case DebuggerEvent.DISJUNCTION1:
	 {
	    // Create two new nodes. No predecessor remains
	    // chosen. No need to modify callStack.
	    p = (PrologVertex)vertices.peek();
	    // One placeholder per branch of the disjunction.
	    for (int j = 0; j < 2; j++) {
	       PrologVertex disj = t.addUnusedNode(vg, p, "");
	       // Set the information for this node.
	       disj.setObject(new NodeInfo("Derived from its parent by a <B>disjunction</B><BR>\n"));
	       vg.getVisualVertex(disj);
	    }
	    break;
	 }
	 case DebuggerEvent.NOT_PROVABLE_START:
	 {
	    // Negation: show the negated goal in a new tab.
	    pushCallStack(new CallStackItem("(\\+)/1", false));
	    p = (PrologVertex)vertices.peek();
	    o = (NodeInfo)p.getObject();
	    // Create a new tab
	    o.subgraph = newSubGraph(p.getID().intValue());
	    o.append("Trying to determine that " + Utils.monospaced(e.rest) +
		     " is not provable<BR>");
	    // Put a null on the vertices.
	    vertices.push(null);
	    break;
	 }
	 case DebuggerEvent.NOT_PROVABLE_END:
	 {
	    // Lay out the finished subgraph.
	    vg = ((GraphAndInfoPane)subgraphPanes.peek()).
	       graph.getVisualGraph();
	    // Lay out before popping, since the pane becomes unreachable once it is off subgraphPanes.
	    vg.layout();

	    // Remove the vertices corresponding to the subgraph.
	    vertices.pop();
	    // Remove the existing layout pane.
	    subgraphPanes.pop();
	    // Focus on the node we've just selected by selecting
	    // the appropriate tab.
	    mp.tabbedPane.
	       setSelectedComponent((GraphAndInfoPane)subgraphPanes.peek());
	    
	    p = (PrologVertex)vertices.peek();
	    o = (NodeInfo)p.getObject();
	    if (e.rest.equals("failure")) {
	       o.append("Goal is not provable<BR>");
	    } else {
	       o.append("Goal is provable<BR>");
	    }
	    break;
	 }
	 case DebuggerEvent.FINDALL_START:
	 {
	    p = (PrologVertex)vertices.peek();
	    pushCallStack(new CallStackItem(p.getCallStackName(), false));
	    o = (NodeInfo)p.getObject();
	    // Create a new tab.
	    o.subgraph = newSubGraph(p.getID().intValue());
	    o.append("Finding all " +
		     Utils.monospaced(e.params.get(0).toString()) +
		     " where " + Utils.monospaced(e.rest) + " is true" +
		     "<BR>");
	    // Boundary marker, removed again by FINDALL_END.
	    vertices.push(null);
	    break;
	 }
	 case DebuggerEvent.FINDALL_END:
	 {
	    // Analogous to NOT_PROVABLE_END.
	    // Lay out the finished subgraph.
	    vg = ((GraphAndInfoPane)subgraphPanes.peek()).
	       graph.getVisualGraph();
	    vg.layout();
	    subgraphPanes.pop();

	    // Get the new active vertex off the stack.
	    vertices.pop();
	    mp.tabbedPane.
	       setSelectedComponent((GraphAndInfoPane)subgraphPanes.peek());

	    p = (PrologVertex)vertices.peek();
	    o = (NodeInfo)p.getObject();
	    o.append("Collected solutions: " +
		     Utils.monospaced(e.rest) +
		     "<BR>");
	    break;
	 }
	 case DebuggerEvent.FINDALL_SUCCESS:
	 {
	    p = (PrologVertex)vertices.peek();
	    p.setLabel("Success: \n" + Utils.formatGoals(e.rest));
	    VisualVertex vv = vg.getVisualVertex(p);
	    vv.setFillcolor(MainProgram.SUCCESS_FILL);
	    vv.rescale();
	    o = (NodeInfo)p.getObject();
	    o.append("<B>Solution:</B> " + Utils.monospaced(e.rest) +
		     "<BR>");
	    o.append("Added " + Utils.monospaced(e.params.get(0).toString()) +
		     " to collected solutions.<BR>");
	    break;
	 }
	 case DebuggerEvent.INTERACT:
	 {
	    refreshLayout = true;
	    break;
	 }
	 case DebuggerEvent.BP:
	 {
	    // Parameter order is number, action, status, kind. A non-numeric number throws
	    // NumberFormatException out of this method.
	    int bpno = Integer.parseInt((String)e.params.get(0));
	    String action = (String)e.params.get(1);
	    String status = (String)e.params.get(2);
	    String kind = (String)e.params.get(3);

	    if (action.equals("add")) {
	       if (status.equals("success")) {
		  // Only spypoints are recorded locally. Other kinds succeed without a Breakpoint object.
		  if (kind.equals("spy")) {
		     addPlainSpypoint(bpno, e.rest);
		  }
	       } else if (status.equals("failure")) {
		  mp.warning(Utils.formatBp(kind, e.rest) +
			     " can't be added!");
	       } else {
		  mp.warning(Utils.formatBp(kind, e.rest) +
			     " is already added!");
	       }
	    } else if (action.equals("enable")) {
	       if (status.equals("success")) {
		  setBpEnabled(bpno, true);
	       } else if (status.equals("failure")) {
		  mp.warning(Utils.formatBp(kind, e.rest) +
			     " does not exist!");
	       } else {
		  mp.warning(Utils.formatBp(kind, e.rest) +
			     " is already enabled!");
	       }
	    } else if (action.equals("disable")) {
	       if (status.equals("success")) {
		  setBpEnabled(bpno, false);
	       } else if (status.equals("failure")) {
		  mp.warning(Utils.formatBp(kind, e.rest) +
			     " does not exist!");
	       } else {
		  mp.warning(Utils.formatBp(kind, e.rest) +
			     " is already disabled!");
	       }
	    } else if (action.equals("remove")) {
	       if (status.equals("success")) {
		  removeBp(bpno);
	       } else if (status.equals("failure")) {
		  mp.warning(Utils.formatBp(kind, e.rest) +
			     " does not exist!");
	       } else {
		  mp.warning(Utils.formatBp(kind, e.rest) +
			     " is already removed!");
	       }
	    }
	    break;
	 }
	 default:
	    // Ignore the rest.
      }

      if (refreshLayout) {
	 GraphAndInfoPane pane =
	    (GraphAndInfoPane)subgraphPanes.peek();
	 vg = pane.graph.getVisualGraph();
	 // Skips layout of an empty tree.
	 if (t.getVerticesCount() > 0) vg.layout();
	 p = null;
	 // The top may be a null marker, in which case there is no vertex to focus on.
	 if (!vertices.isEmpty()) p = (PrologVertex)vertices.peek();
	 if (p != null) {
	    VisualVertex vp = vg.getVisualVertex(p);
	    pane.focusOnVertex(vp);
	    mp.tabbedPane.setSelectedComponent(pane);
	 }
	 // TODO: Perhaps a repaint is needed here.
	 notifyListeners();
      }
      // Callers learn whether the view was re-laid out.
      return refreshLayout;
   }
   /**
    * Notifies all registered session listeners.
    */
   protected void notifyListeners() {
      for(int i=0; i<listeners.size(); i++) {
	 SessionListener sl;
	 // The cast relies on addSessionListener only being given SessionListener components.
	 sl = (SessionListener)listeners.get(i);
	 sl.sessionChanged(this);
      }
   }
   public void addNewNote()
   {
      notes.add(new Note());
      notifyListeners(); // TODO: see if this is appropriate
   }
   public void executeQuery(String s)
   {
      st.executeQuery(s);
   }
   /**
    * Posts a given interaction type and optional data into the debug
    * server.
    *
    * @param type One of the ints listed above.
    * @param dataObject Optional data object to go with this interaction.
    */
   public void postInteraction(int type, Object dataObject)
   {
      int status = st.getStatus();
      // INTERACTION means the server is at a prompt. Commands are then sent as prompt replies;
      // otherwise they are run as queries.
      boolean prompting = (status == ServerThread.INTERACTION);
      
      switch(type) {
	 case CREEP:
	 {
	    st.interact("c");
	    break;
	 }
	 case LEASH:
	 {
	    if (prompting) st.interact("L");
	    else st.executeQuery("leash");
	    break;
	 }
	 case UNLEASH:
	 {
	    if (prompting) st.interact("l");
	    else st.executeQuery("unleash");
	    break;
	 }
	 case ABORT:
	 {
	    st.interact("a");
	    break;
	 }
	 case SPY:
	 {
	    if (prompting) {
	       // SPY, DISABLE, ENABLE and REMOVE need a non-null dataObject, since toString() is
	       // called on it.
	       st.interact("+ " + dataObject.toString());
	    } else {
	       st.executeQuery("spy " + dataObject.toString());
	    }
	    break;
	 }
	 case DISABLE:
	 {
	    if (prompting) {
	       st.interact("D " + dataObject.toString());
	    } else {
	       st.executeQuery("disable_breakpoints(" +
			       dataObject.toString() + ")");
	    }
	    break;
	 }
	 case ENABLE:
	 {
	    if (prompting) {
	       st.interact("E " + dataObject.toString());
	    } else {
	       st.executeQuery("enable_breakpoints(" +
			       dataObject.toString() + ")");
	    }
	    break;
	 }
	 case REMOVE:
	 {
	    if (prompting) {
	       st.interact("\\ " + dataObject.toString());
	    } else {
	       st.executeQuery("remove_breakpoints(" +
			       dataObject.toString() + ")");
	    }
	    break;
	 }
	 case SKIP:
	 {
	    st.interact("s");
	    break;
	 }
	 case OUT:
	 {
	    st.interact("o");
	    break;
	 }
	 default:
	    // TODO: What should be done to reject?
	    Utils.debug("Interaction type " + type +
			" not supported yet!");
      }
   }
   /**
    * Adds a plain spypoint.
    * @param id ID of this spypoint.
    * @param spypoint The spypoint goal.
    */
   private void addPlainSpypoint(int id, String spypoint)
   {
      Breakpoint bp = new PlainSpypoint(id, spypoint);
      breakpoints.add(bp);
      notifyListeners(); // TODO: see if this is appropriate
   }
   /**
    * Returns the breakpoint with the given id.
    */
   public Breakpoint getBp(int id)
   {
      Breakpoint bp;

      Iterator i = breakpoints.iterator(); // Not synchronized.
      while (i.hasNext()) {
	 bp = (Breakpoint)i.next();
	 if (bp.id == id) return bp;
      }
      return null;
   }
   /**
    * Provides a way to enable and disable a breakpoint.
    */
   public void setBpEnabled(int id, boolean enable) {
      // Only spypoints are recorded locally, so an unknown id changes nothing.
      Breakpoint bp = getBp(id);
      if (bp != null) bp.setEnabled(enable);
      notifyListeners(); // TODO: see if this is appropriate
   }
   /**
    * Removes the breakpoint with the given id.
    */
   public void removeBp(int id)
   {
      // For an unknown id, getBp gives null and nothing is removed. Listeners are still notified.
      breakpoints.remove(getBp(id));
      notifyListeners(); // TODO: see if this is appropriate
   }
   /**
    * Push a call stack item.
    */
   public void pushCallStack(CallStackItem csi)
   {
      callStack.push(csi);
   }
   /**
    * Pop a call stack item.
    */
   public void popCallStack()
   {
      // Popping an empty call stack is a no-op rather than an EmptyStackException.
      if (! callStack.isEmpty()) callStack.pop();
   }
   /**
    * Whether the call stack should be filtered.
    */
   public boolean getFilterCallStack()
   {
      return filterCallStack;
   }
   /**
    * Whether the call stack should be filtered.
    */
   public void setFilterCallStack(boolean filterCallStack)
   {
      boolean old = this.filterCallStack;
      this.filterCallStack = filterCallStack;
      // Listeners are notified only when the value actually changes.
      if (old != this.filterCallStack) notifyListeners();
   }
   public void disconnect()
   {
      st.disconnect();
   }
}
