/**
 * Callback for objects registered with a DebugSession through addSessionListener.
 */
public interface SessionListener {

	public void sessionChanged(DebugSession s);
}
