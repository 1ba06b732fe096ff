package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.internal.compiler.ImportObj;
import oracle.javatools.parser.java.v2.model.JavaElement;

/**
 * An import (kind 14). Its name child holds the imported name without a trailing ".*"; static
 * imports carry the static modifier.
 */
public class ImportSym extends PartSym
{
  private ImportObj importObj;
  private boolean used;
  private boolean invalid;

  public boolean isNarrow()
  {
    return getText().indexOf('*') < 0;
  }

  public boolean isUsed()
  {
    return used;
  }

  public void setUsed()
  {
    used = true;
  }

  public boolean isInvalid()
  {
    return invalid;
  }

  public void setInvalid()
  {
    invalid = true;
  }

  public ImportObj getImportObj()
  {
    if (importObj == null)
    {
      importObj = new ImportObj();
    }
    return importObj;
  }

  public JavaElement getImportedElementAt(int index)
  {
    throw new UnsupportedOperationException();
  }
}
