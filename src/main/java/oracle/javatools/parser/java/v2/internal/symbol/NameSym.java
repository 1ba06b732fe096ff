package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.SourceName;

public abstract class NameSym extends TreeSym implements SourceName
{
  public String getValue()
  {
    throw new UnsupportedOperationException();
  }

  public void setValue(String p0)
  {
    throw new UnsupportedOperationException();
  }

  public String nameString;
}
