/*
 * A statement made of one expression, which getExpression returns.
 */
package oracle.javatools.parser.java.v2.model.statement;

import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

public interface SourceExpressionStatement extends SourceElement
{
  SourceExpression getExpression();
}
