/*
 * Pairs an object with a binding type that the caller chooses. Both are fixed at construction, so
 * the object can stand wherever a NodeBinding is expected.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.NodeBinding;

public class ObjectBinding<T> implements NodeBinding
{
  private final int bindingType;

  private final T object;

  public ObjectBinding(int bindingType, T object)
  {
    this.bindingType = bindingType;
    this.object = object;
  }

  public int getBindingType()
  {
    return bindingType;
  }

  public T getObject()
  {
    return object;
  }
}
