package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.List;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;

public class CatchParameterSym extends VariableSym
{
  /**
   * The alternatives of a multi-catch, in source order.
   */
  public List<SourceTypeReference> getSourceTypes()
  {
    return getChildren((byte)27);
  }
}
