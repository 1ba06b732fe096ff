// Stand-in for the host IDE's class model, not part of this library: a type parameter of a JDK class or method.
package oracle.ide.classmodel;

import java.lang.reflect.Executable;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.Method;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;

class ReflectedTypeVariable extends ReflectedType implements JavaTypeVariable
{
  private final TypeVariable<?> typeVariable;

  ReflectedTypeVariable(ReflectionJavaProvider provider, TypeVariable<?> typeVariable)
  {
    super(provider);
    this.typeVariable = typeVariable;
  }

  public int getElementKind()
  {
    return 10;
  }

  public JavaElement getOwner()
  {
    GenericDeclaration declaration = typeVariable.getGenericDeclaration();
    if (declaration instanceof Class)
    {
      return provider.classFor((Class<?>) declaration);
    }
    ReflectedClass owningClass = provider.classFor(((Executable) declaration).getDeclaringClass());
    Collection<JavaMethod> methods =
      (declaration instanceof Method) ? owningClass.getDeclaredMethods() : owningClass.getDeclaredConstructors();
    for (JavaMethod method : methods)
    {
      if (((ReflectedMethod) method).executable.equals(declaration))
      {
        return method;
      }
    }
    return null;
  }

  public JavaClass getOwningClass()
  {
    GenericDeclaration declaration = typeVariable.getGenericDeclaration();
    return provider.classFor(
      (declaration instanceof Class) ? (Class<?>) declaration : ((Executable) declaration).getDeclaringClass());
  }

  public String getName()
  {
    return typeVariable.getName();
  }

  public String getQualifiedName()
  {
    return typeVariable.getName();
  }

  public Collection<JavaType> getBounds()
  {
    return List.of(provider.typesFor(typeVariable.getBounds()));
  }

  public JavaType getTypeErasure()
  {
    return provider.typeFor(typeVariable.getBounds()[0]).getTypeErasure();
  }

  public JavaType getSuperclass()
  {
    JavaType bound = provider.typeFor(typeVariable.getBounds()[0]);
    return bound.isInterface() ? null : bound;
  }

  public Collection getInterfaces()
  {
    List<JavaType> interfaces = new ArrayList<>();
    for (JavaType bound : getBounds())
    {
      if (bound.isInterface())
      {
        interfaces.add(bound);
      }
    }
    return interfaces;
  }

  public boolean hasTypeParameters()
  {
    return false;
  }

  public Collection getTypeParameters()
  {
    return Collections.emptyList();
  }

  public int getModifiers()
  {
    return 0;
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

  public Collection<JavaAnnotation> getAnnotations()
  {
    return Collections.emptyList();
  }

  public Collection<JavaMethod> getDeclaredMethods()
  {
    return Collections.emptyList();
  }

  public JavaMethod getDeclaredMethod(String name, JavaType[] parameterTypes)
  {
    return null;
  }
}
