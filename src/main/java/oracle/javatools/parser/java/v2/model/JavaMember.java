/*
 * A model element that belongs to a type, given by getOwningClass.
 */
package oracle.javatools.parser.java.v2.model;

public interface JavaMember extends JavaElement
{
  JavaType getOwningClass();
}
