/*
 * A binding with a numeric binding type, plus a shared empty array.
 */
package oracle.javatools.parser.java.v2.model;

public interface NodeBinding
{
  NodeBinding[] EMPTY_ARRAY = new NodeBinding[0];

  int getBindingType();
}
