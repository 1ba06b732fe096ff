/*
 * Pairs a name with a JavaHasType whose resolved type is read anew on each call, so the variable's
 * type follows whatever that holder resolves to, and a null holder gives a null type.
 */
package oracle.javatools.parser.java.v2.common;

import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;

/**
 * A variable that has no source of its own, such as the parameter of an enum's valueOf().
 */
public class QuickLocalVariable implements JavaVariable
{
  private final JavaHasType type;
  private final String name;

  private QuickLocalVariable(JavaHasType type, String name)
  {
    this.type = type;
    this.name = name;
  }

  public static QuickLocalVariable createLocalVariable(JavaHasType type, String name)
  {
    return new QuickLocalVariable(type, name);
  }

  public String getName()
  {
    return name;
  }

  public JavaType getResolvedType()
  {
    // Example: with a QuickHasType holder, the result is the class its file's provider finds by VM
    // name at this moment, or null if the file has no provider.
    return (type != null) ? type.getResolvedType() : null;
  }

  public JavaElement getOwner()
  {
    return null;
  }

  public int getElementKind()
  {
    return 7;
  }

  public boolean isSourceElement()
  {
    return false;
  }
}
