/*
 * A doc node that holds a tag code and a tag name. Its text is the name, or the empty string when
 * no name is set. A clone gets copies of both fields.
 */
package oracle.javatools.parser.java.v2.internal.symbol.doc;

import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;

public class DocTagNameSym extends DocSym
{
  public short tagCode;

  public String tagName;

  @Override
  public String getText()
  {
    return (tagName != null) ? tagName : "";
  }

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    DocTagNameSym sym = (DocTagNameSym)super.cloneSelf(targetFile);
    sym.tagCode = tagCode;
    sym.tagName = tagName;
    return sym;
  }
}
