package oracle.javatools.parser.java.v2.scanner;

public class LexerLiteral
{
  public int literalToken;
}
