/*
 * Binds a sym as a NodeBinding of type 2, the type that SymOperation.buildSelf clears up the
 * ancestors of a detached changed sym.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.NodeBinding;

public class SymBinding implements NodeBinding
{
  private final Sym sym;

  public SymBinding(Sym sym)
  {
    this.sym = sym;
  }

  public Sym getSym()
  {
    return sym;
  }

  public int getBindingType()
  {
    return 2;
  }
}
