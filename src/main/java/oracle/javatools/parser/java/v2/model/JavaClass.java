/*
 * A class type that also gives its source element and declared constructors.
 */
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;

public interface JavaClass extends JavaType
{
  SourceElement getSourceElement();

  Collection<JavaMethod> getDeclaredConstructors();
}
