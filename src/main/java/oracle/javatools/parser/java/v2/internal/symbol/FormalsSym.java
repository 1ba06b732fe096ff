package oracle.javatools.parser.java.v2.internal.symbol;

public class FormalsSym extends PartSym
{
}
