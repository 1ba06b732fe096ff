/*
 * Holds a name whose value is nameString when that is set, else the sym's own text; setValue
 * writes both, and a clone copies the current value.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.SourceName;

public class NameSym extends PartSym implements SourceName
{
  public String nameString;

  public String getValue()
  {
    return (nameString != null) ? nameString : getText();
  }

  public void setValue(String value)
  {
    setTextImpl(value);
    nameString = value;
  }

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    NameSym sym = (NameSym)super.cloneSelf(targetFile);
    sym.nameString = getValue();
    return sym;
  }
}
