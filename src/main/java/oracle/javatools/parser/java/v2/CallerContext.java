package oracle.javatools.parser.java.v2;

import oracle.javatools.parser.java.v2.internal.compiler.CallerContextImpl;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.SourceElement;

/**
 * A place in a parsed file that a detached element (a type or expression parsed from text) is
 * resolved at, as if it were written there: attach it with setContext, then resolve it.
 */
public interface CallerContext
{
  /**
   * A forgiving context gets a compiler of its own that skips most operator checks and gives
   * default types; otherwise the file's compiler is used.
   */
  static CallerContext createContext(SourceElement scope, boolean forgiving)
  {
    // The scope is cast to Sym, so it must be an element this parser made; any other SourceElement
    // ends in a ClassCastException.
    return new CallerContextImpl((Sym)scope, forgiving);
  }
}
