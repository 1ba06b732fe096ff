package oracle.javatools.parser.java.v2.internal.symbol.doc;

import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.NodeBinding;

public class DocReferenceClassBinding implements NodeBinding
{
  public JavaType getRefClassObject()
  {
    throw new UnsupportedOperationException();
  }

  public int getBindingType()
  {
    throw new UnsupportedOperationException();
  }

  public DocReferenceClassBinding(JavaType p0)
  {
    throw new UnsupportedOperationException();
  }
}
