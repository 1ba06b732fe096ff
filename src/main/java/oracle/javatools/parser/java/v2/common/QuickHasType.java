package oracle.javatools.parser.java.v2.common;

import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.model.JavaHasType;

public abstract class QuickHasType implements JavaHasType
{
  public static QuickHasType createHasTypeByVMName(FileSym p0, String p1)
  {
    throw new UnsupportedOperationException();
  }
}
