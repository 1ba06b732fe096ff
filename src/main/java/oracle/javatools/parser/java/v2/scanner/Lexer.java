package oracle.javatools.parser.java.v2.scanner;

import oracle.javatools.buffer.ReadTextBuffer;

/**
 * A lexer reads tokens from a text buffer, starting at the offset given by setPosition. Each
 * lex() returns the code of the next token, 0 at the end, and getStartOffset()/getEndOffset()
 * give the offsets of that token (end exclusive).
 */
public abstract class Lexer
{
  ReadTextBuffer textBuffer;
  int position;
  int limit;
  int startOffset;
  int endOffset;

  public void setTextBuffer(ReadTextBuffer textBuffer)
  {
    this.textBuffer = textBuffer;
  }

  public void setPosition(int offset)
  {
    position = startOffset = endOffset = offset;
    // The limit is read here, so changed text needs a new setPosition; with no buffer every peek
    // is -1 and lex() ends at once.
    limit = textBuffer != null ? textBuffer.getLength() : 0;
  }

  public abstract int lex();

  public int getStartOffset()
  {
    return startOffset;
  }

  public int getEndOffset()
  {
    return endOffset;
  }

  /**
   * The character at offset, or -1 past the end of the text.
   */
  final int peek(int offset)
  {
    return offset < limit ? textBuffer.getChar(offset) : -1;
  }

  static int[] grow(int[] array, int count)
  {
    // Returns the same array while it has room, else a copy of length count * 2 + 16: 0 grows to
    // 16, 16 to 48.
    return count < array.length ? array : java.util.Arrays.copyOf(array, count * 2 + 16);
  }
}
