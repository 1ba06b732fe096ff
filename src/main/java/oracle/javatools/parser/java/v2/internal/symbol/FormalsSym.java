package oracle.javatools.parser.java.v2.internal.symbol;

public abstract class FormalsSym extends TreeSym
{

}
