package oracle.javatools.parser.java.v2.internal;

import java.util.Map;
import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.model.JavaMethod;

public class InternalUtilities
{
  public static Map getAnnotationArguments(AnnotateSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public static Map<String,Object> getUnresolvedAnnotationArguments(AnnotateSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean hasOverrideCompatibleVisibility(MethodSym p0, JavaMethod p1)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean methodThrowsMoreCheckedExceptions(MethodSym p0, JavaMethod p1)
  {
    throw new UnsupportedOperationException();
  }

  public static int error2severity(short p0)
  {
    throw new UnsupportedOperationException();
  }
}
