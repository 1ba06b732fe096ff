package oracle.javatools.parser.java.v2.internal.symbol;

/**
 * A lexical sym: a comment or a blank line, with the code and text of its token.
 */
public abstract class WhitespaceSym extends Sym
{
  /**
   * The lexer's code for the token; tokenText holds its text as written.
   */
  public int tokenValue;

  public String tokenText;
}
