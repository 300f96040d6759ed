/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph.visual.layout;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import salvo.jesus.graph.GraphException;
import salvo.jesus.graph.Tree;
import salvo.jesus.graph.Vertex;
import salvo.jesus.graph.visual.VisualGraph;

/**
 * Lays a tree out in levels: the roots side by side at the start point, each level at least one
 * Y distance below the one above it and clear of its boxes, siblings side by side with their
 * centres at least the X distance apart, each parent centred over its children. Every subtree
 * keeps a band of its own, so no two boxes overlap.
 */
public class LayeredTreeLayout implements GraphLayoutManager {
	static final int GAP = 10;

	private final VisualGraph vg;
	private Point startAt = new Point(0, 0);
	private int xGridDistance = 70;
	private int yGridDistance = 70;

	// Per vertex: width of its subtree's band, its centre and its children's left in that band.
	private final Map span = new HashMap();
	private final Map centre = new HashMap();
	private final Map childrenLeft = new HashMap();
	private final List levelTops = new ArrayList();

	public LayeredTreeLayout(VisualGraph vg) {
		this.vg = vg;
	}

	public void setStartAt(Point p) {
		startAt = p;
	}

	public void setXGridDistance(int d) {
		xGridDistance = d;
	}

	public void setYGridDistance(int d) {
		yGridDistance = d;
	}

	public void layout() {
		Tree tree = (Tree)vg.getGraph();
		if (tree == null)
			return;
		try {
			List roots = new ArrayList();
			for (Iterator i = tree.getAllVertices().iterator(); i.hasNext();) {
				Vertex v = (Vertex)i.next();
				if (tree.getParent(v) == null)
					roots.add(v);
			}
			List heights = new ArrayList();
			for (Iterator i = roots.iterator(); i.hasNext();)
				measure(tree, (Vertex)i.next(), 0, heights);
			levelTops.clear();
			int top = startAt.y;
			for (Iterator i = heights.iterator(); i.hasNext();) {
				levelTops.add(new Integer(top));
				top += Math.max(yGridDistance, ((Integer)i.next()).intValue() + 2 * GAP);
			}
			int left = startAt.x;
			for (Iterator i = roots.iterator(); i.hasNext();) {
				Vertex root = (Vertex)i.next();
				place(tree, root, left, 0);
				left += intOf(span, root) + GAP;
			}
		} catch (GraphException e) {
			// The tree changed under the layout: the next layout places it.
		} finally {
			span.clear(); centre.clear(); childrenLeft.clear();
		}
	}

	/** Works out the band of v's subtree, bottom up, and the height of each level. */
	private void measure(Tree tree, Vertex v, int level, List heights) throws GraphException {
		Rectangle box = vg.getVisualVertex(v).getBounds();
		if (heights.size() <= level)
			heights.add(new Integer(0));
		heights.set(level, new Integer(Math.max(box.height, intOf(heights, level))));
		List children = tree.getChildren(v);
		int total = 0, first = 0, last = 0;
		for (int i = 0; i < children.size(); i++) {
			Vertex child = (Vertex)children.get(i);
			measure(tree, child, level + 1, heights);
			if (i > 0)
				total += GAP;
			if (i == 0)
				first = total + intOf(centre, child);
			last = total + intOf(centre, child);
			total += intOf(span, child);
		}
		int width = children.isEmpty() ? Math.max(box.width, xGridDistance - GAP) : box.width;
		int mid = children.isEmpty() ? width / 2 : (first + last) / 2;
		int extentLeft = Math.min(0, mid - width / 2);
		int extentRight = Math.max(total, mid - width / 2 + width);
		span.put(v, new Integer(extentRight - extentLeft));
		centre.put(v, new Integer(mid - extentLeft));
		childrenLeft.put(v, new Integer(-extentLeft));
	}

	private void place(Tree tree, Vertex v, int left, int level) throws GraphException {
		Rectangle box = vg.getVisualVertex(v).getBounds();
		vg.getVisualVertex(v).setLocation(left + intOf(centre, v) - box.width / 2, intOf(levelTops, level));
		int x = left + intOf(childrenLeft, v);
		for (Iterator i = tree.getChildren(v).iterator(); i.hasNext();) {
			Vertex child = (Vertex)i.next();
			place(tree, child, x, level + 1);
			x += intOf(span, child) + GAP;
		}
	}

	private static int intOf(Map m, Object key) {
		return ((Integer)m.get(key)).intValue();
	}

	private static int intOf(List l, int index) {
		return ((Integer)l.get(index)).intValue();
	}
}
