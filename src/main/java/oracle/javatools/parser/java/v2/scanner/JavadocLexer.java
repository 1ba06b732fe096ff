package oracle.javatools.parser.java.v2.scanner;

import oracle.javatools.buffer.TextBuffer;

public class JavadocLexer
{
  public void setPosition(int p0)
  {
    throw new UnsupportedOperationException();
  }

  public void setTextBuffer(TextBuffer p0)
  {
    throw new UnsupportedOperationException();
  }
}
