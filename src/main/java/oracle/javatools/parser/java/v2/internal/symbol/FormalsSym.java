/*
 * Holds a method's formal parameters; resolving it hands the sym to the compiler's resolve.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.model.JavaElement;

public class FormalsSym extends PartSym
{
  @Override
  protected JavaElement resolveImpl(CompilerDriver compiler)
  {
    return compiler.resolve(this);
  }
}
