/*
 * Describes a method entirely by values fixed at creation: owner type, an access flag set, a
 * return type, a name and a parameter list whose entries must be JavaHasType. Modifier queries
 * test bits of the access char. Type parameters, type arguments, exception types, the default
 * value and the source element are always empty or null. isConstructor holds just when the name is
 * "<init>".
 */
package oracle.javatools.parser.java.v2.common;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.javatools.parser.java.v2.model.SourceElement;

/**
 * A method that has no source of its own, such as a default constructor, an enum's values() or
 * the constructor an array creation reference invokes.
 */
public class QuickMethod implements JavaMethod
{
  private final JavaType owner;
  /**
   * A char serves as a 16-bit flag set; getModifiers widens it to int unchanged.
   */
  private final char access;
  private final JavaType returnType;
  private final String name;
  private final List parameters;

  private QuickMethod(JavaType owner, char access, JavaType returnType, String name, List parameters)
  {
    this.owner = owner;
    this.access = access;
    this.returnType = returnType;
    this.name = name;
    // A null list becomes the shared empty list, so getParameters never returns null and
    // getParameterTypes then yields a zero-length array.
    this.parameters = (parameters != null) ? parameters : Collections.emptyList();
  }

  public static JavaMethod createMethod(JavaType owner, char access, JavaType returnType, String name, List parameters, Object exceptions)
  {
    return new QuickMethod(owner, access, returnType, name, parameters);
  }

  public String getName()
  {
    return name;
  }

  public boolean isConstructor()
  {
    // Decided by the name alone, so any method created with the name "<init>" counts as a
    // constructor, whatever its return type.
    return "<init>".equals(name);
  }

  public Collection<JavaVariable> getParameters()
  {
    return parameters;
  }

  public JavaType[] getParameterTypes()
  {
    JavaType[] types = new JavaType[parameters.size()];
    for (int i = 0; i < types.length; i++)
    {
      // Entries of any other kind fail here with a ClassCastException.
      types[i] = ((JavaHasType)parameters.get(i)).getResolvedType();
    }
    return types;
  }

  public JavaType getReturnType()
  {
    return returnType;
  }

  public JavaType getResolvedType()
  {
    return returnType;
  }

  public JavaType getOwningClass()
  {
    return owner;
  }

  public JavaElement getOwner()
  {
    return owner;
  }

  public boolean isStatic()
  {
    return (access & 8) != 0;
  }

  public boolean isAbstract()
  {
    return (access & 0x400) != 0;
  }

  public boolean isVarargs()
  {
    return (access & 0x80) != 0;
  }

  public boolean isPackagePrivate()
  {
    // True when none of the three lowest bits is set. Example: access 8 gives 8 & 7 = 0, so the
    // method is both static and package-private, while access 9 gives 1 and is not
    // package-private.
    return (access & 7) == 0;
  }

  public boolean hasTypeParameters()
  {
    return false;
  }

  public Collection<JavaTypeVariable> getTypeParameters()
  {
    return Collections.emptyList();
  }

  public boolean hasActualTypeArguments()
  {
    return false;
  }

  public Collection getActualTypeArguments()
  {
    return Collections.emptyList();
  }

  public Object getDefaultValue()
  {
    return null;
  }

  public SourceElement getSourceElement()
  {
    return null;
  }

  public int getElementKind()
  {
    return 8;
  }

  public boolean isSourceElement()
  {
    return false;
  }

  public int getModifiers()
  {
    return access;
  }

  public Collection<JavaType> getExceptionTypes()
  {
    return Collections.emptyList();
  }
}
