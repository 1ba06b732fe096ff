package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.ThrowStmt;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.util.Conversions;

abstract class CompilerLayer3 extends CompilerLayer3c
{
  /**
   * A checked exception thrown by the statement must be caught or declared (48).
   */
  public void checkException(ThrowStmt sym, JavaType thrownType)
  {
    checkThrown(sym, thrownType);
  }

  public boolean applyMethodConversion(JavaType from, JavaType to, boolean allowBoxing,
    JavaProvider2 provider, JdkVersion jdkVersion)
  {
    return Conversions.applyMethodConversion(from, to, allowBoxing, provider, jdkVersion);
  }
}
