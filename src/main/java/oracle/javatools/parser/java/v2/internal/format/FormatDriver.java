package oracle.javatools.parser.java.v2.internal.format;

import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;

public class FormatDriver
{
  public void print(Sym p0)
  {
    throw new UnsupportedOperationException();
  }

  public void enter(Sym p0)
  {
    throw new UnsupportedOperationException();
  }

  public void leave(Sym p0)
  {
    throw new UnsupportedOperationException();
  }

  public void init(Sym p0)
  {
    throw new UnsupportedOperationException();
  }

  public void fini(Sym p0)
  {
    throw new UnsupportedOperationException();
  }

  public FormatDriver(FileSym p0, Emitter p1)
  {
    throw new UnsupportedOperationException();
  }
}
