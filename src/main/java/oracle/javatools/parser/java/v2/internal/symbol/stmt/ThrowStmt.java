/*
 * Compiles this statement sym by running the PartSym step, then returning the result of the
 * compiler driver's compile for it.
 */
package oracle.javatools.parser.java.v2.internal.symbol.stmt;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.symbol.PartSym;
import oracle.javatools.parser.java.v2.model.JavaElement;

public class ThrowStmt extends PartSym
{
  @Override
  protected JavaElement compileImpl(CompilerDriver compiler)
  {
    super.compileImpl(compiler);
    return compiler.compile(this);
  }
}
