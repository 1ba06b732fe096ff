package oracle.javatools.parser.java.v2.internal.symbol.expr;

/**
 * A field access or qualified name: the operand left of the dot, then the name.
 */
public class DotExpr extends Expr
{
  /**
   * The dotted text of a qualified name, as "java.util.List".
   */
  public String getQualifiedName()
  {
    Expr lhs = getLhsOperandSym();
    // For a.b.c the inner dot gives "a.b" and this one appends ".c"; an operand with no name drops
    // the qualifier.
    String qualifier = (lhs == null) ? null : (lhs.symKind == 53) ? ((DotExpr)lhs).getQualifiedName() : lhs.getName();
    return (qualifier != null) ? qualifier + '.' + getName() : getName();
  }

  /**
   * The expression is made of names only, as a package or type name can be.
   */
  public boolean isQualifiedName()
  {
    Expr lhs = getLhsOperandSym();
    return lhs != null && getNameSym() != null
      && (lhs.symKind == 61 || (lhs.symKind == 53 && ((DotExpr)lhs).isQualifiedName()));
  }


  @Override
  public Object getConstantValue()
  {
    // Only a resolved constant field, enum constant or final local gives a value; anything else
    // gives null.
    return getConstantOf(getResolvedObject());
  }
}
