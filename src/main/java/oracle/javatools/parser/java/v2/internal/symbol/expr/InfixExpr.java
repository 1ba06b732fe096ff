package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.model.JavaHasType;

public class InfixExpr extends Expr
{
  @Override
  protected JavaHasType resolveExpr(CompilerDriver compiler)
  {
    return compiler.resolve(this);
  }

  @Override
  public Object getConstantValue()
  {
    Expr left = getNthOperandSym(0);
    Expr right = getNthOperandSym(1);
    return (left != null && right != null)
      ? Constants.binary(exprOptcode, left.getConstantValue(), right.getConstantValue()) : null;
  }
}
