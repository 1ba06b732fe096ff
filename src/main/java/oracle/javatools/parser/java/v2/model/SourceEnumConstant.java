/*
 * An enum constant as a member variable, with its argument list and anonymous class.
 */
package oracle.javatools.parser.java.v2.model;

import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;

public interface SourceEnumConstant extends SourceMemberVariable
{
  SourceListExpression getArguments();

  SourceClass getAnonymousClass();
}
