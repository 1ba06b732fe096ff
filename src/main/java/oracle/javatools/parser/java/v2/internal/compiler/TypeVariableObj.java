package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.Collection;
import oracle.javatools.parser.java.v2.model.JavaType;

public class TypeVariableObj
{
  public boolean flag_resolved;

  public Object typeHierarchy;

  public boolean flag_compiled;

  public JavaType typeSuperclass;

  public Collection typeInterfaces;
}
