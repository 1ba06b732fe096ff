/*
 * A local variable in source, giving only its resolved type.
 */
package oracle.javatools.parser.java.v2.model;

public interface SourceLocalVariable
{
  JavaType getResolvedType();
}
