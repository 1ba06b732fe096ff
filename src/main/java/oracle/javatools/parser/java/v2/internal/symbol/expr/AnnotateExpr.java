package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;

public class AnnotateExpr extends Expr
{
  public AnnotateSym getAnnotateSym()
  {
    return (AnnotateSym)getChild((byte)1);
  }


  /**
   * A nested annotation is constant as an annotation value: the annotation itself.
   */
  @Override
  public Object getConstantValue()
  {
    // The value is the sym itself, not a boxed value, so Constants.binary gives null for it.
    return getAnnotateSym();
  }
}
