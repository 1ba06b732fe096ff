/*
 * A type variable: a type whose declared bounds are listed by getBounds.
 */
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;

public interface JavaTypeVariable extends JavaType
{
  Collection<JavaType> getBounds();
}
