package oracle.javatools.parser.java.v2.util;

import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.SourceLexicalComment;
import oracle.javatools.parser.java.v2.model.doc.SourceDocComment;

/**
 * Visits a subtree, parents before children, and calls the whenEnter method of each doc comment
 * (kind 69) and comment (kind 75) it meets.
 */
public abstract class SourceVisitor extends Sym.SymTraversal
{
  public void visit(Sym sym)
  {
    sym.visitSelf(this);
  }

  @Override
  protected boolean enter(Sym sym)
  {
    switch (sym.symKind)
    {
      case 69:
        whenEnterDocComment((SourceDocComment)sym);
        break;
      case 75:
        whenEnterLexicalComment((SourceLexicalComment)sym);
        break;
    }
    // Always true, so comments nested at any depth are reached.
    return true;
  }

  /**
   * Both hooks do nothing by default, so a subclass overrides only the one it needs.
   */
  public void whenEnterDocComment(SourceDocComment docComment)
  {
  }

  public void whenEnterLexicalComment(SourceLexicalComment comment)
  {
  }
}
