package oracle.javatools.parser.java.v2.internal.symbol.expr;

import java.util.List;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaType;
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
    return getNthOperandSym(1);
  }

  public int getOperatorCode()
  {
    throw new UnsupportedOperationException();
  }

  public boolean flag_lvalue()
  {
    throw new UnsupportedOperationException();
  }

  public Expr getNthOperandSym(int index)
  {
    return (Expr)getNthChild((byte)89, index);
  }

  public JavaHasType getResolvedObject()
  {
    throw new UnsupportedOperationException();
  }

  public Expr getLhsOperandSym()
  {
    return getNthOperandSym(0);
  }

  public Object getConstantValue()
  {
    throw new UnsupportedOperationException();
  }

  public SourceExpression getFirstOperand()
  {
    return getNthOperandSym(0);
  }

  public SourceExpression getLhsOperand()
  {
    return getNthOperandSym(0);
  }

  public int getExpressionCode()
  {
    return exprOptcode;
  }

  public int getOperandCount()
  {
    return count((byte)89);
  }

  public SourceExpression getOperandAt(int index)
  {
    return getNthOperandSym(index);
  }

  public JavaType getResolvedType()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Every expression resolves through the compiler's dispatch, which keeps its result.
   */
  @Override
  protected JavaElement resolveImpl(CompilerDriver compiler)
  {
    return compiler.processExpression(this);
  }
}
