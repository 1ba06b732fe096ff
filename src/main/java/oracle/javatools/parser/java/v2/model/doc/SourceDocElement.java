package oracle.javatools.parser.java.v2.model.doc;

public interface SourceDocElement
{
  boolean isBlank();

  String getDocText();
}
