package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.scanner.LexerLiteral;

public class LiteralExpr extends Expr
{
  public LexerLiteral literal;
}
