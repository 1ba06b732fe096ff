package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;

public abstract class InvokeExpr extends Expr
{
  public SourceListExpression getArgumentList()
  {
    throw new UnsupportedOperationException();
  }

  public int getArgumentCount()
  {
    throw new UnsupportedOperationException();
  }
}
