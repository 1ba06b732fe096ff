// Stand-in for the host IDE's class model, not part of this library: a JDK class read by reflection.
package oracle.ide.classmodel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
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
  private Map<String, Object> constantValues;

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
    return CommonUtilities.getDeclaredMethod(this, name, parameterTypes);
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

  /**
   * The value of the field's ConstantValue attribute in the class file, so only a constant variable has one; byte and
   * short values come as Integer.
   */
  Object getConstantValue(String fieldName)
  {
    if (constantValues == null)
    {
      constantValues = new HashMap<>();
      try (InputStream in = cls.getResourceAsStream('/' + cls.getName().replace('.', '/') + ".class"))
      {
        if (in != null)
        {
          readConstantValues(new DataInputStream(in));
        }
      }
      catch (IOException e)
      {
        constantValues.clear();
      }
    }
    return constantValues.get(fieldName);
  }

  private void readConstantValues(DataInputStream in) throws IOException
  {
    in.skipBytes(8);
    Object[] pool = new Object[in.readUnsignedShort()];
    for (int i = 1; i < pool.length; i++)
    {
      int tag = in.readUnsignedByte();
      switch (tag)
      {
        case 1: pool[i] = in.readUTF(); break;
        case 3: pool[i] = in.readInt(); break;
        case 4: pool[i] = in.readFloat(); break;
        case 5: pool[i++] = in.readLong(); break;
        case 6: pool[i++] = in.readDouble(); break;
        case 8: pool[i] = new int[] { in.readUnsignedShort() }; break;
        case 7: case 16: case 19: case 20: in.skipBytes(2); break;
        case 15: in.skipBytes(3); break;
        default: in.skipBytes(4);
      }
    }
    in.skipBytes(6);
    in.skipBytes(2 * in.readUnsignedShort());
    for (int fieldCount = in.readUnsignedShort(); fieldCount > 0; fieldCount--)
    {
      in.skipBytes(2);
      String name = (String) pool[in.readUnsignedShort()];
      char descriptor = ((String) pool[in.readUnsignedShort()]).charAt(0);
      for (int attributeCount = in.readUnsignedShort(); attributeCount > 0; attributeCount--)
      {
        String attributeName = (String) pool[in.readUnsignedShort()];
        int length = in.readInt();
        if (!attributeName.equals("ConstantValue"))
        {
          in.skipBytes(length);
          continue;
        }
        Object value = pool[in.readUnsignedShort()];
        if (value instanceof int[])
        {
          value = pool[((int[]) value)[0]];
        }
        else if (descriptor == 'Z')
        {
          value = (Integer) value != 0;
        }
        else if (descriptor == 'C')
        {
          value = (char) (int) (Integer) value;
        }
        constantValues.put(name, value);
      }
    }
  }
}
