package oracle.javatools.parser.java.v2.model;

import java.util.List;

public interface SourceFile extends SourceElement, JavaFile
{
  /**
   * Parse errors are kept apart from those compile() produces.
   */
  List getParseErrors();

  /**
   * Compiles the file anew; its errors and warnings are then in getCompileErrors.
   */
  void compile();

  List getCompileErrors();
}
