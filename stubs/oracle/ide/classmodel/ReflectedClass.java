// Stand-in for the host IDE's class model, which is not part of this library: a class of the running JDK read by reflection.
package oracle.ide.classmodel;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceElement;

class ReflectedClass extends ReflectedType implements JavaClass
{
  final Class<?> cls;
  private List<JavaMethod> methods;
  private List<JavaMethod> constructors;
  private List<JavaField> fields;

  ReflectedClass(ReflectionJavaProvider provider, Class<?> cls)
  {
    super(provider);
    this.cls = cls;
  }

  public JavaElement getOwner()
  {
    return getOwningClass();
  }

  public int getElementKind()
  {
    return 3;
  }

  public SourceElement getSourceElement()
  {
    return null;
  }

  public String getQualifiedName()
  {
    String canonicalName = cls.getCanonicalName();
    return (canonicalName != null) ? canonicalName : cls.getName();
  }

  public String getName()
  {
    return cls.getSimpleName();
  }

  public boolean hasTypeParameters()
  {
    return cls.getTypeParameters().length > 0;
  }

  public Collection getTypeParameters()
  {
    List<JavaType> typeParameters = new ArrayList<>();
    for (TypeVariable<?> typeVariable : cls.getTypeParameters())
    {
      typeParameters.add(provider.typeVariableFor(typeVariable));
    }
    return typeParameters;
  }

  public int getModifiers()
  {
    return cls.getModifiers();
  }

  public boolean isInterface()
  {
    return cls.isInterface();
  }

  public boolean isEnum()
  {
    return cls.isEnum();
  }

  public boolean isAnnotation()
  {
    return cls.isAnnotation();
  }

  public boolean isAbstract()
  {
    return Modifier.isAbstract(cls.getModifiers());
  }

  public boolean isStatic()
  {
    return Modifier.isStatic(cls.getModifiers());
  }

  public JavaClass getOwningClass()
  {
    Class<?> declaringClass = cls.getDeclaringClass();
    return (declaringClass != null) ? provider.classFor(declaringClass) : null;
  }

  public JavaType getTypeErasure()
  {
    return this;
  }

  public JavaType getSuperclass()
  {
    Type superclass = cls.getGenericSuperclass();
    return (superclass != null) ? provider.typeFor(superclass) : null;
  }

  public Collection getInterfaces()
  {
    return List.of(provider.typesFor(cls.getGenericInterfaces()));
  }

  public Collection<JavaAnnotation> getAnnotations()
  {
    List<JavaAnnotation> annotations = new ArrayList<>();
    for (Annotation annotation : cls.getDeclaredAnnotations())
    {
      annotations.add(new ReflectedAnnotation(provider.classFor(annotation.annotationType()), this));
    }
    return annotations;
  }

  public Collection<JavaMethod> getDeclaredMethods()
  {
    if (methods == null)
    {
      methods = new ArrayList<>();
      for (Method method : cls.getDeclaredMethods())
      {
        if (!method.isSynthetic() && !method.isBridge())
        {
          methods.add(new ReflectedMethod(this, method));
        }
      }
    }
    return methods;
  }

  public Collection<JavaMethod> getDeclaredConstructors()
  {
    if (constructors == null)
    {
      constructors = new ArrayList<>();
      for (Constructor<?> constructor : cls.getDeclaredConstructors())
      {
        if (!constructor.isSynthetic())
        {
          constructors.add(new ReflectedMethod(this, constructor));
        }
      }
    }
    return constructors;
  }

  public JavaMethod getDeclaredMethod(String name, JavaType[] parameterTypes)
  {
    for (JavaMethod method : getDeclaredMethods())
    {
      if (method.getName().equals(name) && sameErasures(method.getParameterTypes(), parameterTypes))
      {
        return method;
      }
    }
    return null;
  }

  private static boolean sameErasures(JavaType[] types, JavaType[] otherTypes)
  {
    if (types.length != otherTypes.length)
    {
      return false;
    }
    for (int i = 0; i < types.length; i++)
    {
      if (!types[i].getTypeErasure().equals(otherTypes[i].getTypeErasure()))
      {
        return false;
      }
    }
    return true;
  }

  public Collection<JavaField> getDeclaredFields()
  {
    if (fields == null)
    {
      fields = new ArrayList<>();
      for (Field field : cls.getDeclaredFields())
      {
        if (!field.isSynthetic())
        {
          fields.add(new ReflectedField(this, field));
        }
      }
    }
    return fields;
  }

  public Collection<JavaClass> getDeclaredClasses()
  {
    List<JavaClass> memberClasses = new ArrayList<>();
    for (Class<?> memberClass : cls.getDeclaredClasses())
    {
      memberClasses.add(provider.classFor(memberClass));
    }
    return memberClasses;
  }
}
