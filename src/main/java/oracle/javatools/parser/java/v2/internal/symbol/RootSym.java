package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.Collection;

public abstract class RootSym extends TreeSym
{
  public Collection getSourceImports()
  {
    throw new UnsupportedOperationException();
  }

  public Collection getSourceClasses()
  {
    throw new UnsupportedOperationException();
  }
}
