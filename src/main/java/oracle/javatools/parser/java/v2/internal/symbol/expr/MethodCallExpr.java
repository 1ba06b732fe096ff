/*
 * Gives a call's resolved target as a JavaMethod; when resolution yields anything else, or
 * nothing, the getter returns null instead of failing a cast.
 */
package oracle.javatools.parser.java.v2.internal.symbol.expr;

import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.expression.SourceMethodCallExpression;

public class MethodCallExpr extends InvokeExpr implements SourceMethodCallExpression
{
  public JavaMethod getResolvedMethod()
  {
    JavaHasType method = getResolvedObject();
    return (method instanceof JavaMethod) ? (JavaMethod)method : null;
  }
}
