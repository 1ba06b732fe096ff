package oracle.javatools.parser.java.v2.model;

public interface SourceClass extends SourceHasModifiers, JavaClass
{
  SourceFile getOwningSourceFile();

  SourceMethod getSourceMethod(String p0, Object p1);

  JavaElement getCompiledObject();
}
