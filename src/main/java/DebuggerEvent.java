/*
 * Turns one line of debugger output into an event. The first token is upper-cased and looked up in
 * cmdList, and its index becomes type. That same index picks from paramCountList how many of the
 * following tokens are stored in params. Whatever text is left is kept, trimmed, in rest. The int
 * constants, cmdList and paramCountList are all indexed alike, so a new command must go in the
 * same position in all three. Empty text leaves type NONE and rest empty.
 */
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;

public class DebuggerEvent {
	
	// State variables.
	public static final int NONE = 0;
	public static final int WAITING = 1;
	public static final int DONE = 2;
	public static final int EXCEPTION = 3;
	public static final int MESSAGE = 4;
	public static final int EXCEPTION_DONE = 5;
	public static final int MESSAGE_DONE = 6;
	
	public static final int GOAL = 7;
	public static final int EXIT = 8;
	public static final int FAILURE = 9;
	public static final int SUCCESS = 10;
	public static final int PRED = 11;
	public static final int INDEXING = 12;
	public static final int CUT = 13;
	public static final int DISJUNCTION1 = 14;
	public static final int DISJUNCTION2 = 15;
	public static final int NOT_PROVABLE_START = 16;
	public static final int NOT_PROVABLE_END = 17;
	public static final int FINDALL_START = 18;
	public static final int FINDALL_SUCCESS = 19;
	public static final int FINDALL_END = 20;
	
	public static final int INTERACT = 21;
	
	public static final int BP = 22;
	
	// List of the above commands.
	protected static ArrayList cmdList;
	
	protected static final int[] paramCountList = {
		/* NONE */ 0,
		/* WAITING */ 0,
		/* DONE */ 0,
		/* EXCEPTION */ 0,
		/* MESSAGE */ 0,	
		/* EXCEPTION_DONE */ 0,
		/* MESSAGE_DONE */ 0,		
		/* GOAL */ 3,
		/* EXIT */ 1,
		/* FAILURE */ 0,
		/* SUCCESS */ 0,
		/* PRED */ 2,
		/* INDEXING */ 0,
		/* CUT */ 1,
		/* DISJUNCTION1 */ 0,
		/* DISJUNCTION2 */ 0,
		/* NOT_PROVABLE_START */ 0,
		/* NOT_PROVABLE_END */ 0,
		/* FINDALL_START */ 1,
		/* FINDALL_SUCCESS */ 1,
		/* FINDALL_END */ 0,
		/* INTERACT */ 0,
		/* BP */ 4,
	};
	
	static {
		cmdList = new ArrayList();
		cmdList.add("");
		cmdList.add("WAITING");
		cmdList.add("DONE");
		// EXCEPTION and MESSAGE are recognised by the symbols "!" and "*" rather than by their
		// names.
		cmdList.add("!");
		cmdList.add("*");
		cmdList.add("EXCEPTION_DONE");
		cmdList.add("MESSAGE_DONE");
		
		cmdList.add("GOAL");
		cmdList.add("EXIT");
		cmdList.add("FAILURE");
		cmdList.add("SUCCESS");
		cmdList.add("PRED");
		cmdList.add("INDEXING");
		cmdList.add("CUT");
		cmdList.add("DISJUNCTION1");
		cmdList.add("DISJUNCTION2");
		cmdList.add("NOT_PROVABLE_START");
		cmdList.add("NOT_PROVABLE_END");
		cmdList.add("FINDALL_START");
		cmdList.add("FINDALL_SUCCESS");
		cmdList.add("FINDALL_END");
		cmdList.add("INTERACT");
		cmdList.add("BP");
	}
	
	int type = NONE;
	ArrayList params = new ArrayList();
	// rest stores the text left after the command and its parameters.
	String rest = "";
	
	DebuggerEvent() {
	}
	
	DebuggerEvent(String text) 
		throws ParseException
	{
		StreamTokenizer st = 
			new StreamTokenizer(new StringReader(text));
		st.resetSyntax();
		/* Change default syntax table settings. */
		st.whitespaceChars(0, ' ');
		// Every non-space character counts as part of a word, so punctuation does not split
		// tokens. Text inside single or double quotes becomes one token, spaces included.
		st.wordChars(33, 255);
		st.quoteChar('\'');
		st.quoteChar('\"');
		
		try {
			if (st.nextToken() != StreamTokenizer.TT_EOF) {
				String cmd = st.sval.toUpperCase();
				type = cmdList.indexOf(cmd);
				if (type == -1) {
					rest = text;
					// An unknown command sets type to -1 and keeps the whole line in rest. The
					// error offset is the length of the unmatched command.
					throw new ParseException(text, cmd.length());
				}
				// For example, "goal a b c d" gives type GOAL (7), paramCount 3, params [a, b, c]
				// and rest "d".
				int paramCount = paramCountList[type];
				
				// If the input ends early, fewer parameters are stored than paramCountList asks
				// for.
				while (paramCount > 0 && st.nextToken() != StreamTokenizer.TT_EOF) {
					paramCount--;
					params.add(st.sval);
				}
				// Parsing rest of text
				st.resetSyntax();
				// With every character now a word character, the whole remainder, spaces included,
				// is read as one token.
				st.wordChars(0, 255);
				if (st.nextToken() != StreamTokenizer.TT_EOF) {
					rest = st.sval;
				}
				
			}
			// The remainder starts with the whitespace after the last parameter, so it is trimmed
			// here.
			rest = rest.trim();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		if (type != -1) {
			buf.append("Type: ");
			buf.append(cmdList.get(type));
			buf.append(", ");
			buf.append(params.size());
			buf.append(" params");
			if (rest.length() > 0)
				buf.append(", rest: " + rest);
			return buf.toString();
		} else {
			return rest;
		}
	}

}
