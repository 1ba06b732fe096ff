package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.Collection;
import java.util.Collections;
import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * The compiled bounds of a type parameter, which CompilerLayer5 fills: the class bound (Object
 * when there is none) and the interface bounds.
 */
public class TypeVariableObj
{
  public boolean flag_resolved;

  public boolean flag_resolving;

  public Object typeHierarchy;

  public boolean flag_compiled;

  public JavaType typeSuperclass;

  /**
   * Starts as the shared immutable empty list, so it must be replaced, not added to.
   */
  public Collection typeInterfaces = Collections.EMPTY_LIST;
}
