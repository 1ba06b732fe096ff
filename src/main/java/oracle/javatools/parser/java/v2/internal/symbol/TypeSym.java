package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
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
 * a method's formals. typeDiamond marks the diamond "<>", which has no arguments.
 */
public class TypeSym extends PartSym implements SourceTypeReference
{
  public short typeToken;
  public int typeDims;
  public boolean typeDiamond;

  @Override
  public String getName()
  {
    NameSym nameSym = getNameSym();
    if (nameSym != null)
    {
      return nameSym.getValue();
    }
    // With no name child, typeToken gives the text if it is a keyword (96 and up); any other token
    // gives the empty string.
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
    // The loop runs one step past the last child to scan the text after it. next skips the text
    // that children cover, so brackets inside type arguments are not counted. Example:
    // "List<int[]>[][]" skips "<int[]>" and counts the 2 pairs after it.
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
        // Math.max keeps next from moving back if a child ends before an earlier one.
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
    // A new node rather than a change to base, since base is shared by the other variables of the
    // same declaration.
    TypeSym sym = (TypeSym)SymFactory.createNode(base.symFile, (byte)27);
    sym.typeToken = base.typeToken;
    sym.typeDims = base.typeDims + dims;
    sym.typeDiamond = base.typeDiamond;
    sym.symStart = base.symStart;
    sym.symEnd = base.symEnd;
    sym.symParent = owner;
    // The children array is shared, not copied, and the children's parent links are not changed
    // here.
    sym.treeChildren = base.treeChildren;
    return sym;
  }

  public boolean isGeneric()
  {
    // A diamond counts as generic even though it has no kind 25 child.
    return typeDiamond || getChild((byte)25) != null;
  }

  public <T> List<T> getTypeArguments()
  {
    return getChildren((byte)25);
  }

  /**
   * The type, kept in compiler binding 5 once resolved; setProcessed puts a null there while it
   * is being resolved, so a type that refers back to itself gives null.
   */
  public JavaType getResolvedType()
  {
    ObjectBinding<JavaType> resolved = (ObjectBinding<JavaType>)getInternalBinding(5);
    return (resolved != null) ? resolved.getObject() : (JavaType)resolve();
  }

  @Override
  public JavaElement getCompiledObject()
  {
    return getResolvedType();
  }

  @Override
  protected JavaElement resolveImpl(CompilerDriver compiler)
  {
    ObjectBinding<JavaType> resolved = (ObjectBinding<JavaType>)getInternalBinding(5);
    // Any binding, even one holding null, ends resolving; this is what makes a self-referring type
    // give null.
    if (resolved != null)
    {
      return resolved.getObject();
    }
    JavaType type = compiler.resolve(this);
    setInternalBinding(new ObjectBinding<JavaType>(5, type));
    return type;
  }

  @Override
  protected JavaElement compileImpl(CompilerDriver compiler)
  {
    JavaElement type = super.compileImpl(compiler);
    // The result of compiler.compile is not returned; the caller gets the type from
    // super.compileImpl.
    compiler.compile(this);
    return type;
  }

  public void setProcessed()
  {
    if (getInternalBinding(5) == null)
    {
      setInternalBinding(new ObjectBinding<JavaType>(5, null));
    }
  }

  /**
   * The annotations before each pair of brackets, one list per dimension in source order; empty
   * if no bracket pair has an annotation.
   */
  public Collection<List<SourceAnnotation>> getArrayDimensionsTypeAnnotations()
  {
    List<List<SourceAnnotation>> dimensions = new ArrayList<List<SourceAnnotation>>();
    for (Iterator iterator = getSourceAnnotations().iterator(); iterator.hasNext(); )
    {
      AnnotateSym annotation = (AnnotateSym)iterator.next();
      int index = annotation.dimensionIndex;
      // Index 0 is an annotation on the type itself, not on a bracket pair; index n goes to list n
      // - 1.
      if (index > 0)
      {
        // The list grows to at least the array dimension, so a bracket pair without annotations
        // still gets an empty list. Example: "int @A [] []" gives [[A], []].
        while (dimensions.size() < Math.max(index, getArrayDimension()))
        {
          dimensions.add(new ArrayList<SourceAnnotation>());
        }
        dimensions.get(index - 1).add(annotation);
      }
    }
    return dimensions.isEmpty() ? Collections.<List<SourceAnnotation>>emptyList() : dimensions;
  }

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    TypeSym sym = (TypeSym)super.cloneSelf(targetFile);
    sym.typeToken = typeToken;
    sym.typeDims = typeDims;
    sym.typeDiamond = typeDiamond;
    return sym;
  }
}
