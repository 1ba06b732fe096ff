package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.SourceLambdaParameter;
import oracle.javatools.parser.java.v2.model.expression.SourceLambdaExpression;

public class LambdaParameterSym extends VariableSym implements SourceLambdaParameter
{
  public boolean isInferredFormalParameter()
  {
    return getTypeSym() == null;
  }

  public SourceLambdaExpression getOwningLambdaExpression()
  {
    for (Sym sym = getParentSym(); sym != null; sym = sym.getParentSym())
    {
      if (sym.symKind == 67)
      {
        return (SourceLambdaExpression)sym;
      }
    }
    return null;
  }
}
