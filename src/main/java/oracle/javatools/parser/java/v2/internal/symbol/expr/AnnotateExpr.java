package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;

public abstract class AnnotateExpr extends Expr
{
  public AnnotateSym getAnnotateSym()
  {
    throw new UnsupportedOperationException();
  }
}
