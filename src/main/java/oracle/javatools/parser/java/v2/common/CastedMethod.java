/*
 * Wraps a JavaMethod and reports it with some of its types rewritten. The owning parameterized
 * class can supply its type arguments, the method can get its own type arguments put in, or a
 * fixed result type can replace the return type. Most queries pass straight through to the wrapped
 * method. The owner, type arguments, return type, parameters and thrown types are the ones that
 * change. newInstance sets only the result type, while CommonUtilities.createParameterizedMethod
 * sets the provider and the method's type arguments.
 */
package oracle.javatools.parser.java.v2.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.javatools.parser.java.v2.model.JavaWildcardType;
import oracle.javatools.parser.java.v2.model.SourceElement;

/**
 * A view of a method: as a member of a parameterized class (the class's type arguments put in),
 * with its own type arguments put in, or with its result type replaced.
 */
public class CastedMethod implements JavaMethod
{
  private final JavaMethod method;
  private final ParameterizedClass owningType;
  private final JavaProvider provider;
  private final JavaType[] methodTypeArguments;
  private final JavaHasType resultType;

  CastedMethod(JavaMethod method, ParameterizedClass owningType, JavaProvider provider,
               JavaType[] methodTypeArguments, JavaHasType resultType)
  {
    this.method = method;
    this.owningType = owningType;
    this.provider = provider;
    this.methodTypeArguments = methodTypeArguments;
    this.resultType = resultType;
  }

  /**
   * The method with the type of the given element as its result (and return) type.
   */
  public static JavaMethod newInstance(JavaMethod method, JavaHasType resultType)
  {
    return new CastedMethod(method, null, null, null, resultType);
  }

  /**
   * The class's arguments go in first and the method's second. For Box<String> with <U> U pick(T
   * t) and U given as Integer, parameter T becomes String and the result U becomes Integer.
   */
  private JavaType substitute(JavaType type)
  {
    if (owningType != null)
    {
      type = owningType.substitute(type);
    }
    if (methodTypeArguments != null)
    {
      // The arguments are matched to method.getTypeParameters() by position.
      type = CommonUtilities.substitute(provider, type, method.getTypeParameters(), methodTypeArguments);
    }
    return type;
  }

  public String getName()
  {
    return method.getName();
  }

  public boolean isConstructor()
  {
    return method.isConstructor();
  }

  public SourceElement getSourceElement()
  {
    return method.getSourceElement();
  }

  public boolean isAbstract()
  {
    return method.isAbstract();
  }

  public boolean isVarargs()
  {
    return method.isVarargs();
  }

  public boolean isStatic()
  {
    return method.isStatic();
  }

  public boolean isPackagePrivate()
  {
    return method.isPackagePrivate();
  }

  public int getModifiers()
  {
    return method.getModifiers();
  }

  public Object getDefaultValue()
  {
    return method.getDefaultValue();
  }

  public boolean hasTypeParameters()
  {
    return method.hasTypeParameters();
  }

  public Collection<JavaTypeVariable> getTypeParameters()
  {
    return method.getTypeParameters();
  }

  public boolean hasActualTypeArguments()
  {
    // True when this wrapper was given its own arguments; otherwise it asks the wrapped method.
    return methodTypeArguments != null || method.hasActualTypeArguments();
  }

  public Collection getActualTypeArguments()
  {
    return (methodTypeArguments != null) ? Arrays.asList(methodTypeArguments) : method.getActualTypeArguments();
  }

  public JavaType getOwningClass()
  {
    // When there is a parameterized owner, it stands in for the wrapped method's generic class,
    // and getOwner does the same.
    return (owningType != null) ? owningType : method.getOwningClass();
  }

  public JavaElement getOwner()
  {
    return (owningType != null) ? owningType : method.getOwner();
  }

  public int getElementKind()
  {
    return method.getElementKind();
  }

  public boolean isSourceElement()
  {
    return method.isSourceElement();
  }

  public JavaType getReturnType()
  {
    // A fixed result type wins over substitution, and its resolved type is read again on every
    // call.
    return (resultType != null) ? resultType.getResolvedType() : substituteResult(method.getReturnType());
  }

  public JavaType getResolvedType()
  {
    return (resultType != null) ? resultType.getResolvedType() : substituteResult(method.getResolvedType());
  }

  /**
   * A result of a type variable that a wildcard argument stands for is captured (JLS 5.1.10):
   * "? extends B" gives B, "?" and "? super B" the variable's own bound.
   */
  private JavaType substituteResult(JavaType type)
  {
    JavaType result = substitute(type);
    // Capture is needed only when substitution turned a type variable into a wildcard, the kind
    // that CommonUtilities handles as JavaWildcardType; any other result is returned as it is.
    if (result == null || result.getElementKind() != 11 || !(type instanceof JavaTypeVariable))
    {
      return result;
    }
    JavaType bound = CommonUtilities.getWildcardBound(result);
    // "? extends B" has bound B and no lower bounds, so it gives B; "? super B" falls through to
    // the variable's own bound.
    if (bound != null && ((JavaWildcardType)result).getLowerBounds().isEmpty())
    {
      return bound;
    }
    Collection<JavaType> bounds = ((JavaTypeVariable)type).getBounds();
    // For T extends Number and a "?" argument, the result is Number, passed through substitute in
    // case the bound names another variable; a variable with no bounds leaves the wildcard in
    // place.
    return bounds.isEmpty() ? result : substitute(bounds.iterator().next());
  }

  public JavaType[] getParameterTypes()
  {
    // The clone lets substituted types be written in place without touching the array the wrapped
    // method returned.
    JavaType[] types = method.getParameterTypes().clone();
    for (int i = 0; i < types.length; i++)
    {
      types[i] = substitute(types[i]);
    }
    return types;
  }

  public Collection<JavaVariable> getParameters()
  {
    List<JavaVariable> parameters = new ArrayList<JavaVariable>();
    for (JavaVariable parameter : method.getParameters())
    {
      JavaType type = parameter.getResolvedType();
      JavaType substituted = substitute(type);
      // The wrapped method's own parameter is kept when its type is unchanged (by identity);
      // otherwise a local variable with the same name and the substituted type takes its place.
      parameters.add((substituted == type) ? parameter
                     : QuickLocalVariable.createLocalVariable(substituted, parameter.getName()));
    }
    return parameters;
  }

  /**
   * The thrown types; none for clone() cast to an array type (JLS 10.7).
   */
  public Collection<JavaType> getExceptionTypes()
  {
    List<JavaType> types = new ArrayList<JavaType>();
    // With a fixed array result, clone() throws nothing; for example int[].clone() reports no
    // exception types, whatever the wrapped clone declares.
    if (resultType != null && resultType.getResolvedType() != null && resultType.getResolvedType().isArray()
        && "clone".equals(method.getName()))
    {
      return types;
    }
    for (JavaType type : method.getExceptionTypes())
    {
      types.add(substitute(type));
    }
    return types;
  }
}
