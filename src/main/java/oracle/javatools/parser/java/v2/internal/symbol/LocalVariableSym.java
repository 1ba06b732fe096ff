package oracle.javatools.parser.java.v2.internal.symbol;

public abstract class LocalVariableSym extends TreeSym
{

}
