package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;

/**
 * The "this" or "super" of a class (element kind 14): its type is the class for "this" and the
 * superclass for "super".
 */
public class SelfVariable implements JavaVariable
{
  private final String selfName;
  private final JavaType selfType;
  private final JavaClass selfOwner;

  /**
   * The owner is stored as given; for "super" the type passed is the superclass, not this owner.
   */
  public SelfVariable(String name, JavaType type, JavaClass owner)
  {
    selfName = name;
    selfType = type;
    selfOwner = owner;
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
    return selfOwner;
  }

  public int getElementKind()
  {
    return 14;
  }

  public boolean isSourceElement()
  {
    // Always false, whatever the owner is.
    return false;
  }
}
