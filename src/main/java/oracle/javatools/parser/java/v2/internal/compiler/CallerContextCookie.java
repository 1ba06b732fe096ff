/*
 * Carries a CallerContextImpl as a node binding whose getBindingType always returns 4.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.model.NodeBinding;

public class CallerContextCookie implements NodeBinding
{
  public CallerContextImpl context;

  public CallerContextCookie(CallerContextImpl context)
  {
    this.context = context;
  }

  public int getBindingType()
  {
    return 4;
  }
}
