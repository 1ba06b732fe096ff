package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.Collection;
import java.util.List;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;

public abstract class TypeSym extends TreeSym implements SourceTypeReference
{
  public int getArrayDimension()
  {
    throw new UnsupportedOperationException();
  }

  public void setProcessed()
  {
    throw new UnsupportedOperationException();
  }

  public short typeToken;

  public boolean isGeneric()
  {
    throw new UnsupportedOperationException();
  }

  public Collection<List<SourceAnnotation>> getArrayDimensionsTypeAnnotations()
  {
    throw new UnsupportedOperationException();
  }

  public <T> List<T> getTypeArguments()
  {
    throw new UnsupportedOperationException();
  }
}
