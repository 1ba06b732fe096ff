package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.Collection;
import java.util.List;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;

/**
 * A type reference (kind 27): a name child, or the keyword token of a primitive type in
 * typeToken, then type arguments (kind 25) and array brackets. typeDims counts the brackets of
 * the type outside its text: those after an array creator's sizes, or after a variable's name or
 * a method's formals.
 */
public class TypeSym extends PartSym implements SourceTypeReference
{
  public short typeToken;
  public int typeDims;

  @Override
  public String getName()
  {
    NameSym nameSym = getNameSym();
    if (nameSym != null)
    {
      return nameSym.getValue();
    }
    return (typeToken >= 96) ? kw2text(typeToken) : "";
  }

  /**
   * Counts the brackets outside the children, and typeDims. Example: "List<int[]>[][]" gives 2.
   */
  public int getArrayDimension()
  {
    String text = getText();
    int start = getStartOffset();
    if (start < 0)
    {
      return typeDims;
    }
    int dimension = typeDims;
    int next = 0;
    for (int i = 0; i <= treeChildren.length; i++)
    {
      int end = (i < treeChildren.length) ? treeChildren[i].getStartOffset() - start : text.length();
      for (int pos = next; pos < end; pos++)
      {
        if (text.charAt(pos) == '[')
        {
          dimension++;
        }
      }
      if (i < treeChildren.length)
      {
        next = Math.max(next, treeChildren[i].getEndOffset() - start);
      }
    }
    return dimension;
  }

  /**
   * The type of owner, which has dims brackets after its name or formals, as y in "int x, y[];":
   * base itself if it has none, else a type with base's text and children whose parent is owner.
   */
  static TypeSym addDims(TypeSym base, Sym owner, int dims)
  {
    if (base == null || dims == 0)
    {
      return base;
    }
    TypeSym sym = (TypeSym)SymFactory.createNode(base.symFile, (byte)27);
    sym.typeToken = base.typeToken;
    sym.typeDims = base.typeDims + dims;
    sym.symStart = base.symStart;
    sym.symEnd = base.symEnd;
    sym.symParent = owner;
    sym.treeChildren = base.treeChildren;
    return sym;
  }

  public boolean isGeneric()
  {
    return getChild((byte)25) != null;
  }

  public <T> List<T> getTypeArguments()
  {
    return getChildren((byte)25);
  }

  public JavaType getResolvedType()
  {
    return (JavaType)resolve();
  }

  @Override
  protected JavaElement resolveImpl(CompilerDriver compiler)
  {
    return compiler.resolve(this);
  }

  public void setProcessed()
  {
    throw new UnsupportedOperationException();
  }

  public Collection<List<SourceAnnotation>> getArrayDimensionsTypeAnnotations()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    TypeSym sym = (TypeSym)super.cloneSelf(targetFile);
    sym.typeToken = typeToken;
    sym.typeDims = typeDims;
    return sym;
  }
}
