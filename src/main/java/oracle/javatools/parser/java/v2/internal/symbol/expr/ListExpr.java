package oracle.javatools.parser.java.v2.internal.symbol.expr;

import java.util.Collection;
import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;

public class ListExpr extends Expr implements SourceListExpression
{
  public Collection getOperands()
  {
    return getChildren((byte)89);
  }


  /**
   * An array initializer (code 5) of constants, as an annotation value: the array of their
   * values.
   */
  @Override
  public Object getConstantValue()
  {
    // Lists with any other code are never constant.
    if (exprOptcode != 5)
    {
      return null;
    }
    // An empty initializer gives an empty array, not null.
    Object[] values = new Object[getOperandCount()];
    for (int i = 0; i < values.length; i++)
    {
      values[i] = getNthOperandSym(i).getConstantValue();
      // One element that is not constant makes the whole array not constant.
      if (values[i] == null)
      {
        return null;
      }
    }
    return values;
  }
}
