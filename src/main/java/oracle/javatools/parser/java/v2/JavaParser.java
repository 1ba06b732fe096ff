package oracle.javatools.parser.java.v2;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.internal.parser.ParserLayer6;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.model.SourceFile;

public class JavaParser
{
  public static JdkVersion getJdkVersion()
  {
    // Always 8, so isJdk5OrAbove, isJdk7OrAbove and isJdk8OrAbove all answer true.
    return new JdkVersion(8);
  }

  /**
   * Parses the text into a source file; the provider serves the compiles of the file.
   */
  public static SourceFile parse(TextBuffer textBuffer, JavaProvider provider)
  {
    FileSym file = new FileSym(textBuffer, provider);
    // Parsing happens at once, here. The returned file is the FileSym itself, which callers may
    // cast back.
    new ParserLayer6(file).parse();
    return file;
  }
}
