package oracle.javatools.parser.java.v2.internal.symbol.stmt;

import java.util.List;
import oracle.javatools.parser.java.v2.internal.symbol.PartSym;
import oracle.javatools.parser.java.v2.model.SourceLocalVariableDeclaration;

public class TryStmt extends PartSym
{
  public boolean hasResourceVariables()
  {
    throw new UnsupportedOperationException();
  }

  public List<SourceLocalVariableDeclaration> getResourceVariables()
  {
    throw new UnsupportedOperationException();
  }
}
