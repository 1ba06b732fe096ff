/*
 * Root model element contract: an owner, a numeric kind, and whether it comes from source.
 */
package oracle.javatools.parser.java.v2.model;

public interface JavaElement
{
  JavaElement getOwner();

  int getElementKind();

  boolean isSourceElement();
}
