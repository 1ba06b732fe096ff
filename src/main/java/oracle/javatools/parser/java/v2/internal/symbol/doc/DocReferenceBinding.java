/*
 * A node binding of type 15 that holds one JavaHasType given at construction. The field is final,
 * and getRefObject returns it unchanged, null included.
 */
package oracle.javatools.parser.java.v2.internal.symbol.doc;

import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.NodeBinding;

public class DocReferenceBinding implements NodeBinding
{
  private final JavaHasType refObject;

  public DocReferenceBinding(JavaHasType refObject)
  {
    this.refObject = refObject;
  }

  public JavaHasType getRefObject()
  {
    return refObject;
  }

  public int getBindingType()
  {
    return 15;
  }
}
