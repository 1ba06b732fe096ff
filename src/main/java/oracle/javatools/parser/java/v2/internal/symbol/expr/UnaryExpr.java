package oracle.javatools.parser.java.v2.internal.symbol.expr;

public class UnaryExpr extends Expr
{
  /**
   * Also the type named by a class literal, which is constant as an annotation value.
   */
  @Override
  public Object getConstantValue()
  {
    Expr operand = getNthOperandSym(0);
    if (operand == null)
    {
      return null;
    }
    // Operator code 14 gives the operand's resolved object instead of a computed value.
    return (exprOptcode == 14) ? operand.getResolvedObject() : Constants.unary(exprOptcode, operand.getConstantValue());
  }
}
