package oracle.javatools.parser.java.v2.internal.symbol.expr;

public class TypecastExpr extends Expr
{
  /**
   * A constant cast to a primitive type or String; an intersection cast gives none.
   */
  @Override
  public Object getConstantValue()
  {
    Expr type = getNthOperandSym(0);
    Expr operand = getNthOperandSym(1);
    // More than one kind 27 child is an intersection cast, and none gives no type, so neither is
    // constant.
    if (type == null || operand == null || type.count((byte)27) != 1)
    {
      return null;
    }
    return castConstant(operand.getConstantValue(), type.getTypeSym());
  }
}
