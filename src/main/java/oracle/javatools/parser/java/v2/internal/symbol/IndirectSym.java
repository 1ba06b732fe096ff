package oracle.javatools.parser.java.v2.internal.symbol;

public abstract class IndirectSym extends TreeSym
{
  public Sym getSym()
  {
    throw new UnsupportedOperationException();
  }
}
