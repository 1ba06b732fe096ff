package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.model.JavaHasType;

public abstract class SelfVariable implements JavaHasType
{
  public String getName()
  {
    throw new UnsupportedOperationException();
  }
}
