package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;

abstract class CompilerUtilities
{
  public void panic(Sym p0)
  {
    throw new UnsupportedOperationException();
  }

  public static final String[] CLASS_vmnames = null;

  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

  public void generateErrorImpl(FileSym p0, Sym p1, short p2, Object[] p3)
  {
    throw new UnsupportedOperationException();
  }

  public static JavaType leastUpperBound(JavaProvider2 p0, JavaType p1, JavaType p2)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean isBooleanType(JavaType p0)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean methodHasWeakerAccess(MethodSym p0, JavaMethod p1)
  {
    throw new UnsupportedOperationException();
  }
}
