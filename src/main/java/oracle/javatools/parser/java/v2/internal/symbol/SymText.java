/*
 * Holds the text a sym kept on leaving its file, together with the parent it left.
 * SymOperation.keepText stores it as a type-1 binding, and textOf reads that binding back through
 * toString when the sym is linked again.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.NodeBinding;

public class SymText implements NodeBinding
{
  private String text;

  public TreeSym parent;

  public SymText(String text, TreeSym parent)
  {
    this.text = text;
    this.parent = parent;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public int getBindingType()
  {
    return 1;
  }

  public String toString()
  {
    return text;
  }
}
