package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.model.NodeBinding;

public class CallerContextCookie implements NodeBinding
{
  public CallerContextImpl context;

  public int getBindingType()
  {
    throw new UnsupportedOperationException();
  }

  public CallerContextCookie(CallerContextImpl p0)
  {
    throw new UnsupportedOperationException();
  }
}
