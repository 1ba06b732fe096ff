package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.write.SourceSavepoint;

/**
 * The edits made to one file between FileSym.beginTransaction and commit. Each operation changes
 * the file's text at once (SymOperation.buildSelf) and the tree then takes its offsets from a parse
 * of the new text, so there is nothing pending to flush. The operations are logged so that
 * rollback can undo them; other threads that read the file wait on this object until commit.
 */
public class SymTransaction
{
  final FileSym transactionFile;
  /**
   * Captured when the transaction is constructed, so it records the thread that builds it, not the
   * one that later commits.
   */
  private final Thread transactionThread = Thread.currentThread();
  private final List<SymOperation> transactionOps = new ArrayList<SymOperation>();

  /**
   * 0 while the caller edits; 1 while the tree follows a new text (operations change no text); 2
   * while a rollback undoes operations (they change no text and are not logged).
   */
  byte transactionMode;

  public Sym symBeingFormatted;

  public int[] regionBeingFormatted;

  SymTransaction(FileSym file)
  {
    transactionFile = file;
  }

  public SymOperation newOperation(byte opCode)
  {
    SymOperation op = new SymOperation(this, opCode);
    // Operations made while a rollback undoes others are not logged, so undoing never adds to the
    // log being undone.
    if (transactionMode != 2)
    {
      transactionOps.add(op);
    }
    return op;
  }

  public void checkSavepoint()
  {
  }

  public SourceSavepoint savepoint()
  {
    TextBuffer textBuffer = transactionFile.getTextBuffer();
    // A savepoint keeps the log length and a full copy of the text, so rollback can both trim the
    // log and restore the text.
    return new SourceSavepoint(transactionOps.size(), textBuffer.getString(0, textBuffer.getLength()));
  }

  /**
   * Undoes the operations made since the savepoint, latest first, and puts back the text of
   * that time.
   */
  public void rollback(SourceSavepoint savepoint)
  {
    int count = savepoint.savepointOpCount;
    transactionMode = 2;
    try
    {
      // Latest first, so each undo meets the state its own operation left behind.
      for (int i = transactionOps.size() - 1; i >= count; i--)
      {
        transactionOps.get(i).undoSelf();
      }
      // Drops the undone operations, so a later rollback to an earlier savepoint does not undo
      // them twice.
      transactionOps.subList(count, transactionOps.size()).clear();
      TextBuffer textBuffer = transactionFile.getTextBuffer();
      textBuffer.remove(0, textBuffer.getLength());
      textBuffer.insert(0, savepoint.savepointText);
    }
    finally
    {
      // Mode returns to 0 even if an undo throws; followText below runs only when every undo
      // succeeded.
      transactionMode = 0;
    }
    // The tree takes its offsets from the restored text, as it does after any operation.
    transactionFile.followText();
  }

  /**
   * Ends the transaction and wakes the threads waiting to read the file.
   */
  public void commit()
  {
    // Lock order is this object, then the file; notifyAll needs the monitor of this, held here.
    synchronized (this)
    {
      synchronized (transactionFile)
      {
        transactionFile.fileTransaction = null;
      }
      notifyAll();
    }
  }

  public Thread getTransactionThread()
  {
    return transactionThread;
  }
}
