/*
 * A reported problem: code, message, severity and its span of text offsets.
 */
package oracle.javatools.parser.java.v2.model;

public interface SourceError
{
  int getErrorCode();

  String getErrorMessage();

  int getErrorSeverity();

  int getStartOffset();

  int getEndOffset();
}
