package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;

/**
 * "this" or "super" (element kind 14): its type is the class, or for super its superclass.
 */
public class SelfVariable implements JavaVariable
{
  private final String selfName;

  private final JavaType selfType;

  public SelfVariable(String name, JavaType type)
  {
    selfName = name;
    selfType = type;
  }

  public String getName()
  {
    return selfName;
  }

  public JavaType getResolvedType()
  {
    return selfType;
  }

  public JavaElement getOwner()
  {
    return selfType;
  }

  public int getElementKind()
  {
    return 14;
  }

  public boolean isSourceElement()
  {
    return false;
  }
}
