/*
 * A type parameter node that also acts as a JavaType for its own type variable. Its compiled
 * bounds live in a TypeVariableObj, which is created lazily and kept in internal binding 6. Each
 * bound-based query goes through getResolvedTypeVariableObj, which triggers resolve() while the
 * object's resolved flag is unset. resolveImpl sets a resolving flag around the compiler call so
 * that a nested call skips the work. Binding 5 only marks the parameter as processed. The array,
 * primitive, generic and method queries answer with fixed false, null or empty values. Equality
 * and hashing delegate to CommonUtilities.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.QuickLocalVariable;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.compiler.TypeVariableObj;
import oracle.javatools.parser.java.v2.model.JavaElement;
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
  /**
   * The compiled bounds, kept in compiler binding 6.
   */
  public TypeVariableObj getTypeVariableObj()
  {
    ObjectBinding<TypeVariableObj> binding = (ObjectBinding<TypeVariableObj>)getInternalBinding(6);
    if (binding == null)
    {
      // The object is created and stored on the first call, so later calls and the compiler work
      // on the same instance.
      binding = new ObjectBinding<TypeVariableObj>(6, new TypeVariableObj());
      setInternalBinding(binding);
    }
    return binding.getObject();
  }

  private TypeVariableObj getResolvedTypeVariableObj()
  {
    TypeVariableObj typeObj = getTypeVariableObj();
    // The object can come back still unresolved, because resolveImpl does nothing while a resolve
    // of this parameter is already under way.
    if (!typeObj.flag_resolved)
    {
      resolve();
    }
    return typeObj;
  }

  /**
   * Marks the parameter as defined in this compile (compiler binding 5); resolve() then gives
   * null, and the bounds are read from the TypeVariableObj.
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

  @Override
  protected JavaElement resolveImpl(CompilerDriver compiler)
  {
    TypeVariableObj typeObj = getTypeVariableObj();
    // A nested resolveImpl call during compiler.resolve (as with T extends Comparable<T>) sees
    // flag_resolving and returns at once instead of recursing.
    if (!typeObj.flag_resolved && !typeObj.flag_resolving)
    {
      typeObj.flag_resolving = true;
      try
      {
        compiler.resolve(this);
      }
      finally
      {
        // The flag is cleared even if the compiler throws, so a later call can try again.
        typeObj.flag_resolving = false;
      }
    }
    // Returns this whether or not resolution ran, since the parameter is its own type.
    return this;
  }

  @Override
  protected JavaElement compileImpl(CompilerDriver compiler)
  {
    // The superclass result is discarded; the caller gets what the compiler returns.
    super.compileImpl(compiler);
    return compiler.compile(this);
  }

  private JavaType getFirstBound()
  {
    TypeSym firstBound = getFirstBoundSym();
    return (firstBound != null) ? firstBound.getResolvedType() : null;
  }

  public TypeSym getFirstBoundSym()
  {
    return getTypeSym();
  }

  public List getSourceBounds()
  {
    return getChildren((byte)27);
  }

  /**
   * The class bound, if the first bound is a class or there is none (then Object), followed by
   * the interface bounds.
   */
  public Collection<JavaType> getBounds()
  {
    TypeVariableObj typeObj = getResolvedTypeVariableObj();
    List<JavaType> bounds = new ArrayList<JavaType>();
    JavaType first = getFirstBound();
    // With T extends Runnable the first bound is an interface, so typeSuperclass is skipped and
    // the list holds only the interfaces. With T extends Number & Runnable, Number comes first.
    if (typeObj.typeSuperclass != null && (first == null || !first.isInterface()))
    {
      bounds.add(typeObj.typeSuperclass);
    }
    bounds.addAll(typeObj.typeInterfaces);
    return bounds;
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

  /**
   * The erasure of the first bound, or Object.
   */
  public JavaType getTypeErasure()
  {
    JavaType first = getFirstBound();
    // For T extends Runnable & Serializable this is Runnable's erasure; only an unbounded
    // parameter reads the superclass.
    return (first != null) ? first.getTypeErasure() : getResolvedTypeVariableObj().typeSuperclass;
  }

  public boolean isSubtypeOf(JavaType type)
  {
    return CommonUtilities.isSubtypeOf(this, type);
  }

  public boolean isAssignableFrom(JavaType type)
  {
    return CommonUtilities.isAssignableFrom(this, type);
  }

  public JavaHasType getThisValue()
  {
    return QuickLocalVariable.createLocalVariable(this, "this");
  }

  public JavaType getSuperclass()
  {
    return getResolvedTypeVariableObj().typeSuperclass;
  }

  public Set<JavaType> getHierarchy()
  {
    TypeVariableObj typeObj = getResolvedTypeVariableObj();
    // While resolution is still under way the hierarchy is computed fresh each time and not
    // stored, so a partial result is never cached.
    if (!typeObj.flag_resolved)
    {
      return CommonUtilities.getHierarchy(this);
    }
    if (typeObj.typeHierarchy == null)
    {
      // Computed once per resolved object and then reused from the shared TypeVariableObj.
      typeObj.typeHierarchy = CommonUtilities.getHierarchy(this);
    }
    return (Set<JavaType>)typeObj.typeHierarchy;
  }

  public Collection getInterfaces()
  {
    return getResolvedTypeVariableObj().typeInterfaces;
  }

  public JavaMethod getDeclaredMethod(String name, JavaType[] parameterTypes)
  {
    return null;
  }

  public String getTypeSignature()
  {
    return CommonUtilities.getTypeSignature(this);
  }

  public String getDescriptor()
  {
    return CommonUtilities.getDescriptor(this);
  }

  @Override
  public boolean equals(Object other)
  {
    // Identity is checked first; any other JavaType is compared structurally by CommonUtilities.
    return this == other || (other instanceof JavaType && CommonUtilities.equals(this, (JavaType)other));
  }

  @Override
  public int hashCode()
  {
    return CommonUtilities.hashCode(this);
  }
}
