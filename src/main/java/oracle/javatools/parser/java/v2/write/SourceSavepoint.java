package oracle.javatools.parser.java.v2.write;

/**
 * A point in a transaction to roll back to: how many operations the transaction had recorded
 * then, and the file's text at that time.
 */
public class SourceSavepoint
{
  public final int savepointOpCount;
  public final String savepointText;

  /**
   * The fields are final, so a savepoint never moves once it is taken.
   */
  public SourceSavepoint(int opCount, String text)
  {
    savepointOpCount = opCount;
    savepointText = text;
  }
}
