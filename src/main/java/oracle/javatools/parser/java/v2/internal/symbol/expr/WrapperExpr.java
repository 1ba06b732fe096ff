/*
 * Passes on its single operand's constant value, or null when it has no operand.
 */
package oracle.javatools.parser.java.v2.internal.symbol.expr;

public class WrapperExpr extends Expr
{
  @Override
  public Object getConstantValue()
  {
    Expr operand = getNthOperandSym(0);
    return (operand != null) ? operand.getConstantValue() : null;
  }
}
