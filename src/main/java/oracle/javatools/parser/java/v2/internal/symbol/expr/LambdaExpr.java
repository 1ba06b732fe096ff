package oracle.javatools.parser.java.v2.internal.symbol.expr;

import java.util.Collection;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.JavaType;

public abstract class LambdaExpr extends Expr
{
  public Sym getFormalsSym()
  {
    throw new UnsupportedOperationException();
  }

  public boolean hasFormalParameters()
  {
    throw new UnsupportedOperationException();
  }

  public JavaType[] getFormalParameterTypes()
  {
    throw new UnsupportedOperationException();
  }

  public Collection getFormalParameters()
  {
    throw new UnsupportedOperationException();
  }
}
