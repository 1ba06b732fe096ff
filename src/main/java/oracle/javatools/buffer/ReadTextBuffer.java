package oracle.javatools.buffer;

/**
 * Read access to a text: its length, single characters and ranges of characters.
 */
public interface ReadTextBuffer
{
  int getLength();

  char getChar(int offset);

  /**
   * The count characters from offset; offset plus count must not pass the length.
   */
  String getString(int offset, int count);
}
