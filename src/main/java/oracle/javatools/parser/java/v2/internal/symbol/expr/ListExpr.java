package oracle.javatools.parser.java.v2.internal.symbol.expr;

import java.util.Collection;
import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;

public abstract class ListExpr extends Expr implements SourceListExpression
{
  public int exprOptcode;

  public Collection getOperands()
  {
    throw new UnsupportedOperationException();
  }
}
