package oracle.javatools.parser.java.v2.common;

import java.util.Collection;
import java.util.Collections;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaWildcardType;

/**
 * A wildcard type argument: bound 1 "? extends T", 2 "? super T", 3 "?".
 */
final class WildcardType extends BaseType implements JavaWildcardType
{
  private final JavaProvider provider;
  final byte bound;
  final JavaType boundType;

  WildcardType(JavaProvider provider, byte bound, JavaType boundType)
  {
    this.provider = provider;
    this.bound = (boundType == null) ? 3 : bound;
    this.boundType = boundType;
  }

  public int getElementKind()
  {
    return 11;
  }

  public String getQualifiedName()
  {
    switch (bound)
    {
      case 1:
        return "? extends " + boundType.getQualifiedName();
      case 2:
        return "? super " + boundType.getQualifiedName();
      default:
        return "?";
    }
  }

  public String toString()
  {
    return (bound == 3) ? "?" : ((bound == 1) ? "? extends " : "? super ") + boundType;
  }

  public int getModifiers()
  {
    return 0;
  }

  /**
   * The upper bound: the bound of "? extends T", Object otherwise.
   */
  public JavaType getSuperclass()
  {
    if (bound == 1)
    {
      return boundType;
    }
    return (provider != null) ? provider.getClassByVMName("java/lang/Object") : null;
  }

  public JavaType getTypeErasure()
  {
    JavaType upper = getSuperclass();
    return (upper != null) ? upper.getTypeErasure() : null;
  }

  public Collection<JavaType> getUpperBounds()
  {
    JavaType upper = getSuperclass();
    return (upper != null) ? Collections.singletonList(upper) : Collections.<JavaType>emptyList();
  }

  public Collection<JavaType> getLowerBounds()
  {
    return (bound == 2) ? Collections.singletonList(boundType) : Collections.<JavaType>emptyList();
  }
}
