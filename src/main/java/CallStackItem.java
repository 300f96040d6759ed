/*
 * Holds one call-stack entry: a caption, whether choices remain for it, and a cut flag that cut()
 * sets for good. getIcon and toString derive the entry's display from these flags.
 */
import javax.swing.ImageIcon;

public class CallStackItem
{
  static final ImageIcon goalSeqIcon = Utils.getUIIcon("sidebar/goalseq");
  static final ImageIcon choiceIcon = Utils.getUIIcon("sidebar/choicepoint");
  static final ImageIcon cutChoiceIcon = Utils.getUIIcon("sidebar/cut_choicepoint");
  private boolean hasMoreChoices = false;
  private boolean hasBeenCut = false;
  private String caption = "";

  CallStackItem(String p, boolean hmc)
  {
    hasMoreChoices = hmc;
    caption = p;
  }

  public boolean hasMoreChoices()
  {
    return hasMoreChoices;
  }

  public void cut()
  {
    hasBeenCut = true;
  }

  /**
   * For example, an entry with remaining choices shows the choicepoint icon, or the cut icon once
   * cut; an entry without choices always shows the goal icon.
   */
  public ImageIcon getIcon()
  {
    if (hasMoreChoices)
      return hasBeenCut ? cutChoiceIcon : choiceIcon;
    else
      return goalSeqIcon;
  }

  public String toString()
  {
    // Unlike the icon, the " (cut)" suffix is added whether or not choices remain.
    return caption + (hasBeenCut ? " (cut)" : "");
  }

}
