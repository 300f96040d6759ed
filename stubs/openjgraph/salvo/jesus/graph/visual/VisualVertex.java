/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph.visual;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;

import salvo.jesus.graph.Vertex;

/** A vertex drawn as a box holding its label, one line per line of the label. */
public class VisualVertex extends VisualGraphComponent {
	static final int PADDING = 4;
	static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	private final Vertex vertex;
	private final Rectangle bounds = new Rectangle();

	VisualVertex(Vertex vertex) {
		this.vertex = vertex;
		rescale();
	}

	public Vertex getVertex() {
		return vertex;
	}

	/** Sizes the box to the current label. */
	public synchronized void rescale() {
		String[] lines = lines();
		double width = 0;
		for (int i = 0; i < lines.length; i++)
			width = Math.max(width, getFont().getStringBounds(lines[i], FRC).getWidth());
		bounds.setSize((int)Math.ceil(width) + 2 * PADDING, lines.length * lineHeight() + 2 * PADDING);
	}

	public synchronized Rectangle getBounds() {
		return new Rectangle(bounds);
	}

	public synchronized void setLocation(int x, int y) {
		bounds.setLocation(x, y);
	}

	public synchronized void setLocationDelta(int dx, int dy) {
		bounds.translate(dx, dy);
	}

	public void paint(Graphics2D g) {
		Rectangle b = getBounds();
		g.setColor(getFillcolor());
		g.fillRect(b.x, b.y, b.width, b.height);
		g.setColor(getOutlinecolor());
		g.setStroke(new BasicStroke(2f));
		g.drawRect(b.x, b.y, b.width, b.height);
		g.setStroke(new BasicStroke());
		g.setColor(getFontcolor());
		g.setFont(getFont());
		String[] lines = lines();
		int ascent = (int)getFont().getLineMetrics("Xg", FRC).getAscent();
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], b.x + PADDING, b.y + PADDING + ascent + i * lineHeight());
	}

	private String[] lines() {
		String label = vertex.getLabel();
		return (label == null ? "" : label).split("\n", -1);
	}

	private int lineHeight() {
		return (int)Math.ceil(getFont().getLineMetrics("Xg", FRC).getHeight());
	}
}
