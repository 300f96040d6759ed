/* Stand-in for the OpenJGraph graph library (stubs/openjgraph): only what this program calls. */
package salvo.jesus.graph.visual;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

/** What visual vertices and edges have in common: their colours, their font, and painting. */
public abstract class VisualGraphComponent {
	static final Font FONT = new Font("Dialog", Font.PLAIN, 10);

	private Color fillcolor = Color.white;
	private Color outlinecolor = Color.black;
	private Color fontcolor = Color.black;

	public Color getFillcolor() {
		return fillcolor;
	}

	public void setFillcolor(Color c) {
		fillcolor = c;
	}

	public Color getOutlinecolor() {
		return outlinecolor;
	}

	public void setOutlinecolor(Color c) {
		outlinecolor = c;
	}

	public Color getFontcolor() {
		return fontcolor;
	}

	public void setFontcolor(Color c) {
		fontcolor = c;
	}

	public Font getFont() {
		return FONT;
	}

	public abstract void paint(Graphics2D g);
}
