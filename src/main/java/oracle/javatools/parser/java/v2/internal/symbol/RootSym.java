package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.Collection;

/**
 * The invisible root of a file (kind 79): the package, the imports and the classes.
 */
public class RootSym extends TreeSym
{
  public RootSym()
  {
    symFlags |= 2;
  }

  public Collection getSourceImports()
  {
    // Kind 14 is IMPORT and kind 3 is CLASS.
    return getChildren((byte)14);
  }

  public Collection getSourceClasses()
  {
    return getChildren((byte)3);
  }

  protected boolean isValidChild(Sym sym, byte filter)
  {
    switch (sym.symKind)
    {
      // Classes (3), imports (14) and the package (21) are allowed here; any other kind goes by
      // TreeSym's rule.
      case 3:
      case 14:
      case 21:
        return true;
      default:
        return super.isValidChild(sym, filter);
    }
  }
}
