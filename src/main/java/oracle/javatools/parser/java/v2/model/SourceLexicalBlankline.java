/*
 * A blank line in the source, known by its line number.
 */
package oracle.javatools.parser.java.v2.model;

public interface SourceLexicalBlankline
{
  int getLineNumber();
}
