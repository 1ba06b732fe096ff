package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * A type argument (kind 25). argBound: 0 exact type, 1 "? extends", 2 "? super", 3 "?"; the
 * type, if any, is the kind 27 child.
 */
public class TypeArgumentSym extends PartSym
{
  public byte argBound;

  public JavaType getResolvedType()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    TypeArgumentSym sym = (TypeArgumentSym)super.cloneSelf(targetFile);
    sym.argBound = argBound;
    return sym;
  }
}
