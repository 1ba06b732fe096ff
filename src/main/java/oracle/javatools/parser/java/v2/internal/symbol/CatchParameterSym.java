package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.List;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;

public abstract class CatchParameterSym extends TreeSym
{
  public List<SourceTypeReference> getSourceTypes()
  {
    throw new UnsupportedOperationException();
  }
}
