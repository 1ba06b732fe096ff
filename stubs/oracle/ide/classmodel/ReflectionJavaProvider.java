// Stand-in for the host IDE's class model, not part of this library: the JDK's classes by reflection.
package oracle.ide.classmodel;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.PrimitiveType;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFile;

public class ReflectionJavaProvider implements JavaProvider2
{
  private final Map<String, JavaClass> classesByName = new HashMap<>();
  private final Map<Class<?>, ReflectedClass> classes = new HashMap<>();
  private final Map<TypeVariable<?>, ReflectedTypeVariable> typeVariables = new HashMap<>();
  private final Map<String, SourceClass> sourceClasses = new HashMap<>();
  private final Map<String, ReflectedPackage> packages = new HashMap<>();
  final TreeSet<String> packageNames = new TreeSet<>();

  public ReflectionJavaProvider()
  {
    for (Module module : ModuleLayer.boot().modules())
    {
      for (String packageName : module.getPackages())
      {
        addPackageName(packageName);
      }
    }
  }

  /**
   * Makes the classes declared in the parsed file, member classes included, known by their qualified names.
   */
  public void addSourceFile(SourceFile sourceFile)
  {
    for (SourceElement element : sourceFile.getChildren())
    {
      if (element instanceof SourceClass)
      {
        SourceClass sourceClass = (SourceClass) element;
        String fqName = sourceClass.getQualifiedName();
        int packageLength = fqName.length() - sourceClass.getName().length() - 1;
        if (packageLength > 0)
        {
          addPackageName(fqName.substring(0, packageLength));
        }
        addSourceClass(sourceClass);
      }
    }
  }

  private void addSourceClass(SourceClass sourceClass)
  {
    sourceClasses.put(sourceClass.getQualifiedName(), sourceClass);
    for (Object member : sourceClass.getSourceClasses())
    {
      addSourceClass((SourceClass) member);
    }
  }

  private void addPackageName(String packageName)
  {
    for (String name = packageName; packageNames.add(name); )
    {
      int dot = name.lastIndexOf('.');
      if (dot < 0)
      {
        break;
      }
      name = name.substring(0, dot);
    }
  }

  public JavaClass getClass(String fqName)
  {
    SourceClass sourceClass = sourceClasses.get(fqName);
    if (sourceClass != null)
    {
      return sourceClass;
    }
    if (classesByName.containsKey(fqName))
    {
      return classesByName.get(fqName);
    }
    JavaClass found = null;
    for (String vmName = fqName; found == null; )
    {
      found = loadClass(vmName);
      int dot = vmName.lastIndexOf('.');
      if (dot < 0)
      {
        break;
      }
      vmName = vmName.substring(0, dot) + '$' + vmName.substring(dot + 1);
    }
    classesByName.put(fqName, found);
    return found;
  }

  public JavaClass getClass(String prefix, String name)
  {
    return getClass(prefix.isEmpty() ? name : prefix + '.' + name);
  }

  public JavaClass getClassByVMName(String vmName)
  {
    SourceClass sourceClass = sourceClasses.get(vmName.replace('/', '.').replace('$', '.'));
    return (sourceClass != null) ? sourceClass : loadClass(vmName.replace('/', '.'));
  }

  public SourceClass getSourceClass(String fqName)
  {
    return sourceClasses.get(fqName);
  }

  public JavaClass getClassInterruptibly(String fqName)
  {
    return getClass(fqName);
  }

  public JavaClass getClassInterruptibly(String prefix, String name)
  {
    return getClass(prefix, name);
  }

  public JavaClass getClassByVMNameInterruptibly(String vmName)
  {
    return getClassByVMName(vmName);
  }

  public SourceClass getSourceClassInterruptibly(String fqName)
  {
    return getSourceClass(fqName);
  }

  public JavaType getArrayType(JavaType componentType, int dimensions)
  {
    return CommonUtilities.createArrayType(this, componentType, dimensions);
  }

  public JavaPackage getPackage(String packageName)
  {
    return packages.computeIfAbsent(packageName, name -> new ReflectedPackage(this, name));
  }

  public TextBuffer getTextBuffer(URL url)
  {
    return null;
  }

  private JavaClass loadClass(String binaryName)
  {
    try
    {
      Class<?> loaded = Class.forName(binaryName, false, ClassLoader.getPlatformClassLoader());
      return loaded.isArray() ? null : classFor(loaded);
    }
    catch (ClassNotFoundException | LinkageError e)
    {
      return null;
    }
  }

  ReflectedClass classFor(Class<?> cls)
  {
    return classes.computeIfAbsent(cls, key -> new ReflectedClass(this, key));
  }

  ReflectedTypeVariable typeVariableFor(TypeVariable<?> typeVariable)
  {
    return typeVariables.computeIfAbsent(typeVariable, key -> new ReflectedTypeVariable(this, key));
  }

  JavaType typeFor(Type type)
  {
    if (type instanceof Class)
    {
      Class<?> cls = (Class<?>) type;
      if (cls == void.class)
      {
        return PrimitiveType.getVoidType();
      }
      if (cls.isPrimitive())
      {
        return PrimitiveType.lookupPrimitive(cls.getName());
      }
      return cls.isArray() ? CommonUtilities.createArrayType(this, typeFor(cls.getComponentType()), 1) : classFor(cls);
    }
    if (type instanceof ParameterizedType)
    {
      Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
      JavaType rawType = typeFor(((ParameterizedType) type).getRawType());
      return CommonUtilities.createParameterizedType(this, rawType, typesFor(arguments));
    }
    if (type instanceof GenericArrayType)
    {
      return CommonUtilities.createArrayType(this, typeFor(((GenericArrayType) type).getGenericComponentType()), 1);
    }
    if (type instanceof WildcardType)
    {
      WildcardType wildcard = (WildcardType) type;
      if (wildcard.getLowerBounds().length > 0)
      {
        return CommonUtilities.createWildcardType((byte) 2, typeFor(wildcard.getLowerBounds()[0]), this);
      }
      Type upper = wildcard.getUpperBounds()[0];
      return CommonUtilities.createWildcardType(upper == Object.class ? (byte) 3 : (byte) 1, typeFor(upper), this);
    }
    return typeVariableFor((TypeVariable<?>) type);
  }

  JavaType[] typesFor(Type[] types)
  {
    JavaType[] mapped = new JavaType[types.length];
    for (int i = 0; i < types.length; i++)
    {
      mapped[i] = typeFor(types[i]);
    }
    return mapped;
  }
}
