package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;

public class ClassObj
{
  public boolean flag_resolved;

  public JavaType typeSuperclass;

  public JavaMethod classClinit;

  public Object typeHierarchy;

  public void resolveSelfTypes(CompilerDriver p0)
  {
    throw new UnsupportedOperationException();
  }
}
