package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.scanner.LexerLiteral;

public class LiteralExpr extends Expr
{
  public LexerLiteral literal;

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    LiteralExpr sym = (LiteralExpr)super.cloneSelf(targetFile);
    sym.literal = literal;
    return sym;
  }
}
