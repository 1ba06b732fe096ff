/*
 * An Expr subclass that declares no members and inherits all its behaviour.
 */
package oracle.javatools.parser.java.v2.internal.symbol.expr;

public class ArrayAccessExpr extends Expr
{

}
