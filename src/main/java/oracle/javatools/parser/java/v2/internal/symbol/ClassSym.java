package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import oracle.javatools.parser.java.v2.internal.compiler.ClassObj;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;

public class ClassSym extends MemberSym implements SourceClass
{
  public TypeSym tySuper;

  public Sym getBodySym()
  {
    return getChild((byte)4);
  }

  private ClassBodySym getBody()
  {
    return (ClassBodySym)getBodySym();
  }

  private List bodyChildren(byte filter)
  {
    ClassBodySym body = getBody();
    return (body != null) ? body.getChildren(filter) : kEmptyList;
  }

  @Override
  public void buildSelf()
  {
    super.buildSelf();
    tySuper = (TypeSym)getSourceSuperclass();
  }

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    ClassSym sym = (ClassSym)super.cloneSelf(targetFile);
    sym.tySuper = (TypeSym)sym.getSourceSuperclass();
    return sym;
  }

  /**
   * Members go into the class body.
   */
  @Override
  protected void add(Sym child, byte filter)
  {
    ClassBodySym body = getBody();
    if (body != null && srcIsMemberD(child.symKind))
    {
      body.add(child, filter);
    }
    else
    {
      super.add(child, filter);
    }
  }

  public JavaHasType getThisVariable()
  {
    throw new UnsupportedOperationException();
  }

  public ClassObj getClassObj()
  {
    throw new UnsupportedOperationException();
  }

  public boolean hasInterfaces()
  {
    return getChild((byte)15) != null;
  }

  public boolean isAnonymousClass()
  {
    return getNameSym() == null;
  }

  private boolean isLocalClass()
  {
    Sym parent = getParentSym();
    return parent != null && parent.symKind == 2;
  }

  public Collection getSourceInterfaces()
  {
    TreeSym clause = (TreeSym)getChild((byte)15);
    return (clause != null) ? clause.getChildren((byte)27) : kEmptyList;
  }

  public SourceTypeReference getSourceSuperclass()
  {
    TreeSym clause = (TreeSym)getChild((byte)22);
    return (clause != null) ? clause.getTypeSym() : null;
  }

  public Collection getSourceEnumConstants()
  {
    return bodyChildren((byte)7);
  }

  public Collection getSourceFieldVariables()
  {
    ClassBodySym body = getBody();
    return (body != null) ? body.getSourceFieldVariables() : kEmptyList;
  }

  public List getSourceMethods()
  {
    return bodyChildren((byte)19);
  }

  public List getSourceConstructors()
  {
    return bodyChildren((byte)6);
  }

  public List getSourceClasses()
  {
    return bodyChildren((byte)3);
  }

  public Collection getSourceInitializers()
  {
    return bodyChildren((byte)5);
  }

  public SourceMethod getSourceMethod(String name, Object parameterTypes)
  {
    for (Iterator it = getSourceMethods().iterator(); it.hasNext(); )
    {
      MethodSym method = (MethodSym)it.next();
      if (name.equals(method.getName()))
      {
        return method;
      }
    }
    return null;
  }

  public Collection<JavaMethod> getDeclaredConstructors()
  {
    ClassBodySym body = getBody();
    return (body != null) ? body.getDeclaredConstructors() : kEmptyList;
  }

  public Collection<JavaMethod> getDeclaredMethods()
  {
    ClassBodySym body = getBody();
    return (body != null) ? body.getDeclaredMethods() : kEmptyList;
  }

  public int getTypeKind()
  {
    if (isAnnotation())
    {
      return 3;
    }
    if (isEnum())
    {
      return 2;
    }
    return isInterface() ? 1 : 0;
  }

  public boolean isInterface()
  {
    return (symAccess & 0x200) != 0;
  }

  public boolean isAnnotation()
  {
    return (symAccess & 0x2000) != 0;
  }

  public boolean isEnum()
  {
    return (symAccess & 0x4000) != 0;
  }

  @Override
  public int getElementKind()
  {
    return 3;
  }

  @Override
  public JavaElement getCompiledObject()
  {
    return this;
  }

  @Override
  public JavaType getResolvedType()
  {
    return this;
  }

  public String getQualifiedName()
  {
    ClassSym outer = getOwningClassSym();
    if (outer != null)
    {
      return isLocalClass() || isAnonymousClass() ? getName() : outer.getQualifiedName() + '.' + getName();
    }
    String packageName = symFile.getPackageName();
    return (packageName == null || packageName.isEmpty()) ? getName() : packageName + '.' + getName();
  }

  public String getRawName()
  {
    return getQualifiedName();
  }

  public boolean hasTypeParameters()
  {
    return getChild((byte)26) != null;
  }

  public Collection getTypeParameters()
  {
    return getChildren((byte)26);
  }

  public boolean hasActualTypeArguments()
  {
    return false;
  }

  public Collection<JavaType> getActualTypeArguments()
  {
    return Collections.emptyList();
  }

  public boolean isArray()
  {
    return false;
  }

  public boolean isPrimitive()
  {
    return false;
  }

  public JavaType getComponentType()
  {
    return null;
  }

  public JavaType getBaseComponentType()
  {
    return null;
  }

  public JavaType getTypeErasure()
  {
    return this;
  }

  public Collection<JavaAnnotation> getAnnotations()
  {
    return getSourceAnnotations();
  }

  public Collection<JavaAnnotation> getTypeAnnotations()
  {
    return Collections.emptyList();
  }

  public boolean isSubtypeOf(JavaType type)
  {
    throw new UnsupportedOperationException();
  }

  public boolean isAssignableFrom(JavaType type)
  {
    throw new UnsupportedOperationException();
  }

  public JavaHasType getThisValue()
  {
    throw new UnsupportedOperationException();
  }

  public JavaType getSuperclass()
  {
    throw new UnsupportedOperationException();
  }

  public Set<JavaType> getHierarchy()
  {
    throw new UnsupportedOperationException();
  }

  public Collection getInterfaces()
  {
    throw new UnsupportedOperationException();
  }

  public JavaMethod getDeclaredMethod(String name, JavaType[] parameterTypes)
  {
    throw new UnsupportedOperationException();
  }

  public String getTypeSignature()
  {
    throw new UnsupportedOperationException();
  }

  public String getDescriptor()
  {
    throw new UnsupportedOperationException();
  }
}
