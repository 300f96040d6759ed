/**
 * A clause of a Prolog program. The list renderers only declare it.
 */
public class PrologClause {
}
