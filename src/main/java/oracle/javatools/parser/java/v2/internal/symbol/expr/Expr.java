package oracle.javatools.parser.java.v2.internal.symbol.expr;

import java.util.List;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.LocalVariableSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

public abstract class Expr extends TreeSym implements SourceExpression
{
  /**
   * A name or qualified name on the left of a dot, which may name a package.
   */
  public boolean flag_maybePackage()
  {
    Sym parent = getParentSym();
    // Only the operand left of a kind 53 parent counts, and only if it is a kind 61 name or a
    // DotExpr made of names.
    return parent != null && parent.symKind == 53 && ((Expr)parent).getLhsOperandSym() == this
      && (symKind == 61 || (symKind == 53 && ((DotExpr)this).isQualifiedName()));
  }

  /**
   * Type arguments written on a call or creator, as in "a.&lt;T&gt;m()".
   */
  public boolean isGeneric()
  {
    return getChild((byte)25) != null;
  }

  public List getTypeArguments()
  {
    return getChildren((byte)25);
  }

  /**
   * Copied by cloneSelf, so a clone reports the same operator.
   */
  public int exprOptcode;

  public SourceExpression getSecondOperand()
  {
    return getNthOperandSym(1);
  }

  public int getOperatorCode()
  {
    return exprOptcode;
  }

  /**
   * The expression is assigned to: the left side of an assignment or the operand of ++ or --,
   * through parentheses.
   */
  public boolean flag_lvalue()
  {
    Sym parent = getParentSym();
    // A parent that is not an expression never makes this an lvalue.
    if (!(parent instanceof Expr))
    {
      return false;
    }
    Expr owner = (Expr)parent;
    switch (owner.symKind)
    {
      case 52:
        return owner.getLhsOperandSym() == this;
      case 64:
        // Only operator codes 45 to 48 of a kind 64 parent count; any other code leaves the
        // operand read-only.
        return 45 <= owner.exprOptcode && owner.exprOptcode <= 48;
      case 65:
        // Kind 65 passes the question to its own parent, so any depth of nesting is seen through.
        return owner.flag_lvalue();
      default:
        return false;
    }
  }

  public Expr getNthOperandSym(int index)
  {
    // Operands are the children matching filter 89, in order; index 0 is the left one.
    return (Expr)getNthChild((byte)89, index);
  }

  public JavaHasType getResolvedObject()
  {
    // The cast expects resolve() to give a JavaHasType or null.
    return (JavaHasType)resolve();
  }

  /**
   * Resolved once per compile, through the compiler's processExpression, which keeps the result.
   */
  @Override
  protected JavaElement resolveImpl(CompilerDriver compiler)
  {
    return compiler.processExpression(this);
  }

  public Expr getLhsOperandSym()
  {
    return getNthOperandSym(0);
  }

  /**
   * The value of a constant expression (JLS 15.28) as a boxed Integer, Long, Float, Double,
   * Boolean, Character, Byte, Short or String; for an annotation value or case label also an enum
   * constant, a class literal's type, a nested annotation or an array of values. Null if the
   * expression is not constant.
   */
  public Object getConstantValue()
  {
    return null;
  }

  /**
   * The constant value of a named variable: a constant field, an enum constant, or a final local
   * variable with a constant initializer.
   */
  static Object getConstantOf(JavaHasType variable)
  {
    if (variable instanceof JavaField)
    {
      JavaField field = (JavaField)variable;
      Object value = field.getConstantValue();
      JavaType type = field.getResolvedType();
      // A field with no constant value is taken as an enum constant only if it has modifier bit 8
      // and its type's erasure is its own class. The field itself is then the value.
      if (value == null && type != null && type.isEnum() && (field.getModifiers() & 8) != 0
          && type.getTypeErasure().equals(field.getOwningClass()))
      {
        return field;
      }
      return value;
    }
    // Null, and any resolved object that is not a variable, gives no constant.
    return (variable instanceof LocalVariableSym) ? ((LocalVariableSym)variable).getConstantValue()
      : null;
  }

  /**
   * A constant converted to a declared type: a primitive type or String; null for any other type.
   */
  public static Object castConstant(Object value, TypeSym typeSym)
  {
    // A cast to any array type has no constant form, so it yields null.
    if (value == null || typeSym == null || typeSym.getArrayDimension() != 0)
    {
      return null;
    }
    // Type tokens from 96 up go through Constants.cast. Below that only String, by simple or full
    // name, keeps a value.
    if (typeSym.typeToken >= 96)
    {
      return Constants.cast(value, typeSym.typeToken);
    }
    String name = typeSym.getName();
    // A String value passes unchanged. Any other value cast to String, or any value cast to
    // another reference type, gives null.
    return (value instanceof String && ("String".equals(name) || "java.lang.String".equals(name))) ? value : null;
  }

  public SourceExpression getFirstOperand()
  {
    return getNthOperandSym(0);
  }

  public SourceExpression getLhsOperand()
  {
    return getNthOperandSym(0);
  }

  public int getExpressionCode()
  {
    return exprOptcode;
  }

  public int getOperandCount()
  {
    return count((byte)89);
  }

  public SourceExpression getOperandAt(int index)
  {
    return getNthOperandSym(index);
  }

  public JavaType getResolvedType()
  {
    JavaHasType resolved = getResolvedObject();
    // Null when the expression did not resolve.
    return (resolved != null) ? resolved.getResolvedType() : null;
  }

  @Override
  public Sym cloneSelf(FileSym targetFile)
  {
    Expr sym = (Expr)super.cloneSelf(targetFile);
    // exprOptcode belongs to this class, so it is set here after the superclass clone.
    sym.exprOptcode = exprOptcode;
    return sym;
  }

  /**
   * An expression holds expressions and the annotations, blocks, anonymous classes, class bodies,
   * parameters, names, type arguments, types and argument lists that the parser puts in one.
   */
  @Override
  protected boolean isValidChild(Sym sym, byte filter)
  {
    switch (sym.symKind)
    {
      case 1:
      case 2:
      case 3:
      case 4:
      case 12:
      case 13:
      case 20:
      case 25:
      case 27:
      case 31:
      case 55:
        return true;
      default:
        return srcIsExpr(sym.symKind) || super.isValidChild(sym, filter);
    }
  }
}
