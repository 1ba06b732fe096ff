package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.ArrayList;
import java.util.Iterator;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;

public class CompilerContext
{
  public boolean suppressErrors;

  public Sym symCookie;

  public boolean allowAccess(JavaType p0)
  {
    throw new UnsupportedOperationException();
  }

  public JavaType findMemberType(JavaType p0, String p1)
  {
    throw new UnsupportedOperationException();
  }

  public Sym cleanAndInitializeScope()
  {
    throw new UnsupportedOperationException();
  }

  public boolean findVisibleType(ClassSym p0, String p1)
  {
    throw new UnsupportedOperationException();
  }

  public JavaType findType(Sym p0, String p1)
  {
    throw new UnsupportedOperationException();
  }

  public Sym nextScope()
  {
    throw new UnsupportedOperationException();
  }

  public void cleanScope()
  {
    throw new UnsupportedOperationException();
  }

  public JavaType[] inferDiamondTypeArguments(JavaType p0, JavaMethod p1, JavaHasType[] p2, JavaType[] p3)
  {
    throw new UnsupportedOperationException();
  }

  public JavaVariable findVariable(Sym p0, String p1, boolean p2)
  {
    throw new UnsupportedOperationException();
  }

  public JavaMethod findMethod(JavaType p0, String p1, Object p2, JavaHasType[] p3, JavaType[] p4, Object p5)
  {
    throw new UnsupportedOperationException();
  }

  public CompilerContext(CompilerDriver p0, Sym p1)
  {
    throw new UnsupportedOperationException();
  }

  public <T> JavaMethod processMethodsImpl(ArrayList<JavaMethod> p0, Object p1, JavaHasType[] p2, JavaType[] p3, boolean p4, boolean p5)
  {
    throw new UnsupportedOperationException();
  }

  public <T> void findMostSpecificMethod(ArrayList<JavaMethod> p0, JavaType[] p1, boolean p2)
  {
    throw new UnsupportedOperationException();
  }

  public <T> void findPotentiallyApplicableMethods(Iterator<T> p0, Object p1, int p2, ArrayList<T> p3, Object p4, boolean p5, ArrayList<T> p6, boolean p7)
  {
    throw new UnsupportedOperationException();
  }
}
