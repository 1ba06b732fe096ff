package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceMember;

public abstract class MemberSym extends TreeSym implements SourceMember
{
  public char objectImplicit;

  public JavaType getResolvedType()
  {
    throw new UnsupportedOperationException();
  }

  public JavaClass getOwningClass()
  {
    throw new UnsupportedOperationException();
  }

  public void setProcessed()
  {
    throw new UnsupportedOperationException();
  }
}
