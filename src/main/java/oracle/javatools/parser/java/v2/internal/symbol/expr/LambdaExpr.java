package oracle.javatools.parser.java.v2.internal.symbol.expr;

import java.util.Iterator;
import java.util.List;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.PrimitiveType;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.symbol.LambdaParameterSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceLambdaParameter;
import oracle.javatools.parser.java.v2.model.expression.SourceLambdaExpression;

/**
 * A lambda (kind 67): its parameters (kind 31) in a kind 12 sym, then an expression or a block.
 * It resolves to its target functional method, so its resolved type is that method's return type.
 */
public class LambdaExpr extends Expr implements SourceLambdaExpression
{
  public Sym getFormalsSym()
  {
    return getChild((byte)12);
  }

  /**
   * The parameters are declared with their types.
   */
  public boolean hasFormalParameters()
  {
    List<SourceLambdaParameter> parameters = getFormalParameters();
    return !parameters.isEmpty() && !((LambdaParameterSym)parameters.get(0)).isInferredFormalParameter();
  }

  public List<SourceLambdaParameter> getFormalParameters()
  {
    TreeSym formals = (TreeSym)getFormalsSym();
    return (formals != null) ? formals.getChildren((byte)31) : kEmptyList;
  }

  /**
   * The declared parameter types; null for an inferred parameter.
   */
  public JavaType[] getFormalParameterTypes()
  {
    List<SourceLambdaParameter> parameters = getFormalParameters();
    JavaType[] types = new JavaType[parameters.size()];
    for (int i = 0; i < types.length; i++)
    {
      TypeSym typeSym = ((LambdaParameterSym)parameters.get(i)).getTypeSym();
      types[i] = (typeSym != null) ? typeSym.getResolvedType() : null;
    }
    return types;
  }

  public JavaMethod getTargetMethod()
  {
    JavaHasType method = getResolvedObject();
    return (method instanceof JavaMethod) ? (JavaMethod)method : null;
  }

  @Override
  protected JavaHasType resolveExpr(CompilerDriver compiler)
  {
    return compiler.resolve(this, null, isValueCompatible());
  }

  /**
   * A block body is value-compatible if it returns a value; an expression body is, unless it is
   * a statement expression and every target method returns void.
   */
  private boolean isValueCompatible()
  {
    Sym body = getChild((byte)2);
    if (body != null)
    {
      return returnsValue(body);
    }
    Expr expression = getExpressionSym();
    if (expression == null || !isStatementExpression(expression))
    {
      return true;
    }
    for (Iterator<JavaType> targets = CommonUtilities.getTargetType(this, null).iterator(); targets.hasNext(); )
    {
      JavaMethod method = CommonUtilities.getFunctionalInterfaceMethod(targets.next());
      if (method != null && !PrimitiveType.getVoidType().equals(method.getReturnType()))
      {
        return true;
      }
    }
    return false;
  }

  private static boolean isStatementExpression(Expr expression)
  {
    switch (expression.symKind)
    {
      case 52:
      case 57:
      case 59:
        return true;
      case 64:
        return 45 <= expression.exprOptcode && expression.exprOptcode <= 48;
      default:
        return false;
    }
  }

  /**
   * A return statement with a value in sym, not counting nested classes and lambdas.
   */
  private static boolean returnsValue(Sym sym)
  {
    if (sym.symKind == 44)
    {
      return ((TreeSym)sym).getExpressionSym() != null;
    }
    if (sym.symKind == 3 || sym.symKind == 67 || !(sym instanceof TreeSym))
    {
      return false;
    }
    for (Sym child : ((TreeSym)sym).treeChildren)
    {
      if (returnsValue(child))
      {
        return true;
      }
    }
    return false;
  }
}
