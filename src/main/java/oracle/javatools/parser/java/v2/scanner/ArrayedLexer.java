package oracle.javatools.parser.java.v2.scanner;

import oracle.javatools.buffer.ReadTextBuffer;

/**
 * Replays the tokens of a TokenArray. setPosition(offset) moves before the first token that
 * starts at or after offset, so the next lex() returns it; getTokenIndex() is the index of the
 * token lex() returned last (one less than the next token's index right after setPosition, and
 * tokenCount at the end).
 */
public class ArrayedLexer extends Lexer
{
  private final TokenArray tokens;
  private final Lexer lexer;
  private int tokenIndex;

  public ArrayedLexer(TokenArray tokens, Lexer lexer)
  {
    this.tokens = tokens;
    this.lexer = lexer;
    tokenIndex = -1;
  }

  /**
   * Gives the buffer to the lexer the tokens came from.
   */
  public void setTextBuffer(ReadTextBuffer textBuffer)
  {
    super.setTextBuffer(textBuffer);
    lexer.setTextBuffer(textBuffer);
  }

  public void setPosition(int offset)
  {
    int[] starts = tokens.tokenStarts;
    int low = 0;
    int high = tokens.tokenCount;
    while (low < high)
    {
      // The unsigned shift keeps the midpoint correct even if low + high overflows.
      int mid = (low + high) >>> 1;
      if (starts[mid] < offset)
      {
        low = mid + 1;
      }
      else
      {
        high = mid;
      }
    }
    // low is the first token starting at or after offset; one less, so the next lex() steps onto
    // it.
    tokenIndex = low - 1;
    startOffset = endOffset = offset;
  }

  public int lex()
  {
    // The index stops at tokenCount, so later calls read that same index again.
    if (tokenIndex < tokens.tokenCount)
    {
      tokenIndex++;
    }
    startOffset = tokens.tokenStarts[tokenIndex];
    endOffset = tokens.tokenEnds[tokenIndex];
    return tokens.tokenValues[tokenIndex];
  }

  public int getTokenIndex()
  {
    return tokenIndex;
  }
}
