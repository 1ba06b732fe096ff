package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.ThrowStmt;
import oracle.javatools.parser.java.v2.model.JavaType;

abstract class CompilerLayer3 extends CompilerLayer3c
{
  public void checkException(ThrowStmt p0, JavaType p1)
  {
    throw new UnsupportedOperationException();
  }

  public boolean applyMethodConversion(JavaType p0, JavaType p1, boolean p2, JavaProvider2 p3, JdkVersion p4)
  {
    throw new UnsupportedOperationException();
  }
}
