package oracle.javatools.parser.java.v2.internal.symbol.doc;

public abstract class DocTextFragmentSym extends DocSym
{
  public String textString;
}
