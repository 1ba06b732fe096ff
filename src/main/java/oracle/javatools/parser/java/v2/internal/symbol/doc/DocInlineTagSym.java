package oracle.javatools.parser.java.v2.internal.symbol.doc;

public abstract class DocInlineTagSym extends DocTagSym
{

}
