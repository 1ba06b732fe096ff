package oracle.javatools.parser.java.v2;

import oracle.javatools.parser.java.v2.internal.symbol.Sym;

public interface CallerContext
{
  static CallerContext createContext(Sym p0, boolean p1)
  {
    throw new UnsupportedOperationException();
  }
}
