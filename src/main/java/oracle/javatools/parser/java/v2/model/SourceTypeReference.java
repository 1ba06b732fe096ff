package oracle.javatools.parser.java.v2.model;

public interface SourceTypeReference
{
  SourceName getNameElement();

  void setNameElement(SourceName p0);

  String getName();

  int getArrayDimension();

  void setName(String p0);

  JavaType getResolvedType();
}
