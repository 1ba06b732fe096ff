// Stand-in for the host IDE's class model, not part of this library: a JDK method or constructor.
package oracle.ide.classmodel;

import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import oracle.javatools.parser.java.v2.common.PrimitiveType;
import oracle.javatools.parser.java.v2.common.QuickLocalVariable;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.javatools.parser.java.v2.model.SourceElement;

class ReflectedMethod implements JavaMethod
{
  private final ReflectedClass owningClass;
  final Executable executable;

  ReflectedMethod(ReflectedClass owningClass, Executable executable)
  {
    this.owningClass = owningClass;
    this.executable = executable;
  }

  public JavaElement getOwner()
  {
    return owningClass;
  }

  public JavaType getOwningClass()
  {
    return owningClass;
  }

  public int getElementKind()
  {
    return 8;
  }

  public boolean isSourceElement()
  {
    return false;
  }

  public SourceElement getSourceElement()
  {
    return null;
  }

  public boolean isConstructor()
  {
    return !(executable instanceof Method);
  }

  public String getName()
  {
    return isConstructor() ? "<init>" : executable.getName();
  }

  public int getModifiers()
  {
    return executable.getModifiers();
  }

  public boolean isAbstract()
  {
    return Modifier.isAbstract(executable.getModifiers());
  }

  public boolean isStatic()
  {
    return Modifier.isStatic(executable.getModifiers());
  }

  public boolean isPackagePrivate()
  {
    return (executable.getModifiers() & (Modifier.PUBLIC | Modifier.PROTECTED | Modifier.PRIVATE)) == 0;
  }

  public boolean isVarargs()
  {
    return executable.isVarArgs();
  }

  public JavaType[] getParameterTypes()
  {
    return owningClass.provider.typesFor(executable.getGenericParameterTypes());
  }

  public Collection<JavaVariable> getParameters()
  {
    JavaType[] types = getParameterTypes();
    Parameter[] parameters = executable.getParameters();
    List<JavaVariable> variables = new ArrayList<>();
    for (int i = 0; i < types.length; i++)
    {
      String name = parameters[parameters.length - types.length + i].getName();
      variables.add(QuickLocalVariable.createLocalVariable(types[i], name));
    }
    return variables;
  }

  public JavaType getReturnType()
  {
    return isConstructor()
      ? PrimitiveType.getVoidType() : owningClass.provider.typeFor(((Method) executable).getGenericReturnType());
  }

  public JavaType getResolvedType()
  {
    return getReturnType();
  }

  public Collection<JavaType> getExceptionTypes()
  {
    return List.of(owningClass.provider.typesFor(executable.getGenericExceptionTypes()));
  }

  public boolean hasTypeParameters()
  {
    return executable.getTypeParameters().length > 0;
  }

  public Collection<JavaTypeVariable> getTypeParameters()
  {
    List<JavaTypeVariable> typeParameters = new ArrayList<>();
    for (TypeVariable<?> typeVariable : executable.getTypeParameters())
    {
      typeParameters.add(owningClass.provider.typeVariableFor(typeVariable));
    }
    return typeParameters;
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
    return isConstructor() ? null : ((Method) executable).getDefaultValue();
  }
}
