package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.Collection;
import java.util.List;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.model.JavaType;

public abstract class SymUtilities
{
  public void panic(String p0)
  {
    throw new UnsupportedOperationException();
  }

  public void unsupported(String p0)
  {
    throw new UnsupportedOperationException();
  }

  public void errorNoParent()
  {
    throw new UnsupportedOperationException();
  }

  public static final List kEmptyList = null;

  public static final Collection kEmptyCollection = null;

  public boolean srcIsMemberD(byte p0)
  {
    throw new UnsupportedOperationException();
  }

  public boolean srcIsBlockElement(byte p0)
  {
    throw new UnsupportedOperationException();
  }

  public boolean srcIsStmt(int p0)
  {
    throw new UnsupportedOperationException();
  }

  public boolean srcIsExpr(byte p0)
  {
    throw new UnsupportedOperationException();
  }

  public void errorCycle(Sym p0)
  {
    throw new UnsupportedOperationException();
  }

  public void panic()
  {
    throw new UnsupportedOperationException();
  }

  public void notImplementedYet()
  {
    throw new UnsupportedOperationException();
  }

  public void errorDifferentFile()
  {
    throw new UnsupportedOperationException();
  }

  public void errorHasParent()
  {
    throw new UnsupportedOperationException();
  }

  public void errorCannotLink(Sym p0, TreeSym p1)
  {
    throw new UnsupportedOperationException();
  }

  public void errorSynthetic()
  {
    throw new UnsupportedOperationException();
  }

  public void errorSkeleton()
  {
    throw new UnsupportedOperationException();
  }

  public void errorInvalidRange(int p0)
  {
    throw new UnsupportedOperationException();
  }

  public static void errorInvalidParent()
  {
    throw new UnsupportedOperationException();
  }

  public List mutableCopy(List p0)
  {
    throw new UnsupportedOperationException();
  }

  public JavaType getOuterClassOfNonstaticInner(ClassSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public JavaType createArrayType(JavaProvider p0, ClassSym p1, int p2)
  {
    throw new UnsupportedOperationException();
  }

  public String kw2text(short p0)
  {
    throw new UnsupportedOperationException();
  }

  public String tag2name(short p0)
  {
    throw new UnsupportedOperationException();
  }
}
