package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.common.PrimitiveType;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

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

  public JavaType getOuterClassOfNonstaticInner(JavaType p0)
  {
    throw new UnsupportedOperationException();
  }

  public boolean isVoidType(JavaType p0)
  {
    throw new UnsupportedOperationException();
  }

  public boolean isNumericType(JavaType p0, JdkVersion p1)
  {
    throw new UnsupportedOperationException();
  }

  public boolean isIntegralOrBooleanType(JavaType p0, JdkVersion p1)
  {
    throw new UnsupportedOperationException();
  }

  public JavaType applyUnaryPromotion(JavaType p0, JdkVersion p1)
  {
    throw new UnsupportedOperationException();
  }

  public JavaType applyBinaryPromotion(JavaType p0, JavaType p1, JdkVersion p2)
  {
    throw new UnsupportedOperationException();
  }

  public boolean applyAssignmentConversion(JavaType p0, SourceExpression p1, JavaType p2, boolean p3, JavaProvider2 p4, JdkVersion p5)
  {
    throw new UnsupportedOperationException();
  }

  public boolean isComponentAssignment(Expr p0)
  {
    throw new UnsupportedOperationException();
  }

  public boolean isIntegralType(JavaType p0, JdkVersion p1)
  {
    throw new UnsupportedOperationException();
  }

  public JavaType createParameterizedType(JavaProvider2 p0, JavaClass p1, JavaType[] p2)
  {
    throw new UnsupportedOperationException();
  }

  public boolean applyCastingConversion(JavaType p0, JavaType p1, JavaProvider2 p2, JdkVersion p3)
  {
    throw new UnsupportedOperationException();
  }

  public JavaType applyBoxingConversion(PrimitiveType p0, JavaProvider2 p1, JdkVersion p2)
  {
    throw new UnsupportedOperationException();
  }

  public JavaType createArrayType(JavaProvider2 p0, JavaType p1, int p2)
  {
    throw new UnsupportedOperationException();
  }

  public static final JavaHasType kEmptyResult = null;
}
