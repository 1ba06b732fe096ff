package oracle.javatools.parser.java.v2.scanner;

/**
 * The tokens a lexer gives from its position up to its end: code and offsets of token i are
 * tokenValues[i], tokenStarts[i] and tokenEnds[i] (end exclusive). The end token (code 0) is
 * kept at index tokenCount, past the counted tokens.
 */
public class TokenArray
{
  public int[] tokenStarts = new int[0];
  public int[] tokenEnds = new int[0];
  public int[] tokenValues = new int[0];
  public int tokenCount;

  public TokenArray(Lexer lexer)
  {
    int count = 0;
    while (true)
    {
      int token = lexer.lex();
      // Grown with the index about to be written, the end token's included, so each array has a
      // slot at tokenCount.
      tokenStarts = Lexer.grow(tokenStarts, count);
      tokenEnds = Lexer.grow(tokenEnds, count);
      tokenValues = Lexer.grow(tokenValues, count);
      tokenStarts[count] = lexer.getStartOffset();
      tokenEnds[count] = lexer.getEndOffset();
      tokenValues[count] = token;
      // Tested only after storing, so the end token is kept at index count but never counted.
      if (token == 0)
      {
        break;
      }
      count++;
    }
    tokenCount = count;
  }

  /**
   * Shifts every offset, the end token's included, by delta.
   */
  public void adjust(int delta)
  {
    // Up to and including tokenCount, so the end token's offsets move with the rest.
    for (int i = 0; i <= tokenCount; i++)
    {
      tokenStarts[i] += delta;
      tokenEnds[i] += delta;
    }
  }
}
