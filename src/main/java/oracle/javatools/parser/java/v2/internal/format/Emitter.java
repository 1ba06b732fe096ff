package oracle.javatools.parser.java.v2.internal.format;

/**
 * The text a FormatDriver prints. Every line after the first starts with lineIndent and one
 * indentUnit per depth; the first line starts where the printed element goes, at startColumn, so
 * it gets none.
 */
public class Emitter
{
  private final StringBuilder emitted = new StringBuilder();
  private boolean atLineStart = true;
  String lineIndent = "";
  String indentUnit = "    ";
  int depth;
  int startColumn;

  public static Emitter createRegularEmitter()
  {
    return new Emitter();
  }

  void text(String text)
  {
    // Empty text returns early, so it never triggers the indent of a new line.
    if (text.isEmpty())
    {
      return;
    }
    if (atLineStart && emitted.length() > 0)
    {
      emitted.append(lineIndent);
      for (int i = 0; i < depth; i++)
      {
        emitted.append(indentUnit);
      }
    }
    atLineStart = false;
    emitted.append(text);
  }

  void space()
  {
    // At most one space: none at a line start and none after a space already printed.
    if (!atLineStart && emitted.charAt(emitted.length() - 1) != ' ')
    {
      emitted.append(' ');
    }
  }

  void newline()
  {
    if (!atLineStart)
    {
      // Only trailing spaces are dropped before the line ends; tabs stay.
      while (emitted.charAt(emitted.length() - 1) == ' ')
      {
        emitted.setLength(emitted.length() - 1);
      }
      emitted.append('\n');
      atLineStart = true;
    }
  }

  /**
   * Ends the line and leaves one empty line, unless nothing is printed yet or the last line is
   * empty already.
   */
  void blankLine()
  {
    newline();
    int length = emitted.length();
    // After "a" the buffer is "a\n", so a second '\n' follows; after "a\n\n" nothing is added.
    if (length > 0 && (length < 2 || emitted.charAt(length - 2) != '\n'))
    {
      emitted.append('\n');
    }
  }

  /**
   * The column the next text goes to, counting a tab as one.
   */
  int column()
  {
    if (atLineStart)
    {
      // The indent the next text will get: with lineIndent "  ", depth 2 and a four-space unit, 2
      // + 8 = 10; on the first line, startColumn.
      return (emitted.length() > 0) ? lineIndent.length() + depth * indentUnit.length() : startColumn;
    }
    int lineStart = emitted.lastIndexOf("\n") + 1;
    // Only the first line counts from startColumn; later lines already hold their indent in the
    // buffer.
    return emitted.length() - lineStart + (lineStart == 0 ? startColumn : 0);
  }

  boolean endsWith(char last)
  {
    return emitted.length() > 0 && emitted.charAt(emitted.length() - 1) == last;
  }

  boolean isAtLineStart()
  {
    return atLineStart;
  }

  public String toString()
  {
    return emitted.toString();
  }
}
