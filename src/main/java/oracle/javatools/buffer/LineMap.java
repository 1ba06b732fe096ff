package oracle.javatools.buffer;

/**
 * Maps offsets to 0-based lines and back. A line runs from its start offset to its end offset,
 * which is past its line terminator ("\n", "\r\n" or "\r"); the last line ends at the end of the
 * text.
 */
public interface LineMap
{
  /**
   * An offset inside a terminator belongs to the line it ends.
   */
  int getLineFromOffset(int offset);

  int getLineStartOffset(int line);

  int getLineEndOffset(int line);
}
