package oracle.javatools.parser.java.v2.common;

import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * An element of an annotation named in "name = value" (element kind 4): its type is the type of
 * the annotation method.
 */
public class QuickComponent implements JavaHasType
{
  private final JavaMethod method;

  /**
   * The method must not be null; every getter reads it without a check.
   */
  private QuickComponent(JavaMethod method)
  {
    this.method = method;
  }

  public static QuickComponent createComponent(JavaMethod method)
  {
    return new QuickComponent(method);
  }

  public JavaMethod getMethod()
  {
    return method;
  }

  public String getName()
  {
    return method.getName();
  }

  public JavaType getResolvedType()
  {
    return method.getReturnType();
  }

  public JavaElement getOwner()
  {
    return method.getOwner();
  }

  public int getElementKind()
  {
    // Kind 4 is the annotation element kind.
    return 4;
  }

  public boolean isSourceElement()
  {
    return false;
  }
}
