package oracle.javatools.parser.java.v2.util;

import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.SourceLexicalComment;
import oracle.javatools.parser.java.v2.model.doc.SourceDocComment;

public abstract class SourceVisitor extends Sym.SymTraversal
{
  public void visit(Sym p0)
  {
    throw new UnsupportedOperationException();
  }

  public void whenEnterDocComment(SourceDocComment p0)
  {
    throw new UnsupportedOperationException();
  }

  public void whenEnterLexicalComment(SourceLexicalComment p0)
  {
    throw new UnsupportedOperationException();
  }
}
