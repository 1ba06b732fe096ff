package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;

public abstract class ClassCreatorExpr extends InvokeExpr
{
  public ClassSym getClassSym()
  {
    throw new UnsupportedOperationException();
  }
}
