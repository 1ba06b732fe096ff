package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceMember;

public abstract class MemberSym extends ObjectSym implements SourceMember
{
  public char objectImplicit;
  public int memberDims;

  @Override
  public int getModifiers()
  {
    // Declared and implicit bits combined: declared 0x1 with implicit 0x8 gives 0x9.
    return symAccess | objectImplicit;
  }

  public JavaType getResolvedType()
  {
    TypeSym typeSym = getTypeSym();
    return (typeSym != null) ? typeSym.getResolvedType() : null;
  }

  public JavaClass getOwningClass()
  {
    return getOwningClassSym();
  }

  /**
   * Marks the member as done by the compiler in this compile (compiler binding 5), so its checks
   * run once; resolve() then gives null, and the member is read through getCompiledObject().
   */
  public void setProcessed()
  {
    setInternalBinding(new ObjectBinding<Boolean>(5, Boolean.TRUE));
  }

  @Override
  public boolean isProcessed()
  {
    // Any binding of type 5 counts, whatever value it holds.
    return getInternalBinding(5) != null;
  }

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    MemberSym sym = (MemberSym)super.cloneSelf(targetFile);
    // Copied after the inherited clone so the clone keeps its implicit modifiers and extra
    // dimensions.
    sym.objectImplicit = objectImplicit;
    sym.memberDims = memberDims;
    return sym;
  }

  /**
   * A member holds the annotations, doc comment, name, type, type parameters, clauses, parameters,
   * body or block, and initializer or default value that the parser puts in members.
   */
  @Override
  protected boolean isValidChild(Sym sym, byte filter)
  {
    switch (sym.symKind)
    {
      case 1:
      case 2:
      case 4:
      case 10:
      case 12:
      case 15:
      case 20:
      case 22:
      case 24:
      case 26:
      case 27:
      case 69:
        return true;
      default:
        // Expressions are accepted as well; any other kind is left to the inherited rules.
        return srcIsExpr(sym.symKind) || super.isValidChild(sym, filter);
    }
  }

  /**
   * A doc comment goes first, an annotation after the doc comment and annotations, anything else
   * last.
   */
  @Override
  protected int getTargetIndex(Sym sym, byte filter)
  {
    if (sym.symKind != 1 && sym.symKind != 69)
    {
      return super.getTargetIndex(sym, filter);
    }
    int index = 0;
    // Example: with children of kinds 69, 1, 1 and then a name, a new kind 1 goes to index 3 and a
    // new kind 69 to index 1.
    while (index < treeChildren.length && (treeChildren[index].symKind == 69
        || sym.symKind == 1 && treeChildren[index].symKind == 1))
    {
      index++;
    }
    return index;
  }

  /**
   * The modifiers a member of its kind may have, with the bits the parser sets for what it is
   * (interface 0x200, annotation type 0x2000, enum 0x4000, varargs 0x80), and synthetic.
   */
  @Override
  protected boolean isValidAccess(char access)
  {
    int allowed;
    switch (symKind)
    {
      case 3:
        allowed = 0x7e1f;
        break;
      case 5:
        allowed = 0x1008;
        break;
      case 6:
        allowed = 0x1087;
        break;
      case 9:
      case 10:
        allowed = 0x10df;
        break;
      case 19:
        allowed = 0x1fbf;
        break;
      default:
        allowed = 0x1000;
        break;
    }
    // Any bit outside the mask fails: for kind 5, access 0x8 passes and 0x1 does not.
    return (access & ~allowed) == 0;
  }
}
