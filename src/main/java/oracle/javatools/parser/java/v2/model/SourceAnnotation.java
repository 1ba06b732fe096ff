/*
 * An annotation as written in source: its name and argument expressions, read by index below
 * getArgumentCount.
 */
package oracle.javatools.parser.java.v2.model;

import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

public interface SourceAnnotation extends SourceElement, JavaAnnotation
{
  String getName();

  int getArgumentCount();

  SourceExpression getArgumentAt(int index);
}
