/*
 * Holds text in a StringBuilder and answers line questions from a table of line start offsets that
 * is built only when needed. Every insert or remove drops the table, and the next line query
 * rescans the whole text to rebuild it.
 */
package oracle.javatools.buffer;

/**
 * A text buffer held in memory, made from a string. It is its own line map; the line starts are
 * recounted after each edit.
 */
public class BasicTextBuffer implements TextBuffer, LineMap
{
  private final StringBuilder text;
  /**
   * Null means the table must be rebuilt; only the first lineCount entries are valid, because the
   * array can be longer.
   */
  private int[] lineStarts;
  private int lineCount;

  public BasicTextBuffer(String text)
  {
    this.text = new StringBuilder(text);
  }

  public int getLength()
  {
    return text.length();
  }

  public char getChar(int offset)
  {
    return text.charAt(offset);
  }

  public String getString(int offset, int count)
  {
    return text.substring(offset, offset + count);
  }

  public void insert(int offset, String s)
  {
    text.insert(offset, s);
    lineStarts = null;
  }

  public void remove(int offset, int count)
  {
    text.delete(offset, offset + count);
    lineStarts = null;
  }

  public LineMap getLineMap()
  {
    return this;
  }

  public int getLineFromOffset(int offset)
  {
    int[] starts = lineStarts();
    int low = 0;
    int high = lineCount - 1;
    while (low < high)
    {
      int mid = (low + high + 1) >>> 1;
      if (starts[mid] <= offset)
      {
        low = mid;
      }
      else
      {
        high = mid - 1;
      }
    }
    return low;
  }

  public int getLineStartOffset(int line)
  {
    return lineStarts()[line];
  }

  public int getLineEndOffset(int line)
  {
    // The last line has no following start, so it ends at the length of the text.
    return line + 1 < lineCount ? lineStarts()[line + 1] : text.length();
  }

  private int[] lineStarts()
  {
    if (lineStarts == null)
    {
      int[] starts = new int[16];
      int count = 1;
      int length = text.length();
      for (int i = 0; i < length; i++)
      {
        char c = text.charAt(i);
        // For "\r\n" the '\r' is skipped and the '\n' records the next start, so the pair ends one
        // line; a lone '\r' ends a line too.
        if (c == '\n' || (c == '\r' && (i + 1 == length || text.charAt(i + 1) != '\n')))
        {
          if (count == starts.length)
          {
            starts = java.util.Arrays.copyOf(starts, count * 2);
          }
          starts[count++] = i + 1;
        }
      }
      lineStarts = starts;
      lineCount = count;
    }
    return lineStarts;
  }
}
