/*
 * An expression in source that also has a type: a numeric expression code and its operands, read
 * by index below getOperandCount.
 */
package oracle.javatools.parser.java.v2.model.expression;

import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.SourceElement;

public interface SourceExpression extends SourceElement, JavaHasType
{
  int getExpressionCode();

  int getOperandCount();

  SourceExpression getOperandAt(int index);
}
