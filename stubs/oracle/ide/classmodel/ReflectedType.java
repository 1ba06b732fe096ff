// Stand-in for the host IDE's class model, not part of this library: what JDK classes and type variables share.
package oracle.ide.classmodel;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.QuickLocalVariable;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaType;

abstract class ReflectedType implements JavaType
{
  final ReflectionJavaProvider provider;

  ReflectedType(ReflectionJavaProvider provider)
  {
    this.provider = provider;
  }

  public boolean isSourceElement()
  {
    return false;
  }

  public JavaType getResolvedType()
  {
    return this;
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

  public boolean hasActualTypeArguments()
  {
    return false;
  }

  public Collection<JavaType> getActualTypeArguments()
  {
    return Collections.emptyList();
  }

  public Collection<JavaAnnotation> getTypeAnnotations()
  {
    return Collections.emptyList();
  }

  public String getRawName()
  {
    return getQualifiedName();
  }

  public boolean isSubtypeOf(JavaType type)
  {
    return CommonUtilities.isSubtypeOf(this, type);
  }

  public boolean isAssignableFrom(JavaType type)
  {
    return CommonUtilities.isAssignableFrom(this, type);
  }

  public Set<JavaType> getHierarchy()
  {
    return CommonUtilities.getHierarchy(this);
  }

  public String getDescriptor()
  {
    return CommonUtilities.getDescriptor(this);
  }

  public String getTypeSignature()
  {
    return CommonUtilities.getTypeSignature(this);
  }

  public JavaHasType getThisValue()
  {
    return QuickLocalVariable.createLocalVariable(this, null);
  }

  public boolean equals(Object other)
  {
    return other instanceof JavaElement && CommonUtilities.equals(this, (JavaElement) other);
  }

  public int hashCode()
  {
    return CommonUtilities.hashCode(this);
  }

  public String toString()
  {
    return getQualifiedName();
  }
}
