package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.model.SourceMethod;

public abstract class MethodSym extends MemberSym implements SourceMethod
{
  public Expr getDefaultValueSym()
  {
    throw new UnsupportedOperationException();
  }
}
