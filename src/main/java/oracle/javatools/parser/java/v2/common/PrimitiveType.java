package oracle.javatools.parser.java.v2.common;

import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.model.JavaType;

public abstract class PrimitiveType implements JavaType
{
  public static JavaType[] PRIMITIVE_lookup;

  public static PrimitiveType lookupPrimitive(String p0)
  {
    throw new UnsupportedOperationException();
  }

  public static PrimitiveType getVoidType()
  {
    throw new UnsupportedOperationException();
  }

  public static PrimitiveType[] PRIMITIVE_objects;

  public boolean isNumeric()
  {
    throw new UnsupportedOperationException();
  }

  public static JavaType applyBoxingConversion(PrimitiveType p0, JavaProvider2 p1, JdkVersion p2)
  {
    throw new UnsupportedOperationException();
  }

  public int primCode;

  public boolean isSubtypeOf(PrimitiveType p0)
  {
    throw new UnsupportedOperationException();
  }

  public boolean isIntegral()
  {
    throw new UnsupportedOperationException();
  }

  public static PrimitiveType applyUnboxingConversion(JavaType p0, JdkVersion p1)
  {
    throw new UnsupportedOperationException();
  }

  public static PrimitiveType getPrimitiveType(int p0)
  {
    throw new UnsupportedOperationException();
  }
}
