/**
 * The caption of each node in the history graph is an object of this class.
 */

public class NodeInfo {
	StringBuffer sb;
	MyTree	subgraph;

	NodeInfo() {
		sb = new StringBuffer();
		subgraph = null;
	}

	/**
	 * subgraph stays null here by field default.
	 */
	NodeInfo(String a_str) {
		sb = new StringBuffer(a_str);
	}

	public void append(String a_str) {
		sb.append(a_str);
	}

	public void insert(int offs, String a_str) {
		sb.insert(offs, a_str);
	}

	/**
	 * Wrapped in HTML so Swing components render the markup in sb.
	 */
	public String toString() {
		return "<HTML>" +
		       "<DIV STYLE=\"font-family: Dialog; font-size: 12pt\">" +
			   sb.toString() +
			   "</DIV>" +
			   "</HTML>";
			   
	}
}
