package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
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
    // Any '*' in the text, as in java.util.*, makes the import on-demand rather than narrow.
    return getText().indexOf('*') < 0;
  }

  public boolean isUsed()
  {
    return used;
  }

  /**
   * These flags only go from false to true; nothing here clears them.
   */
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

  /**
   * The index-th element the import brought in: the class of a single-type import, or a class an
   * on-demand or static import supplied to a lookup; null if there is none.
   */
  public JavaElement getImportedElementAt(int index)
  {
    ImportObj obj = getImportObj();
    // Results, when present, take precedence over the list gathered during lookups.
    if (obj.importResults != null)
    {
      // An index past the end gives null rather than throwing.
      return (index < obj.importResults.length) ? obj.importResults[index] : null;
    }
    return (obj.importList != null && index < obj.importList.size())
      ? (JavaElement)obj.importList.get(index) : null;
  }

  @Override
  protected JavaElement resolveImpl(CompilerDriver compiler)
  {
    compiler.resolve(this);
    // Gives the first imported element, or null if the import brought none in.
    return getImportedElementAt(0);
  }
}
