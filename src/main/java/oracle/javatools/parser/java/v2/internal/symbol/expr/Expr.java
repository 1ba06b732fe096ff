package oracle.javatools.parser.java.v2.internal.symbol.expr;

import java.util.List;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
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

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    Expr sym = (Expr)super.cloneSelf(targetFile);
    sym.exprOptcode = exprOptcode;
    return sym;
  }

  /**
   * An expression holds expressions and the annotations, blocks, class bodies, parameters, names,
   * type arguments, types and argument lists that the parser puts in one.
   */
  @Override
  protected boolean isValidChild(Sym sym, byte filter)
  {
    switch (sym.symKind)
    {
      case 1:
      case 2:
      case 4:
      case 12:
      case 13:
      case 20:
      case 25:
      case 27:
      case 31:
      case 55:
        return true;
      default:
        return srcIsExpr(sym.symKind) || super.isValidChild(sym, filter);
    }
  }
}
