/*
 * The lookups a parsed file's compiles rely on: classes by VM or qualified name, source classes,
 * packages, array types and the text behind a URL. JavaParser.parse takes one for each file it
 * parses.
 */
package oracle.javatools.parser.java.v2;

import java.net.URL;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;

public interface JavaProvider
{
  JavaClass getClassByVMName(String vmName);

  SourceClass getSourceClass(String fqName);

  JavaType getArrayType(JavaType componentType, int dimensions);

  JavaPackage getPackage(String packageName);

  TextBuffer getTextBuffer(URL url);

  JavaClass getClass(String fqName);

  JavaClass getClass(String prefix, String name);
}
