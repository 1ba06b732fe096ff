package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;

public class AnnotateExpr extends Expr
{
  public AnnotateSym getAnnotateSym()
  {
    return (AnnotateSym)getChild((byte)1);
  }
}
