package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceVariable;

public abstract class VariableSym extends TreeSym implements SourceVariable
{
  public int varDims;

  private boolean evaluating;

  /**
   * A variable declared in a declaration list (a local or field declaration) takes the type of
   * its declaration; the brackets after its name (varDims) add to it.
   */
  @Override
  public TypeSym getTypeSym()
  {
    TypeSym typeSym = super.getTypeSym();
    // Declarations of kind 18 and 9 hold one type for all their variables. Example: in "int x,
    // y[];" y gets int plus its own varDims of 1.
    if (typeSym == null && symParent instanceof TreeSym
        && (symParent.symKind == 18 || symParent.symKind == 9))
    {
      typeSym = ((TreeSym)symParent).getTypeSym();
    }
    return TypeSym.addDims(typeSym, this, varDims);
  }

  @Override
  public int getModifiers()
  {
    if (symParent != null && symParent.symKind == 18)
    {
      // Modifiers written on the declaration (kind 18) apply to each of its variables.
      return symAccess | symParent.symAccess;
    }
    return symAccess;
  }

  public JavaType getResolvedType()
  {
    TypeSym typeSym = getTypeSym();
    // A variable with no type sym has no resolved type, and the result is null.
    return (typeSym != null) ? typeSym.getResolvedType() : null;
  }

  @Override
  public int getElementKind()
  {
    return 7;
  }

  @Override
  protected JavaElement resolveImpl(CompilerDriver compiler)
  {
    return compiler.resolve(this);
  }

  /**
   * The type the compiler worked out for a variable without a plain declared type (a catch
   * parameter, a lambda parameter), kept in compiler binding 5.
   */
  JavaType getCompiledType()
  {
    ObjectBinding<JavaType> type = (ObjectBinding<JavaType>)getInternalBinding(5);
    if (type == null)
    {
      resolve();
      // Binding 5 is read again after resolve, which may have set it; if it is still missing, the
      // result is null.
      type = (ObjectBinding<JavaType>)getInternalBinding(5);
    }
    return (type != null) ? type.getObject() : null;
  }

  void setCompiledType(JavaType type)
  {
    setInternalBinding(new ObjectBinding<JavaType>(5, type));
  }

  /**
   * For a variable whose resolveImpl only works out its type: the variable's own checks.
   */
  JavaElement compileVariable(CompilerDriver compiler)
  {
    super.compileImpl(compiler);
    // The children are compiled first; the result is what resolving the variable gives.
    return compiler.resolve(this);
  }

  /**
   * The value of a final variable of primitive or String type whose initializer is a constant
   * expression, converted to the variable's type; a variable whose initializer refers back to
   * itself has none.
   */
  public Object getConstantValue()
  {
    Expr initializer = getExpressionSym();
    // evaluating stops an initializer that refers back to this variable, as in final int a = a +
    // 1, from recursing: the inner lookup gives null.
    if (!isFinal() || initializer == null || evaluating)
    {
      return null;
    }
    evaluating = true;
    try
    {
      return Expr.castConstant(initializer.getConstantValue(), getTypeSym());
    }
    finally
    {
      // Cleared even if evaluation throws, so the next call evaluates again.
      evaluating = false;
    }
  }

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    VariableSym sym = (VariableSym)super.cloneSelf(targetFile);
    sym.varDims = varDims;
    return sym;
  }

  /**
   * A variable holds its annotations, type, name and initializer.
   */
  @Override
  protected boolean isValidChild(Sym sym, byte filter)
  {
    switch (sym.symKind)
    {
      case 1:
      case 20:
      case 27:
      case 69:
        return true;
      default:
        // Any expression kind may be the initializer.
        return srcIsExpr(sym.symKind) || super.isValidChild(sym, filter);
    }
  }

  /**
   * A local variable or parameter may be final, and a parameter varargs.
   */
  @Override
  protected boolean isValidAccess(char access)
  {
    // Any access bit outside 0x1090 makes the access invalid.
    return (access & ~0x1090) == 0;
  }
}
