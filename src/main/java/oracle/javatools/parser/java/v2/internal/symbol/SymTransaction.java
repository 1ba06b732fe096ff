package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.write.SourceSavepoint;

public class SymTransaction
{
  public SymOperation newOperation(byte p0)
  {
    throw new UnsupportedOperationException();
  }

  public void checkSavepoint()
  {
    throw new UnsupportedOperationException();
  }

  public SourceSavepoint savepoint()
  {
    throw new UnsupportedOperationException();
  }

  public void rollback(SourceSavepoint p0)
  {
    throw new UnsupportedOperationException();
  }

  public Sym symBeingFormatted;

  public int[] regionBeingFormatted;

  public Thread getTransactionThread()
  {
    throw new UnsupportedOperationException();
  }
}
