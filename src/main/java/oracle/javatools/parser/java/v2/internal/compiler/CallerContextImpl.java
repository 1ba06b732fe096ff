package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.CallerContext;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;

public abstract class CallerContextImpl implements CallerContext
{
  public Sym scopeCookie;

  public CompilerDriver compiler;
}
