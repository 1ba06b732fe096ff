package oracle.javatools.parser.java.v2.internal.symbol.expr;

public class DotExpr extends Expr
{
  public String getQualifiedName()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isQualifiedName()
  {
    throw new UnsupportedOperationException();
  }
}
