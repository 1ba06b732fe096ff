package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * The compiled supertypes of a source class: CompilerLayer5 sets the superclass, then
 * resolveSelfTypes the interfaces. flag_resolving guards a class against resolving itself again
 * while its own supertypes are being resolved.
 */
public class ClassObj
{
  public boolean flag_resolved;

  public boolean flag_resolving;

  public JavaType typeSuperclass;

  public Collection typeInterfaces = Collections.EMPTY_LIST;

  public JavaMethod classClinit;

  public Object typeHierarchy;

  public JavaHasType classThis;

  private final ClassSym classSym;

  public ClassObj(ClassSym classSym)
  {
    this.classSym = classSym;
  }

  /**
   * The interfaces are the types of the interfaces clause that resolved; a type that is no
   * interface was reported (46) and resolved to null.
   */
  public void resolveSelfTypes(CompilerDriver compiler)
  {
    List interfaces = new ArrayList();
    for (Iterator iterator = classSym.getSourceInterfaces().iterator(); iterator.hasNext(); )
    {
      JavaElement type = ((TypeSym)iterator.next()).resolve(compiler);
      if (type != null)
      {
        interfaces.add(type);
      }
    }
    typeInterfaces = interfaces;
  }
}
