package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.model.JavaHasType;

public class ClassCreatorExpr extends InvokeExpr
{
  public ClassSym getClassSym()
  {
    return (ClassSym)getChild((byte)3);
  }

  @Override
  protected JavaHasType resolveExpr(CompilerDriver compiler)
  {
    return compiler.resolve(this);
  }
}
