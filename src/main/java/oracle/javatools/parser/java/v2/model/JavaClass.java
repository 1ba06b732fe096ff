package oracle.javatools.parser.java.v2.model;

public interface JavaClass extends JavaType
{
  SourceElement getSourceElement();
}
