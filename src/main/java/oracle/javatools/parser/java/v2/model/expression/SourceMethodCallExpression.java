/*
 * A method call expression that gives the method it resolved to.
 */
package oracle.javatools.parser.java.v2.model.expression;

import oracle.javatools.parser.java.v2.model.JavaMethod;

public interface SourceMethodCallExpression extends SourceExpression
{
  JavaMethod getResolvedMethod();
}
