/*
 * Spypoint on a predicate string, shown as "#id: pred" with an icon chosen by whether it is
 * enabled.
 */
import javax.swing.ImageIcon;

public class PlainSpypoint extends Breakpoint {
	final static ImageIcon bpIcon=Utils.getUIIcon("sidebar/bp");
	final static ImageIcon disabledBpIcon=Utils.getUIIcon("sidebar/disabled_bp");

	protected String pred=null;
	
	PlainSpypoint(int n, String p) {
		id=n;
		pred=p;
	}

  public ImageIcon getIcon() {
    return(enabled ? bpIcon : disabledBpIcon);
  }
	
	public String toString() {
		return("#"+id+": "+pred);
	}
}
