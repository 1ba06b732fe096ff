/*
 * A type in the model, covering classes, interfaces, enums, annotations, arrays, primitives and
 * type arguments: its names, descriptor and signature, modifiers, superclass, interfaces and
 * hierarchy, subtype and assignability tests, generic parameters and arguments, annotations,
 * erasure and declared members.
 */
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public interface JavaType extends JavaHasType, JavaIsGeneric
{
  String getQualifiedName();

  boolean isArray();

  JavaType getBaseComponentType();

  Collection<JavaAnnotation> getAnnotations();

  String getRawName();

  boolean hasTypeParameters();

  boolean isPrimitive();

  boolean isInterface();

  boolean isEnum();

  int getModifiers();

  boolean isSubtypeOf(JavaType type);

  boolean isAbstract();

  boolean isStatic();

  JavaClass getOwningClass();

  JavaType getComponentType();

  boolean hasActualTypeArguments();

  /**
   * Narrows the raw collection from JavaIsGeneric to types.
   */
  Collection<JavaType> getActualTypeArguments();

  JavaType getTypeErasure();

  JavaHasType getThisValue();

  Collection<JavaAnnotation> getTypeAnnotations();

  /**
   * Shared zero-length array, so callers need not allocate an empty one.
   */
  JavaType[] EMPTY_ARRAY = new JavaType[0];

  JavaType getSuperclass();

  boolean isAnnotation();

  Set<JavaType> getHierarchy();

  boolean isAssignableFrom(JavaType type);

  Collection getInterfaces();

  JavaMethod getDeclaredMethod(String name, JavaType[] parameterTypes);

  String getTypeSignature();

  Collection<JavaMethod> getDeclaredMethods();

  /**
   * The fields the type itself declares. The compiler reads a source class's fields from its
   * body, so only the provider's classes need to answer.
   */
  default Collection<JavaField> getDeclaredFields()
  {
    return Collections.emptyList();
  }

  String getDescriptor();

  String getName();
}
