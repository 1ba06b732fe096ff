package oracle.javatools.parser.java.v2.common;

import java.util.List;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;

public abstract class QuickMethod implements JavaMethod
{
  public static JavaMethod createMethod(ClassSym p0, char p1, JavaType p2, String p3, List p4, Object p5)
  {
    throw new UnsupportedOperationException();
  }
}
