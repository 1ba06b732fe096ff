package oracle.javatools.parser.java.v2.internal.symbol;

public class SymOperation
{
  public Sym opTarget;

  public String opText;

  public void buildSelf()
  {
    throw new UnsupportedOperationException();
  }

  public char symAccess;

  public Sym opNewSym;

  public TreeSym opParent;

  public int opTargetIndex;

  public byte opFilter;

  public int symSiblingIndex;
}
