/*
 * Folds a binary expression through Constants.binary with its operator code and both operands'
 * constants, or gives null when either operand is missing.
 */
package oracle.javatools.parser.java.v2.internal.symbol.expr;

public class InfixExpr extends Expr
{
  @Override
  public Object getConstantValue()
  {
    Expr left = getNthOperandSym(0);
    Expr right = getNthOperandSym(1);
    return (left != null && right != null)
      ? Constants.binary(exprOptcode, left.getConstantValue(), right.getConstantValue()) : null;
  }
}
