package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.model.JavaMethod;

public class MethodReferenceExpr extends Expr
{
  public void setResolutionRequiredBoxing(boolean p0)
  {
    throw new UnsupportedOperationException();
  }

  public void setResolvedMethod(JavaMethod p0)
  {
    throw new UnsupportedOperationException();
  }
}
