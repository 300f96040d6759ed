/*
 * Sidebar panel that shows the session's call stack in a scroll pane, with a mouse listener for
 * context-menu clicks. On a popup trigger, the listener first selects the row under the pointer.
 * When a popup is set and a row was hit, it then sets the popup's first item from whether that
 * entry has choices left, and shows the menu at the click point.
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

public class CallStackPanel extends SidebarPanel
{
  /**
   * PopupListener opens this menu only when it is non-null, and it reads the component at index 0
   * as a button.
   */
  JPopupMenu popup = null;
  CallStackList list = null;

  public String getTitle()
  {
    return "Call stack";
  }

  public String getIconName()
  {
    return "sidebar/choicepoint";
  }

  static class PopupListener extends MouseAdapter
  {
    private final CallStackPanel callStackPanel;

    PopupListener(CallStackPanel pp)
    {
      callStackPanel = pp;
    }

    /**
     * Both press and release are checked because platforms differ on which of the two is the popup
     * trigger.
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
        int index = list.locationToIndex(e.getPoint());
        list.setSelectedIndex(index);
        // With no menu, or no entry under the pointer, the click only selects.
        if (callStackPanel.popup == null || index < 0)
          return;
        // A row blanked by the call-stack filter still yields its item here, so a right click on
        // an empty-looking row acts on a real entry.
        CallStackItem it = (CallStackItem) list.getModel().getElementAt(index);
        // The popup's first component takes its selected state from whether the clicked entry has
        // choices left.
        AbstractButton item = (AbstractButton) callStackPanel.popup.getComponent(0);
        if (it.hasMoreChoices())
        {
          item.setSelected(true);
        }
        else
        {
          item.setSelected(false);
        }
        callStackPanel.popup.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }

  public CallStackPanel(MainProgram program_)
  {
    super(program_);
    // session comes from SidebarPanel, and the list registers itself on it to follow changes.
    list = new CallStackList(session);
    JScrollPane scroller = new JScrollPane(list);
    scroller.getViewport().setBackground(Color.white);

    setLayout(new BorderLayout());
    add(scroller);

    // This is the CallStackList itself, so the listener's cast of the event source to JList holds.
    Component jlist = scroller.getViewport().getComponent(0);
    jlist.addMouseListener(new PopupListener(this));
  }

}
