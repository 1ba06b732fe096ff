/*
 * Adds an extra access word to tree syms: bit value 1 answers isDeprecated and bit 0x2000 answers
 * isHidden. cloneSelf copies the whole word to the clone.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

public abstract class ObjectSym extends TreeSym
{
  public int objectXaccess;

  @Override
  public boolean isDeprecated()
  {
    return (objectXaccess & 1) != 0;
  }

  @Override
  public boolean isHidden()
  {
    return (objectXaccess & 0x2000) != 0;
  }

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    ObjectSym sym = (ObjectSym)super.cloneSelf(targetFile);
    sym.objectXaccess = objectXaccess;
    return sym;
  }
}
