package oracle.javatools.parser.java.v2.internal.symbol.doc;

public abstract class DocTagNameSym extends DocSym
{
  public short tagCode;

  public String tagName;
}
