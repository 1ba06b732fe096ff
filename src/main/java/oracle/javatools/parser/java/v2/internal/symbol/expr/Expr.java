package oracle.javatools.parser.java.v2.internal.symbol.expr;

import java.util.List;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

public abstract class Expr extends TreeSym implements SourceExpression
{
  public boolean flag_maybePackage()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isGeneric()
  {
    throw new UnsupportedOperationException();
  }

  public List getTypeArguments()
  {
    throw new UnsupportedOperationException();
  }

  public int exprOptcode;

  public SourceExpression getSecondOperand()
  {
    throw new UnsupportedOperationException();
  }

  public int getOperatorCode()
  {
    throw new UnsupportedOperationException();
  }

  public boolean flag_lvalue()
  {
    throw new UnsupportedOperationException();
  }

  public Expr getNthOperandSym(int p0)
  {
    throw new UnsupportedOperationException();
  }

  public JavaHasType getResolvedObject()
  {
    throw new UnsupportedOperationException();
  }

  public Expr getLhsOperandSym()
  {
    throw new UnsupportedOperationException();
  }

  public Object getConstantValue()
  {
    throw new UnsupportedOperationException();
  }

  public SourceExpression getFirstOperand()
  {
    throw new UnsupportedOperationException();
  }

  public SourceExpression getLhsOperand()
  {
    throw new UnsupportedOperationException();
  }
}
