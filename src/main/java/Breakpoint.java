import javax.swing.ImageIcon;

/**
 * A breakpoint of the debugger, known by the number the debugger gave it. A new one is enabled.
 */
public abstract class Breakpoint {
	int id;
	protected boolean enabled=true;

	public boolean isEnabled() {
		return(enabled);
	}

	public void setEnabled(boolean e) {
		enabled=e;
	}

	public abstract ImageIcon getIcon();
}
