/*
 * A variable in source, with its name and written type reference.
 */
package oracle.javatools.parser.java.v2.model;

public interface SourceVariable extends SourceElement, JavaVariable
{
  String getName();

  SourceTypeReference getSourceType();
}
