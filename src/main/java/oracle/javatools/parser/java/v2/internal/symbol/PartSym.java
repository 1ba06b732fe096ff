package oracle.javatools.parser.java.v2.internal.symbol;

/**
 * A part of a declaration or statement (a clause, a type, a name, a parameter list, a local
 * variable declaration, a statement, ...): it holds any child but a file or a file's root, as
 * the parser gives them.
 */
public class PartSym extends TreeSym
{
  @Override
  protected boolean isValidChild(Sym sym, byte filter)
  {
    // Kinds 11 (FILE) and 79 (ROOT) can never sit inside a part.
    return sym.symKind != 11 && sym.symKind != 79;
  }

  /**
   * A local variable declaration may be final.
   */
  @Override
  protected boolean isValidAccess(char access)
  {
    // Kind 18 is LOCAL_VARIABLE_DECLARATION, and 0x10 is the final bit.
    return (symKind == 18 && access == 0x10) || super.isValidAccess(access);
  }
}
