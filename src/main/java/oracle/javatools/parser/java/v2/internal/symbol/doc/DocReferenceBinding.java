package oracle.javatools.parser.java.v2.internal.symbol.doc;

import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.NodeBinding;

public class DocReferenceBinding implements NodeBinding
{
  public JavaHasType getRefObject()
  {
    throw new UnsupportedOperationException();
  }

  public int getBindingType()
  {
    throw new UnsupportedOperationException();
  }

  public DocReferenceBinding(JavaHasType p0)
  {
    throw new UnsupportedOperationException();
  }
}
