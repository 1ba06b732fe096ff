/*
 * Holds the constructor that an enum constant resolved to, as a node binding; its type, 13, picks
 * its slot in a sym's binding array.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.NodeBinding;

public class EnumConstantBinding implements NodeBinding
{
  private final JavaMethod constructor;

  public EnumConstantBinding(JavaMethod constructor)
  {
    this.constructor = constructor;
  }

  public JavaMethod getResolvedConstructor()
  {
    return constructor;
  }

  public int getBindingType()
  {
    return 13;
  }
}
