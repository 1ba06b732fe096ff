package oracle.javatools.parser.java.v2.common;

import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaVariable;

public abstract class QuickLocalVariable implements JavaVariable
{
  public static QuickLocalVariable createLocalVariable(JavaHasType p0, String p1)
  {
    throw new UnsupportedOperationException();
  }
}
