package oracle.javatools.parser.java.v2.internal.symbol.expr;

import java.util.Collection;
import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;

public class ListExpr extends Expr implements SourceListExpression
{
  public Collection getOperands()
  {
    return getChildren((byte)89);
  }
}
