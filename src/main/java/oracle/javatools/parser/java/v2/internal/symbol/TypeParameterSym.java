package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import oracle.javatools.parser.java.v2.internal.compiler.TypeVariableObj;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;

/**
 * A type parameter (kind 26): its name and its bounds (kind 27 children).
 */
public class TypeParameterSym extends PartSym implements JavaTypeVariable
{
  public TypeVariableObj getTypeVariableObj()
  {
    throw new UnsupportedOperationException();
  }

  public void setProcessed()
  {
    throw new UnsupportedOperationException();
  }

  public TypeSym getFirstBoundSym()
  {
    return getTypeSym();
  }

  public List getSourceBounds()
  {
    return getChildren((byte)27);
  }

  public Collection<JavaType> getBounds()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getElementKind()
  {
    return 10;
  }

  public JavaType getResolvedType()
  {
    return this;
  }

  public String getQualifiedName()
  {
    return getName();
  }

  public String getRawName()
  {
    return getName();
  }

  public JavaClass getOwningClass()
  {
    return getOwningClassSym();
  }

  public boolean isArray()
  {
    return false;
  }

  public boolean isPrimitive()
  {
    return false;
  }

  public boolean isInterface()
  {
    return false;
  }

  public boolean isEnum()
  {
    return false;
  }

  public boolean isAnnotation()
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

  public boolean hasTypeParameters()
  {
    return false;
  }

  public Collection getTypeParameters()
  {
    return Collections.emptyList();
  }

  public boolean hasActualTypeArguments()
  {
    return false;
  }

  public Collection<JavaType> getActualTypeArguments()
  {
    return Collections.emptyList();
  }

  public Collection<JavaAnnotation> getAnnotations()
  {
    return getSourceAnnotations();
  }

  public Collection<JavaAnnotation> getTypeAnnotations()
  {
    return Collections.emptyList();
  }

  public Collection<JavaMethod> getDeclaredMethods()
  {
    return Collections.emptyList();
  }

  public JavaType getTypeErasure()
  {
    throw new UnsupportedOperationException();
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
