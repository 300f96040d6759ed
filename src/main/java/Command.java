/*
 * Describes one user command and builds the Swing controls that fire it: menu items, a plain
 * button and a borderless toolbar button, all carrying the same action command string. The
 * constructor strips a one-character style prefix from the caption, takes a mnemonic from it, and
 * then creates one control of each kind. Every menu item created is kept in menuItems, so
 * setEnabled and setSelected reach all of them plus both buttons. Two commands are equal when
 * their action strings match.
 */
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public class Command
{
  /**
   * Menu styles chosen from the caption prefix in the constructor; MENU_NORMAL is the default when
   * no prefix is present.
   */
  public static final int MENU_NORMAL = 0;
  public static final int MENU_CHECK = 1;
  public static final int MENU_RADIO = 2;
  private String caption;
  private String tooltip;
  private String action;
  private char mnemonic;
  private ImageIcon image16 = null;
  private KeyStroke acc = null;

  private int menuType = MENU_NORMAL;

  private ArrayList menuItems = new ArrayList();
  private JButton button = null;
  private JButton toolbarButton = null;

  Command(String caption_, String tooltip_, String action_, String iconName16_, KeyStroke acc_)
  {
    acc = acc_;
    // a leading '@' marks a radio item, a leading '#' a check item
    StringBuffer captionBuf = new StringBuffer(caption_);
    // The prefixes are checked in order, so "@#Save" first becomes a radio item and then ends as a
    // check item with caption "Save". An empty caption throws here at charAt(0).
    if (captionBuf.charAt(0) == '@')
    {
      menuType = MENU_RADIO;
      captionBuf.deleteCharAt(0);
    }
    if (captionBuf.charAt(0) == '#')
    {
      menuType = MENU_CHECK;
      captionBuf.deleteCharAt(0);
    }
    mnemonic = Utils.getMnemonic(captionBuf);
    caption = captionBuf.toString();
    tooltip = tooltip_;
    action = action_;
    if (iconName16_ != null)
    {
      image16 = Utils.getUIIcon(iconName16_);
    }

    // The returned item is not kept here, but createMenuItem has already added it to menuItems.
    createMenuItem();
    button = createButton();
    toolbarButton = createToolbarButton(false);
  }

  protected JMenuItem createMenuItem()
  {
    // A caption starting with '-' produces no control in this method or the two button builders;
    // they return null instead.
    if (caption.charAt(0) == '-')
    {
      return null;
    }
    JMenuItem item;
    if (menuType == MENU_RADIO)
      item = new JRadioButtonMenuItem(caption);
    else if (menuType == MENU_CHECK)
      item = new JCheckBoxMenuItem(caption);
    else
    {
      // Only plain items get the icon; radio and check items show their caption alone.
      item = new JMenuItem(caption);
      if (image16 != null)
        item.setIcon(image16);
    }
    // A space stands for "no mnemonic", so no key is assigned in that case.
    if (mnemonic != ' ')
    {
      item.setMnemonic(mnemonic);
    }
    item.setActionCommand(action);
    item.setAccelerator(acc);
    menuItems.add(item);
    return item;
  }

  protected JButton createButton()
  {
    if (caption.charAt(0) == '-')
      return null;
    JButton b = new JButton(caption);
    if (mnemonic != ' ')
    {
      b.setMnemonic(mnemonic);
    }
    b.setActionCommand(action);
    b.setToolTipText(tooltip);
    if (image16 != null)
      b.setIcon(image16);
    return b;
  }

  public JButton createToolbarButton(boolean forceText)
  {
    if (caption.charAt(0) == '-')
      return null;
    // The caption appears only when text is forced or there is no icon; for example,
    // createToolbarButton(false) with an icon gives an icon-only button that relies on its
    // tooltip.
    JButton b = (forceText || image16 == null) ? new JButton(caption) : new JButton();
    b.setActionCommand(action);
    b.setToolTipText(tooltip);
    b.setBorderPainted(false);
    if (image16 != null)
      b.setIcon(image16);
    return b;
  }

  public void setEnabled(boolean b)
  {
    Iterator it = menuItems.iterator();
    while (it.hasNext())
    {
      JMenuItem mi = (JMenuItem) it.next();
      mi.setEnabled(b);
    }
    // These buttons are the ones built in the constructor; buttons from later createToolbarButton
    // calls are not updated.
    button.setEnabled(b);
    toolbarButton.setEnabled(b);
  }

  public void setSelected(boolean b)
  {
    Iterator it = menuItems.iterator();
    while (it.hasNext())
    {
      JMenuItem mi = (JMenuItem) it.next();
      mi.setSelected(b);
    }
    button.setSelected(b);
    toolbarButton.setSelected(b);
  }

  public String getAction()
  {
    return action;
  }

  public JButton getToolbarButton()
  {
    return toolbarButton;
  }

  public JButton getButton()
  {
    return button;
  }

  /**
   * Each call builds a new item and adds it to menuItems, so every item handed out follows later
   * setEnabled and setSelected calls, and repeated calls keep adding items.
   */
  public JMenuItem getMenuItem()
  {
    return createMenuItem();
  }

  public boolean equals(Object x)
  {
    // A command whose action is null is never equal to anything, including itself.
    if (!(x instanceof Command) || action == null)
      return false;
    return action.equals(((Command) x).getAction());
  }

}
