package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceMember;

public abstract class MemberSym extends ObjectSym implements SourceMember
{
  public char objectImplicit;
  public int memberDims;

  @Override
  public int getModifiers()
  {
    return symAccess | objectImplicit;
  }

  public JavaType getResolvedType()
  {
    TypeSym typeSym = getTypeSym();
    return (typeSym != null) ? typeSym.getResolvedType() : null;
  }

  public JavaClass getOwningClass()
  {
    return getOwningClassSym();
  }

  /**
   * Marks the member as done by the compiler in this compile (compiler binding 5), so its checks
   * run once; resolve() then gives null, and the member is read through getCompiledObject().
   */
  public void setProcessed()
  {
    setInternalBinding(new ObjectBinding<Boolean>(5, Boolean.TRUE));
  }

  @Override
  public boolean isProcessed()
  {
    return getInternalBinding(5) != null;
  }
}
