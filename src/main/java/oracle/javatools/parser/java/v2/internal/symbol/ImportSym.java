package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.internal.compiler.ImportObj;
import oracle.javatools.parser.java.v2.model.JavaElement;

public abstract class ImportSym extends TreeSym
{
  public boolean isNarrow()
  {
    throw new UnsupportedOperationException();
  }

  public void setUsed()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isInvalid()
  {
    throw new UnsupportedOperationException();
  }

  public ImportObj getImportObj()
  {
    throw new UnsupportedOperationException();
  }

  public void setInvalid()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isUsed()
  {
    throw new UnsupportedOperationException();
  }

  public JavaElement getImportedElementAt(int p0)
  {
    throw new UnsupportedOperationException();
  }
}
