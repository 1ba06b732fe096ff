package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.common.AnnotationComponents;
import oracle.javatools.parser.java.v2.model.NodeBinding;

public class AnnotateBinding implements NodeBinding
{
  public boolean isResolved()
  {
    throw new UnsupportedOperationException();
  }

  public void setResolved()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isCompiled()
  {
    throw new UnsupportedOperationException();
  }

  public void setCompiled()
  {
    throw new UnsupportedOperationException();
  }

  public AnnotationComponents getAnnotationComponents()
  {
    throw new UnsupportedOperationException();
  }

  public void setAnnotationComponents(AnnotationComponents p0)
  {
    throw new UnsupportedOperationException();
  }

  public int getBindingType()
  {
    throw new UnsupportedOperationException();
  }
}
