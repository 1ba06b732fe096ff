/*
 * A wildcard type argument with its lower and upper bound types.
 */
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;

public interface JavaWildcardType extends JavaType
{
  Collection<JavaType> getLowerBounds();

  Collection<JavaType> getUpperBounds();
}
