package oracle.javatools.parser.java.v2.scanner;

public class TokenArray
{
  public void adjust(int p0)
  {
    throw new UnsupportedOperationException();
  }

  public int[] tokenValues;

  public int tokenCount;

  public int[] tokenStarts;

  public int[] tokenEnds;

  public TokenArray(JavadocLexer p0)
  {
    throw new UnsupportedOperationException();
  }
}
