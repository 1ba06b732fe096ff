package oracle.javatools.buffer;

/**
 * A text that can be edited, with a line map that follows the edits.
 */
public interface TextBuffer extends ReadTextBuffer
{
  void insert(int offset, String text);

  void remove(int offset, int count);

  /**
   * The map reflects the text as it stands after each insert or remove.
   */
  LineMap getLineMap();
}
