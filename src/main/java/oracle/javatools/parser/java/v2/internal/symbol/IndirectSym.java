package oracle.javatools.parser.java.v2.internal.symbol;

/**
 * A stand-in child (kind 78) that holds the sym it stands for as its only child; TreeSym's
 * navigation sees that sym in its place.
 */
public abstract class IndirectSym extends TreeSym
{
  public Sym getSym()
  {
    return (treeChildren.length != 0) ? treeChildren[0] : null;
  }
}
