package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.Collection;
import oracle.javatools.parser.java.v2.internal.compiler.ClassObj;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;

public abstract class ClassSym extends MemberSym implements SourceClass
{
  public Sym getBodySym()
  {
    throw new UnsupportedOperationException();
  }

  public JavaHasType getThisVariable()
  {
    throw new UnsupportedOperationException();
  }

  public ClassObj getClassObj()
  {
    throw new UnsupportedOperationException();
  }

  public TypeSym tySuper;

  public boolean hasInterfaces()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isAnonymousClass()
  {
    throw new UnsupportedOperationException();
  }

  public Collection getSourceInterfaces()
  {
    throw new UnsupportedOperationException();
  }

  public Collection getSourceEnumConstants()
  {
    throw new UnsupportedOperationException();
  }

  public Collection getSourceFieldVariables()
  {
    throw new UnsupportedOperationException();
  }

  public Collection getSourceInitializers()
  {
    throw new UnsupportedOperationException();
  }

  public int getTypeKind()
  {
    throw new UnsupportedOperationException();
  }

  public SourceTypeReference getSourceSuperclass()
  {
    throw new UnsupportedOperationException();
  }
}
