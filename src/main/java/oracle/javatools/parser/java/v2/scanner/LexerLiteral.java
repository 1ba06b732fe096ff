package oracle.javatools.parser.java.v2.scanner;

/**
 * A literal as the lexer saw it: literalToken is its token code, 8 int, 9 long, 10 float,
 * 11 double, 12 boolean, 13 char, 14 String or 15 null.
 */
public class LexerLiteral
{
  /**
   * Kept as given; nothing here checks that the code lies in 8 to 15.
   */
  public int literalToken;

  public LexerLiteral(int literalToken)
  {
    this.literalToken = literalToken;
  }
}
