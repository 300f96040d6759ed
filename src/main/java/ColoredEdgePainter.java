import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

import salvo.jesus.graph.visual.VisualGraphComponent;
import salvo.jesus.graph.visual.drawing.VisualEdgePainterImpl;

public class ColoredEdgePainter extends VisualEdgePainterImpl
{
  Color color;
  Stroke stroke;

  ColoredEdgePainter(Color col, Stroke str)
  {
    color = col;
    stroke = str;
  }

  ColoredEdgePainter()
  {
    color = Color.blue;
    stroke = new BasicStroke();
  }

  /**
   * Draws every edge with this painter's outline color and stroke. It then restores a default
   * stroke so later drawing is unaffected.
   */
  public void paint(VisualGraphComponent comp, Graphics2D g)
  {
    comp.setOutlinecolor(color);
    g.setStroke(stroke);
    super.paint(comp, g);
    g.setStroke(new BasicStroke());
  }

}
