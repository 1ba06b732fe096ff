package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;

public abstract class InvokeExpr extends Expr
{
  /**
   * The qualifier before the name or "new", if any; never the argument list.
   */
  @Override
  public Expr getLhsOperandSym()
  {
    Expr first = getNthOperandSym(0);
    return (first != null && first.symKind != 55) ? first : null;
  }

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
