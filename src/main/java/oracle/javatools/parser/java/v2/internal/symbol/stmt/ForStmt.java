package oracle.javatools.parser.java.v2.internal.symbol.stmt;

import java.util.List;
import oracle.javatools.parser.java.v2.internal.symbol.PartSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ListExpr;
import oracle.javatools.parser.java.v2.model.SourceLocalVariable;

public class ForStmt extends PartSym
{
  public int getForType()
  {
    throw new UnsupportedOperationException();
  }

  public Expr getCollectionSym()
  {
    throw new UnsupportedOperationException();
  }

  public List<SourceLocalVariable> getForVariables()
  {
    throw new UnsupportedOperationException();
  }

  public ListExpr getInitializationsSym()
  {
    throw new UnsupportedOperationException();
  }

  public ListExpr getUpdatesSym()
  {
    throw new UnsupportedOperationException();
  }

  public Expr getConditionalSym()
  {
    throw new UnsupportedOperationException();
  }
}
