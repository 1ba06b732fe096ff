/*
 * A model element with a resolved type; EMPTY_ARRAY is a shared zero-length array.
 */
package oracle.javatools.parser.java.v2.model;

public interface JavaHasType extends JavaElement
{
  JavaType getResolvedType();

  JavaHasType[] EMPTY_ARRAY = new JavaHasType[0];
}
