/*
 * A named variable whose type comes from getResolvedType.
 */
package oracle.javatools.parser.java.v2.model;

public interface JavaVariable extends JavaHasType
{
  String getName();
}
