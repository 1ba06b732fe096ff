package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.expression.SourceLambdaExpression;

public abstract class LambdaParameterSym extends TreeSym
{
  public boolean isInferredFormalParameter()
  {
    throw new UnsupportedOperationException();
  }

  public SourceLambdaExpression getOwningLambdaExpression()
  {
    throw new UnsupportedOperationException();
  }
}
