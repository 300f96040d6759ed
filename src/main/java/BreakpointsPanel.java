/*
 * Sidebar panel that lists the session's breakpoints under a toolbar of add, toggle and remove
 * commands, with a context menu on the list. The constructor builds both the popup and the toolbar
 * from the program's command list, then attaches a mouse listener to the list. On a popup trigger,
 * that listener selects the row under the pointer and sets the toggle item's check state from that
 * breakpoint before showing the menu. getSelectedValues hands the current list selection to
 * callers.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class BreakpointsPanel extends SidebarPanel
{
  /**
   * Read by PopupListener, which casts the component at index 1 to a button, so that position must
   * hold a button-type item.
   */
  JPopupMenu popup = null;
  BreakpointsList bpList = null;

  public String getTitle()
  {
    return "Breakpoints";
  }

  public String getIconName()
  {
    return "sidebar/bp";
  }

  static class PopupListener extends MouseAdapter
  {
    private final BreakpointsPanel breakpointsPanel;

    PopupListener(BreakpointsPanel pp)
    {
      breakpointsPanel = pp;
    }

    /**
     * Both press and release are checked because platforms differ on which of the two counts as
     * the popup trigger.
     */
    public void mousePressed(MouseEvent e)
    {
      maybePopup(e);
    }

    public void mouseReleased(MouseEvent e)
    {
      maybePopup(e);
    }

    public void maybePopup(MouseEvent e)
    {
      JList list = (JList) e.getComponent();

      if (e.isPopupTrigger())
      {
        // locationToIndex gives the nearest row rather than only a row directly under the point,
        // and -1 when the list is empty.
        int index = list.locationToIndex(e.getPoint());
        list.setSelectedIndex(index);
        // On an empty list there is no row under the pointer; the menu still opens.
        Breakpoint bp = index < 0 ? null : (Breakpoint) list.getModel().getElementAt(index);
        // The toggle item, the popup's second component, takes its selected state from whether the
        // clicked breakpoint is enabled.
        AbstractButton item = (AbstractButton) breakpointsPanel.popup.getComponent(1);
        if (bp != null && bp.isEnabled())
        {
          item.setSelected(true);
        }
        else
        {
          item.setSelected(false);
        }
        breakpointsPanel.popup.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }

  public BreakpointsPanel(MainProgram program_)
  {
    super(program_);
    // PopupListener reads the toggle item by its position in the popup, so reordering or inserting
    // entries here changes which item it updates.
    String[] pa = { "@Dummy", "bp_add", "bp_toggle", "bp_remove", "@" };
    String[] ta = { "bp_add", "bp_toggle", "bp_remove" };

    popup = CommandList.createPopup(program_.acl, pa);
    JToolBar toolbar = CommandList.createToolbar(program_.acl, ta);
    toolbar.setFloatable(false);

    bpList = new BreakpointsList(session);
    JScrollPane scroller = new JScrollPane(bpList);
    scroller.getViewport().setBackground(Color.white);

    setLayout(new BorderLayout());
    add(scroller);
    add(toolbar, BorderLayout.NORTH);

    // The viewport's only child is bpList, so the listener's cast of the event source to JList
    // holds.
    Component list = scroller.getViewport().getComponent(0);
    list.addMouseListener(new PopupListener(this));
  }

  public Object[] getSelectedValues()
  {
    return bpList.getSelectedValues();
  }

}
