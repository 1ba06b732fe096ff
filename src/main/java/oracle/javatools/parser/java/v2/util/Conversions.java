package oracle.javatools.parser.java.v2.util;

import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;

public class Conversions
{
  public enum ConversionType
  {
    ASSIGNMENT, METHOD
  }

  public static boolean applyMethodConversion(JavaType p0, JavaType p1, boolean p2, JavaProvider2 p3, JdkVersion p4)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean applyAssignmentConversion(JavaType p0, JavaType p1, boolean p2, JavaProvider2 p3)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean applyCastingConversion(JavaType p0, JavaType p1, JavaProvider2 p2, JdkVersion p3)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean applyAssignmentConversion(JavaType p0, Expr p1, JavaType p2, boolean p3, JavaProvider2 p4, JdkVersion p5)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean hasSubsignatureOf(MethodSym p0, JavaMethod p1)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean isReturnTypeSubstitutable(MethodSym p0, JavaMethod p1)
  {
    throw new UnsupportedOperationException();
  }
}
