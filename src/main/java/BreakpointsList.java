/*
 * Shows a debug session's breakpoints in a multi-selection list that reloads whenever the session
 * reports a change. The constructor fills the list from session.breakpoints and registers the list
 * as a session listener. It also installs a renderer that draws each breakpoint with its icon and
 * text, bold and enabled when the breakpoint is enabled, and greyed out otherwise.
 */
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class BreakpointsList extends JList implements SessionListener
{
  BreakpointsList(DebugSession session)
  {
    super(session.breakpoints);
    session.addSessionListener(this);
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    setCellRenderer(new BreakpointRenderer(this));
    setFont(new Font("DialogInput", Font.PLAIN, 10));
  }

  static class BreakpointRenderer extends JLabel implements ListCellRenderer
  {
    private final BreakpointsList breakpointsList;

    BreakpointRenderer(BreakpointsList breakpointsList_)
    {
      breakpointsList = breakpointsList_;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      Breakpoint bp = (Breakpoint) value;
      Font f = list.getFont();
      boolean active = bp.isEnabled();
      if (active)
        f = f.deriveFont(Font.BOLD);
      setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
      setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
      setFont(f);
      setText(bp.toString());
      setIcon(bp.getIcon());
      // A disabled label paints its text greyed, which marks inactive breakpoints apart from the
      // bold active ones.
      setEnabled(active);
      // JLabel is not opaque by default, so without this the selection background set above would
      // not be painted.
      setOpaque(true);

      return this;
    }

  }

  public void sessionChanged(DebugSession session)
  {
    // Passing new data replaces the list's model, which also drops the current selection.
    setListData(session.breakpoints);
    revalidate();
  }
}
