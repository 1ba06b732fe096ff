/*
 * Presents a generic class as seen through one list of type arguments. Most queries go straight to
 * the wrapped generic type. The superclass, interfaces and declared methods and constructors
 * instead pass through substitute or castMethods, so the arguments take the place of the class's
 * type parameters. A null argument array and an empty one both skip that substitution, but they
 * differ elsewhere: null means no argument list at all, so hasActualTypeArguments is false and the
 * name has no angle brackets. An empty array is the diamond form and prints "<>". Type annotations
 * are kept apart from the generic class's own annotations and are set after construction.
 */
package oracle.javatools.parser.java.v2.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceElement;

/**
 * A generic class with its type arguments (none for the diamond form), or a class type with type
 * annotations only (no arguments at all). Its supertypes and the types of its methods have the
 * arguments put in for the class's type parameters.
 */
public class ParameterizedClass extends BaseType implements JavaClass
{
  /**
   * Kept for substitution and handed on unchanged by copy.
   */
  private final JavaProvider provider;
  private final JavaType genericClass;
  /**
   * Null means no argument list; an empty array is the diamond form; a null element prints as "?"
   * in the qualified name.
   */
  private final JavaType[] typeArguments;
  /**
   * Starts as the shared empty list, so getTypeAnnotations gives an empty collection rather than
   * null until a caller sets one.
   */
  private Collection<JavaAnnotation> typeAnnotations = Collections.emptyList();

  ParameterizedClass(JavaProvider provider, JavaType genericClass, JavaType[] typeArguments)
  {
    this.provider = provider;
    this.genericClass = genericClass;
    this.typeArguments = typeArguments;
  }

  ParameterizedClass copy()
  {
    // The copy shares the same argument array but starts with no type annotations, because they
    // are not passed to the constructor.
    return new ParameterizedClass(provider, genericClass, typeArguments);
  }

  public void setTypeAnnotations(ArrayList<JavaAnnotation> typeAnnotations)
  {
    // Stored without copying, so later changes to the caller's list show through
    // getTypeAnnotations.
    this.typeAnnotations = typeAnnotations;
  }

  public Collection<JavaAnnotation> getTypeAnnotations()
  {
    return typeAnnotations;
  }

  JavaType substitute(JavaType type)
  {
    // With no arguments there is nothing to put in for the type parameters, so the type comes back
    // unchanged; this includes the diamond form.
    if (typeArguments == null || typeArguments.length == 0)
    {
      return type;
    }
    return CommonUtilities.substitute(provider, type, genericClass.getTypeParameters(), typeArguments);
  }

  /**
   * The generic class's qualified name with the type arguments: "java.util.Map<K,java.lang.String>".
   */
  public String getQualifiedName()
  {
    StringBuilder text = new StringBuilder(String.valueOf(genericClass.getQualifiedName()));
    // Example: Map with arguments {null, String} gives "java.util.Map<?,java.lang.String>", an
    // empty array gives "java.util.Map<>", and a null array gives just "java.util.Map".
    if (typeArguments != null)
    {
      text.append('<');
      for (int i = 0; i < typeArguments.length; i++)
      {
        text.append((i > 0) ? "," : "").append((typeArguments[i] != null) ? typeArguments[i].getQualifiedName() : "?");
      }
      text.append('>');
    }
    return text.toString();
  }

  public String getName()
  {
    return genericClass.getName();
  }

  public String getRawName()
  {
    return genericClass.getRawName();
  }

  public JavaElement getOwner()
  {
    return genericClass.getOwner();
  }

  public boolean isSourceElement()
  {
    return genericClass.isSourceElement();
  }

  public SourceElement getSourceElement()
  {
    return (genericClass instanceof JavaClass) ? ((JavaClass)genericClass).getSourceElement() : null;
  }

  public Collection<JavaAnnotation> getAnnotations()
  {
    return genericClass.getAnnotations();
  }

  public boolean hasTypeParameters()
  {
    return genericClass.hasTypeParameters();
  }

  public Collection getTypeParameters()
  {
    return genericClass.getTypeParameters();
  }

  public boolean hasActualTypeArguments()
  {
    // Also true for the diamond's empty array; only a null array counts as having no arguments.
    return typeArguments != null;
  }

  public Collection<JavaType> getActualTypeArguments()
  {
    return (typeArguments != null) ? Arrays.asList(typeArguments) : Collections.<JavaType>emptyList();
  }

  public boolean isInterface()
  {
    return genericClass.isInterface();
  }

  public boolean isEnum()
  {
    return genericClass.isEnum();
  }

  public boolean isAnnotation()
  {
    return genericClass.isAnnotation();
  }

  public boolean isAbstract()
  {
    return genericClass.isAbstract();
  }

  public boolean isStatic()
  {
    return genericClass.isStatic();
  }

  public int getModifiers()
  {
    return genericClass.getModifiers();
  }

  public JavaClass getOwningClass()
  {
    return genericClass.getOwningClass();
  }

  public JavaType getTypeErasure()
  {
    // Erasure drops the arguments, so the generic class's own erasure is the answer.
    return genericClass.getTypeErasure();
  }

  public JavaType getSuperclass()
  {
    return substitute(genericClass.getSuperclass());
  }

  public Collection getInterfaces()
  {
    List<JavaType> interfaces = new ArrayList<JavaType>();
    for (Object type : genericClass.getInterfaces())
    {
      // Each interface is substituted on its own into a fresh list, so callers may change the
      // result without touching the generic class's collection.
      interfaces.add(substitute((JavaType)type));
    }
    return interfaces;
  }

  public Collection<JavaMethod> getDeclaredMethods()
  {
    return castMethods(genericClass.getDeclaredMethods());
  }

  public Collection<JavaMethod> getDeclaredConstructors()
  {
    // A generic type that is not a JavaClass offers no constructors here.
    if (!(genericClass instanceof JavaClass))
    {
      return Collections.emptyList();
    }
    return castMethods(((JavaClass)genericClass).getDeclaredConstructors());
  }

  public JavaMethod getDeclaredMethod(String name, JavaType[] parameterTypes)
  {
    // Passes this parameterized class rather than the generic class to the lookup.
    return CommonUtilities.getDeclaredMethod(this, name, parameterTypes);
  }

  private Collection<JavaMethod> castMethods(Collection<JavaMethod> methods)
  {
    if (typeArguments == null || typeArguments.length == 0)
    {
      // Without arguments, the generic class's own collection is returned, not a copy.
      return methods;
    }
    List<JavaMethod> casted = new ArrayList<JavaMethod>(methods.size());
    for (JavaMethod method : methods)
    {
      // Each method is wrapped in a CastedMethod that is given this class, and the list keeps the
      // generic class's iteration order.
      casted.add(new CastedMethod(method, this, null, null, null));
    }
    return casted;
  }
}
