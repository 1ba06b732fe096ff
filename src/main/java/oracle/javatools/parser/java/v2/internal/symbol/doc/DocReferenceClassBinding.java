/*
 * A node binding of type 16 that holds one JavaType given at construction. The field is final, and
 * getRefClassObject returns exactly that value, null included.
 */
package oracle.javatools.parser.java.v2.internal.symbol.doc;

import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.NodeBinding;

public class DocReferenceClassBinding implements NodeBinding
{
  private final JavaType refClassObject;

  public DocReferenceClassBinding(JavaType refClassObject)
  {
    this.refClassObject = refClassObject;
  }

  public JavaType getRefClassObject()
  {
    return refClassObject;
  }

  public int getBindingType()
  {
    return 16;
  }
}
