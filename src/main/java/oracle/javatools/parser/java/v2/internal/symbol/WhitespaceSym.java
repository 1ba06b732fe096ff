package oracle.javatools.parser.java.v2.internal.symbol;

public abstract class WhitespaceSym extends Sym
{
  public int tokenValue;

  public String tokenText;
}
