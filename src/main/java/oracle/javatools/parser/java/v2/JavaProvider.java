package oracle.javatools.parser.java.v2;

import java.net.URL;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;

public interface JavaProvider
{
  JavaClass getClassByVMName(String p0);

  SourceClass getSourceClass(String p0);

  JavaType getArrayType(JavaType p0, int p1);

  JavaPackage getPackage(String p0);

  TextBuffer getTextBuffer(URL p0);

  JavaClass getClass(String p0);

  JavaClass getClass(String p0, String p1);
}
