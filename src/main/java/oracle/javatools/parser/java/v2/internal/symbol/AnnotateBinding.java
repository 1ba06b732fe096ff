/*
 * Keeps an annotation's resolved and compiled flags and its annotation components. Nothing here
 * clears either flag, so each one only goes from false to true. The components are stored as given
 * and returned unchanged. getBindingType reports 7 for every instance.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.common.AnnotationComponents;
import oracle.javatools.parser.java.v2.model.NodeBinding;

public class AnnotateBinding implements NodeBinding
{
  private boolean flag_resolved;

  private boolean flag_compiled;

  private AnnotationComponents components;

  public boolean isResolved()
  {
    return flag_resolved;
  }

  public void setResolved()
  {
    flag_resolved = true;
  }

  public boolean isCompiled()
  {
    return flag_compiled;
  }

  public void setCompiled()
  {
    flag_compiled = true;
  }

  public AnnotationComponents getAnnotationComponents()
  {
    return components;
  }

  public void setAnnotationComponents(AnnotationComponents components)
  {
    this.components = components;
  }

  public int getBindingType()
  {
    return 7;
  }
}
