/*
 * A simple name's constant is that of the variable it resolves to.
 */
package oracle.javatools.parser.java.v2.internal.symbol.expr;

public class SimpleNameExpr extends Expr
{
  @Override
  public Object getConstantValue()
  {
    return getConstantOf(getResolvedObject());
  }
}
