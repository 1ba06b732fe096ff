package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.NodeBinding;

public class ObjectBinding<T> implements NodeBinding
{
  public int getBindingType()
  {
    throw new UnsupportedOperationException();
  }

  public ObjectBinding(int p0, T p1)
  {
    throw new UnsupportedOperationException();
  }

  public T getObject()
  {
    throw new UnsupportedOperationException();
  }
}
