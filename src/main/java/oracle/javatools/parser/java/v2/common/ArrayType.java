/*
 * Models an array type over a component type. Its names are the component's names with "[]" added,
 * and its erasure, superclass and interfaces follow the rules for arrays. The supertypes are
 * looked up from the provider by VM name, so an ArrayType without a provider reports none.
 */
package oracle.javatools.parser.java.v2.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * An array of a component type, with the type annotations of its own dimension. Its supertypes are
 * Object, Cloneable and Serializable.
 */
final class ArrayType extends BaseType
{
  private final JavaProvider provider;
  private final JavaType componentType;
  private final List<JavaAnnotation> typeAnnotations;

  ArrayType(JavaProvider provider, JavaType componentType, List<JavaAnnotation> typeAnnotations)
  {
    this.provider = provider;
    this.componentType = componentType;
    // A null list becomes an empty list, so getTypeAnnotations never returns null.
    this.typeAnnotations = (typeAnnotations != null) ? typeAnnotations : Collections.<JavaAnnotation>emptyList();
  }

  public String getQualifiedName()
  {
    return componentType.getQualifiedName() + "[]";
  }

  public String getName()
  {
    return componentType.getName() + "[]";
  }

  public String getRawName()
  {
    return componentType.getRawName() + "[]";
  }

  public boolean isArray()
  {
    return true;
  }

  public JavaType getComponentType()
  {
    return componentType;
  }

  public JavaType getBaseComponentType()
  {
    // Recurses through nested arrays down to the innermost type, so int[][] gives int.
    return componentType.isArray() ? componentType.getBaseComponentType() : componentType;
  }

  public Collection<JavaAnnotation> getTypeAnnotations()
  {
    return typeAnnotations;
  }

  public JavaType getTypeErasure()
  {
    JavaType erasure = componentType.getTypeErasure();
    // Returns this when erasing the component changes nothing or gives null; List<String>[]
    // becomes List[], and the new array carries no type annotations.
    return (erasure == componentType || erasure == null) ? this : new ArrayType(provider, erasure, null);
  }

  public JavaType getSuperclass()
  {
    return (provider != null) ? provider.getClassByVMName("java/lang/Object") : null;
  }

  public Collection getInterfaces()
  {
    List<JavaType> interfaces = new ArrayList<JavaType>(2);
    if (provider != null)
    {
      interfaces.add(provider.getClassByVMName("java/lang/Cloneable"));
      interfaces.add(provider.getClassByVMName("java/io/Serializable"));
      // Drops a lookup that found nothing, so no null reaches callers such as
      // CommonUtilities.getHierarchy.
      interfaces.remove(null);
    }
    return interfaces;
  }
}
