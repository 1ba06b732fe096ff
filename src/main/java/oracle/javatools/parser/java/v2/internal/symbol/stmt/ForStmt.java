package oracle.javatools.parser.java.v2.internal.symbol.stmt;

import java.util.List;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.PartSym;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ListExpr;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.SourceLocalVariable;

/**
 * A for statement (kind 41). Basic form (type 1): a declaration (kind 18) or a list of
 * initializations, the condition, the list of updates, the body. Enhanced form (type 2): the
 * declaration of the variable, the expression, the body; it has no list.
 */
public class ForStmt extends PartSym
{
  public int getForType()
  {
    // A list (kind 55), or no declaration, means the basic form; only a declaration with no list
    // is enhanced.
    return (getChild((byte)55) != null || getChild((byte)18) == null) ? 1 : 2;
  }

  public Expr getCollectionSym()
  {
    return (getForType() == 2) ? getExpressionSym() : null;
  }

  public List<SourceLocalVariable> getForVariables()
  {
    TreeSym declaration = (TreeSym)getChild((byte)18);
    // Without a declaration the variables are the shared empty list.
    return (declaration != null) ? declaration.getChildren((byte)17) : kEmptyList;
  }

  /**
   * The initializations when they are expressions, not a declaration.
   */
  public ListExpr getInitializationsSym()
  {
    // Two lists mean initializations and updates; a single list is the updates only.
    return (getChild((byte)18) == null && count((byte)55) == 2) ? (ListExpr)getChild((byte)55) : null;
  }

  public ListExpr getUpdatesSym()
  {
    int lists = count((byte)55);
    // The updates are always the last list, so for (;; i++) with one list still finds them.
    return (lists != 0) ? (ListExpr)getNthChild((byte)55, lists - 1) : null;
  }

  public Expr getConditionalSym()
  {
    if (getForType() != 1)
    {
      return null;
    }
    // The condition is the one expression child that is not a list; there is none when it is left
    // out, as in for (;;).
    for (Sym child : treeChildren)
    {
      if (child.is((byte)89) && child.symKind != 55)
      {
        return (Expr)child;
      }
    }
    return null;
  }

  @Override
  protected JavaElement compileImpl(CompilerDriver compiler)
  {
    super.compileImpl(compiler);
    return compiler.compile(this);
  }
}
