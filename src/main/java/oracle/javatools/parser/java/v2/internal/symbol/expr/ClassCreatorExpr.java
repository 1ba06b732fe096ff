/*
 * An InvokeExpr that also exposes its kind 3 child, cast to ClassSym.
 */
package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;

public class ClassCreatorExpr extends InvokeExpr
{
  public ClassSym getClassSym()
  {
    return (ClassSym)getChild((byte)3);
  }
}
