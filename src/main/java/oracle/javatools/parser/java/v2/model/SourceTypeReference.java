/*
 * A type as written in source: settable name and name element, array dimension and resolved type.
 */
package oracle.javatools.parser.java.v2.model;

public interface SourceTypeReference
{
  SourceName getNameElement();

  void setNameElement(SourceName name);

  String getName();

  int getArrayDimension();

  void setName(String name);

  JavaType getResolvedType();
}
