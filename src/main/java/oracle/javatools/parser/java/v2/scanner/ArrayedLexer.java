package oracle.javatools.parser.java.v2.scanner;

import oracle.javatools.buffer.TextBuffer;

public class ArrayedLexer
{
  public int getStartOffset()
  {
    throw new UnsupportedOperationException();
  }

  public int lex()
  {
    throw new UnsupportedOperationException();
  }

  public void setPosition(int p0)
  {
    throw new UnsupportedOperationException();
  }

  public int getTokenIndex()
  {
    throw new UnsupportedOperationException();
  }

  public int getEndOffset()
  {
    throw new UnsupportedOperationException();
  }

  public void setTextBuffer(TextBuffer p0)
  {
    throw new UnsupportedOperationException();
  }

  public ArrayedLexer(TokenArray p0, JavadocLexer p1)
  {
    throw new UnsupportedOperationException();
  }
}
