package oracle.javatools.parser.java.v2.common;

import oracle.javatools.parser.java.v2.model.UnresolvedType;

public class QuickUnresolvedType
{
  public static UnresolvedType createUnresolvedType(String p0)
  {
    throw new UnsupportedOperationException();
  }

  public static final UnresolvedType EMPTY_UNRESOLVED_TYPE = null;
}
