package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.internal.symbol.doc.DocCommentSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocSym;

public class SymFactory
{
  public static Sym createNode(FileSym p0, byte p1)
  {
    throw new UnsupportedOperationException();
  }

  public static Sym createExpr(FileSym p0, byte p1)
  {
    throw new UnsupportedOperationException();
  }

  public static String describe(byte p0)
  {
    throw new UnsupportedOperationException();
  }

  public static DocSym createDocElement(DocCommentSym p0, byte p1)
  {
    throw new UnsupportedOperationException();
  }

  public Sym createName(String p0)
  {
    throw new UnsupportedOperationException();
  }

  public Sym createTypeFromText(String p0)
  {
    throw new UnsupportedOperationException();
  }
}
