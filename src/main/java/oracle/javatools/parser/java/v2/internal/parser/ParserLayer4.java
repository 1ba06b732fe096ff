package oracle.javatools.parser.java.v2.internal.parser;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocSym;
import oracle.javatools.parser.java.v2.scanner.TokenArray;

abstract class ParserLayer4
{
  public int stackHeight;

  public TokenArray tokenArray;

  public void node(byte p0)
  {
    throw new UnsupportedOperationException();
  }

  public Sym stackTop;

  public TextBuffer textBuffer;

  public boolean flag_frozenlexer;

  public void pop()
  {
    throw new UnsupportedOperationException();
  }

  public void internalError()
  {
    throw new UnsupportedOperationException();
  }

  public static final String[] TAG_words = null;

  public Sym lastPop;

  public void push(DocSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public void processNode(DocSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public String error2message(int p0)
  {
    throw new UnsupportedOperationException();
  }

  public void panic(String p0)
  {
    throw new UnsupportedOperationException();
  }

  public void repush(Sym p0)
  {
    throw new UnsupportedOperationException();
  }
}
