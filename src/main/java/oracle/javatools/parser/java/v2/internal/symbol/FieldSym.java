package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

public abstract class FieldSym extends MemberSym implements SourceFieldVariable
{
  public SourceExpression getInitializer()
  {
    throw new UnsupportedOperationException();
  }
}
