package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;
import oracle.javatools.parser.java.v2.model.JavaHasType;

public class AnnotateExpr extends Expr
{
  public AnnotateSym getAnnotateSym()
  {
    return (AnnotateSym)getChild((byte)1);
  }

  @Override
  protected JavaHasType resolveExpr(CompilerDriver compiler)
  {
    return compiler.resolve(this);
  }

  /**
   * A nested annotation is constant as an annotation value: the annotation itself.
   */
  @Override
  public Object getConstantValue()
  {
    return getAnnotateSym();
  }
}
