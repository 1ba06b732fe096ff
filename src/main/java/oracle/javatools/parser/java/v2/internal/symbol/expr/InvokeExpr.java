package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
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
    // A call with no argument list counts as having zero arguments.
    return (arguments != null) ? arguments.getOperandCount() : 0;
  }

  /**
   * The qualifier before the dot, as a in "a.m()" or outer in "outer.new Inner()"; null if there
   * is none, when the first operand is the argument list.
   */
  @Override
  public Expr getLhsOperandSym()
  {
    Expr first = getNthOperandSym(0);
    return (first != null && first.symKind != 55) ? first : null;
  }

  @Override
  public SourceExpression getLhsOperand()
  {
    // Gives the model the same null as getLhsOperandSym for an unqualified call.
    return getLhsOperandSym();
  }
}
