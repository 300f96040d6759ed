/**
 * A Note is a message written by the user or another user to remind him/her
 * of some useful info about a debugging session. Notes can be attached to
 * any goal in the history graph.
 */
public class Note {
	String author;
	Integer inv;		// includes: call invocation number if applicable
	String content;		// note content

	Note() {
		inv=null;
		content="";
		// Author may be null if rdbg.authorName is unset.
		author=MainProgram.config.getProperty("rdbg.authorName");
	}
	
	Note(int a_inv) {
		content="";
		author=MainProgram.config.getProperty("rdbg.authorName");
		inv=new Integer(a_inv);
	}

	/**
	 * E.g. inv 5 with an author gives "<B>Goal G5</B><BR><B>Author: </B>…". The line break appears
	 * only when both parts are present.
	 */
	public String getInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("<HTML>");
		if (inv != null)
			sb.append("<B>Goal G" + inv + "</B>");
		if (author != null)
			sb.append(((inv != null) ? "<BR>" : "") + "<B>Author: </B>" + author);
		sb.append("</HTML>");
		return sb.toString();
	}

	/**
	 * Returns only the content, so list views show the note text.
	 */
	public String toString() {
		return content;
	}
}
