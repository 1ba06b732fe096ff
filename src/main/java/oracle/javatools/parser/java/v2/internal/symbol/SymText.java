package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.NodeBinding;

public class SymText implements NodeBinding
{
  public String getText()
  {
    throw new UnsupportedOperationException();
  }

  public void setText(String p0)
  {
    throw new UnsupportedOperationException();
  }

  public Sym parent;

  public int getBindingType()
  {
    throw new UnsupportedOperationException();
  }

  public SymText(String p0, TreeSym p1)
  {
    throw new UnsupportedOperationException();
  }
}
