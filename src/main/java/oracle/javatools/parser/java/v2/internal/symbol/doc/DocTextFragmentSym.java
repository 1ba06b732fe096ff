/*
 * A doc node whose text is one stored string. A null string reads as empty, so getText never
 * returns null. A clone gets the same string reference.
 */
package oracle.javatools.parser.java.v2.internal.symbol.doc;

import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;

public class DocTextFragmentSym extends DocSym
{
  public String textString;

  @Override
  public String getText()
  {
    return (textString != null) ? textString : "";
  }

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    DocTextFragmentSym sym = (DocTextFragmentSym)super.cloneSelf(targetFile);
    sym.textString = textString;
    return sym;
  }
}
