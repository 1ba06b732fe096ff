/*
 * Pairs a scope symbol with a compiler driver: a new forgiving one for the symbol's file, or that
 * file's own compiler.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.CallerContext;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;

public class CallerContextImpl implements CallerContext
{
  public Sym scopeCookie;

  public CompilerDriver compiler;

  public CallerContextImpl(Sym scopeCookie, boolean forgiving)
  {
    this.scopeCookie = scopeCookie;
    if (forgiving)
    {
      // A separate driver is built, so the forgiving flag never reaches the one getCompiler
      // returns.
      compiler = new CompilerDriver(scopeCookie.symFile);
      compiler.flag_forgiving = true;
    }
    else
    {
      compiler = scopeCookie.symFile.getCompiler();
    }
  }
}
