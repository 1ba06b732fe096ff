/*
 * Default answers shared by the type models built in this package: a type with no owner, members,
 * type parameters or annotations, named by its qualified name, and not primitive, array or
 * interface. Subclasses override only what differs for them. Subtyping, assignability, the
 * hierarchy, descriptors, signatures, equality and hash codes are all handed to CommonUtilities,
 * so two distinct objects that describe the same type compare equal.
 */
package oracle.javatools.parser.java.v2.common;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * What the types made here (primitive, array, wildcard, parameterized) share: no members of their
 * own unless they say so, and the relations handed on to CommonUtilities.
 */
abstract class BaseType implements JavaType
{
  public JavaType getResolvedType()
  {
    return this;
  }

  public JavaElement getOwner()
  {
    return null;
  }

  public int getElementKind()
  {
    return 3;
  }

  public boolean isSourceElement()
  {
    return false;
  }

  public String getName()
  {
    return getQualifiedName();
  }

  public String getRawName()
  {
    return getQualifiedName();
  }

  public boolean isArray()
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

  public Collection<JavaAnnotation> getAnnotations()
  {
    return Collections.emptyList();
  }

  public Collection<JavaAnnotation> getTypeAnnotations()
  {
    return Collections.emptyList();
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

  public boolean isAbstract()
  {
    return false;
  }

  public boolean isStatic()
  {
    return false;
  }

  public int getModifiers()
  {
    // Read as java.lang.reflect.Modifier bits, 0x11 is public plus final.
    return 0x11;
  }

  public JavaClass getOwningClass()
  {
    return null;
  }

  public JavaType getSuperclass()
  {
    return null;
  }

  public Collection getInterfaces()
  {
    return Collections.emptyList();
  }

  public JavaMethod getDeclaredMethod(String name, JavaType[] parameterTypes)
  {
    return null;
  }

  public Collection<JavaMethod> getDeclaredMethods()
  {
    return Collections.emptyList();
  }

  public JavaType getTypeErasure()
  {
    return this;
  }

  public JavaHasType getThisValue()
  {
    // Builds a new local variable named "this" of this type on every call.
    return QuickLocalVariable.createLocalVariable(this, "this");
  }

  public boolean isSubtypeOf(JavaType supertype)
  {
    return CommonUtilities.isSubtypeOf(this, supertype);
  }

  public boolean isAssignableFrom(JavaType from)
  {
    return CommonUtilities.isAssignableFrom(this, from);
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

  public boolean equals(Object other)
  {
    // Any JavaElement is accepted, so a type built here can equal a type of another class when
    // CommonUtilities.equals finds them the same, for example by erased name and type arguments.
    return other instanceof JavaElement && CommonUtilities.equals(this, (JavaElement)other);
  }

  public int hashCode()
  {
    // Hashes only the erased qualified name, so types that are equal always hash alike.
    // List<String> and List<Integer> share the hash of "java.util.List" but are not equal.
    return CommonUtilities.hashCode(this);
  }

  public String toString()
  {
    return getQualifiedName();
  }
}
