/*
 * Displays a debug session's call stack in a single-selection list that reloads from
 * session.callStack on every session change. Its renderer blanks null entries, and also blanks
 * entries without remaining choices while the session's call-stack filter is on. Such entries stay
 * in the model and keep a row, but that row is empty. Every other entry shows its icon and
 * caption, bold when choices remain.
 */
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class CallStackList extends JList implements SessionListener
{
  /**
   * Kept so the renderer can ask whether the call-stack filter is on at paint time.
   */
  DebugSession session = null;

  CallStackList(DebugSession ds)
  {
    super(ds.callStack);
    session = ds;
    session.addSessionListener(this);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setCellRenderer(new CallStackRenderer(this));
    setFont(new Font("DialogInput", Font.PLAIN, 10));
  }

  static class CallStackRenderer extends JLabel implements ListCellRenderer
  {
    private final CallStackList callStackList;

    CallStackRenderer(CallStackList callStackList_)
    {
      callStackList = callStackList_;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      // Colors are set before the early returns, so a blank row still shows the selection
      // highlight.
      setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
      setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
      if (value == null)
      {
        setIcon(null);
        setText("");
        return this;
      }
      CallStackItem it = (CallStackItem) value;
      // when filtering, only entries with remaining choices are shown
      if (!it.hasMoreChoices() && callStackList.session.getFilterCallStack())
      {
        setIcon(null);
        setText("");
        // The item still occupies a row and can be selected; it only renders without text or icon.
        return this;
      }
      Font f = list.getFont();
      // Bold marks entries that still have alternatives, the same condition the filter keeps.
      if (it.hasMoreChoices())
        f = f.deriveFont(Font.BOLD);
      setFont(f);
      setText(it.toString());
      setIcon(it.getIcon());
      // The one renderer instance is reused for every row, so it stays opaque from its first
      // visible row onward.
      setOpaque(true);

      return this;
    }

  }

  public void sessionChanged(DebugSession session)
  {
    // Replacing the data rebuilds the model and clears the selected row.
    setListData(session.callStack);
    revalidate();
  }
}
