/*
 * A single token: its numeric value and its start and end offsets.
 */
package oracle.javatools.parser.java.v2.model;

public interface SourceToken
{
  int getTokenValue();

  int getStartOffset();

  int getEndOffset();
}
