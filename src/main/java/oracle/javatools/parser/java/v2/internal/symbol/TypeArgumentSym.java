package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.JavaType;

public abstract class TypeArgumentSym extends TreeSym
{
  public byte argBound;

  public JavaType getResolvedType()
  {
    throw new UnsupportedOperationException();
  }
}
