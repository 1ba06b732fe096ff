package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.model.JavaHasType;

public class UnaryExpr extends Expr
{
  @Override
  protected JavaHasType resolveExpr(CompilerDriver compiler)
  {
    return compiler.resolve(this);
  }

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
    return (exprOptcode == 14) ? operand.getResolvedObject() : Constants.unary(exprOptcode, operand.getConstantValue());
  }
}
