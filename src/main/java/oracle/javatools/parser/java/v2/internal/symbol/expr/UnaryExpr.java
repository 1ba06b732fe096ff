package oracle.javatools.parser.java.v2.internal.symbol.expr;

public abstract class UnaryExpr extends Expr
{

}
