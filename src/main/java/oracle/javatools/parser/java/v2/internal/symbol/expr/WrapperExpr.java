package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.model.JavaHasType;

public class WrapperExpr extends Expr
{
  @Override
  protected JavaHasType resolveExpr(CompilerDriver compiler)
  {
    return compiler.resolve(this);
  }

  @Override
  public Object getConstantValue()
  {
    Expr operand = getNthOperandSym(0);
    return (operand != null) ? operand.getConstantValue() : null;
  }
}
