package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.model.JavaMethod;

/**
 * A method reference; it resolves to a value of its target functional type, and the compiler
 * records the method it refers to and whether choosing it needed boxing.
 */
public class MethodReferenceExpr extends Expr
{
  /**
   * Set by the compiler through setResolvedMethod; null until it is set.
   */
  private JavaMethod resolvedMethod;

  /**
   * False until the compiler sets it.
   */
  private boolean resolutionRequiredBoxing;

  public void setResolutionRequiredBoxing(boolean requiredBoxing)
  {
    resolutionRequiredBoxing = requiredBoxing;
  }

  public void setResolvedMethod(JavaMethod method)
  {
    resolvedMethod = method;
  }

  public JavaMethod getResolvedMethod()
  {
    return resolvedMethod;
  }
}
