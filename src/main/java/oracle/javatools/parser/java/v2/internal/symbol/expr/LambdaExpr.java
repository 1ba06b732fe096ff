package oracle.javatools.parser.java.v2.internal.symbol.expr;

import java.util.List;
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
}
