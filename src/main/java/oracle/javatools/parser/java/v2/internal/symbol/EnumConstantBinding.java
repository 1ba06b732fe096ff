package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.NodeBinding;

public class EnumConstantBinding implements NodeBinding
{
  public JavaMethod getResolvedConstructor()
  {
    throw new UnsupportedOperationException();
  }

  public int getBindingType()
  {
    throw new UnsupportedOperationException();
  }

  public EnumConstantBinding(JavaMethod p0)
  {
    throw new UnsupportedOperationException();
  }
}
