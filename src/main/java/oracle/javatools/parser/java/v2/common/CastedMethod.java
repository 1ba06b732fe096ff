package oracle.javatools.parser.java.v2.common;

import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;

public class CastedMethod
{
  public static JavaMethod newInstance(JavaMethod p0, JavaHasType p1)
  {
    throw new UnsupportedOperationException();
  }
}
