/*
 * Unit tests, without a running program, of how DebuggerEvent parses one protocol line and how
 * Utils.formatGoals wraps a conjunction of goals.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Arrays;

import org.junit.Test;

/** How the program reads the debugger's lines, and how it wraps goals into node labels. */
public class ProtocolTest {
	@Test
	public void linesSplitIntoCommandParametersAndRest() throws Exception {
		// The command matches in lower case, a quoted parameter keeps its space, GOAL takes three
		// parameters, and the rest after them is trimmed.
		DebuggerEvent e = new DebuggerEvent("goal 12 \"my pred/1\" no  p(X, 'a b'), q ");
		assertEquals(DebuggerEvent.GOAL, e.type);
		assertEquals(Arrays.asList("12", "my pred/1", "no"), e.params);
		assertEquals("p(X, 'a b'), q", e.rest);
		e = new DebuggerEvent("! Unknown procedure: foo/0");
		assertEquals(DebuggerEvent.EXCEPTION, e.type);
		assertEquals("Unknown procedure: foo/0", e.rest);
		assertEquals(Arrays.asList("1", "add"), new DebuggerEvent("BP 1 add").params);
		// A blank line is NONE, while an unknown command throws ParseException.
		assertEquals(DebuggerEvent.NONE, new DebuggerEvent("  ").type);
		try {
			new DebuggerEvent("HELLO 1");
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void goalsWrapIntoAtMostThreeLines() {
		assertEquals("a, b", Utils.formatGoals("a, b"));
		// The first three goals are kept, each followed by a line break, and the remaining two are
		// replaced by ....
		assertEquals("app(X,Y,[a]), \nmember(Z,[1,2,3]), \nlength(L,N), ...",
			Utils.formatGoals("app(X,Y,[a]), member(Z,[1,2,3]), length(L,N), foo(Z), bar(Y)"));
	}
}
