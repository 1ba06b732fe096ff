package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;

public abstract class InvokeExpr extends Expr
{
  public SourceListExpression getArgumentList()
  {
    return (ListExpr)getChild((byte)55);
  }

  public int getArgumentCount()
  {
    ListExpr arguments = (ListExpr)getChild((byte)55);
    return (arguments != null) ? arguments.getOperandCount() : 0;
  }
}
