package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.NodeBinding;

public class SymBinding implements NodeBinding
{
  public Sym getSym()
  {
    throw new UnsupportedOperationException();
  }

  public int getBindingType()
  {
    throw new UnsupportedOperationException();
  }

  public SymBinding(Sym p0)
  {
    throw new UnsupportedOperationException();
  }
}
