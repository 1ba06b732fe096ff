/*
 * Folds a conditional expression to a constant: all three operands must be present, and their
 * constant values are combined by Constants.conditional.
 */
package oracle.javatools.parser.java.v2.internal.symbol.expr;

public class QuestionExpr extends Expr
{
  @Override
  public Object getConstantValue()
  {
    Expr condition = getNthOperandSym(0);
    Expr whenTrue = getNthOperandSym(1);
    Expr whenFalse = getNthOperandSym(2);
    if (condition == null || whenTrue == null || whenFalse == null)
    {
      return null;
    }
    return Constants.conditional(condition.getConstantValue(), whenTrue.getConstantValue(),
      whenFalse.getConstantValue());
  }
}
