package oracle.javatools.parser.java.v2.common;

import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;

public abstract class QuickComponent implements JavaHasType
{
  public JavaMethod getMethod()
  {
    throw new UnsupportedOperationException();
  }

  public String getName()
  {
    throw new UnsupportedOperationException();
  }
}
