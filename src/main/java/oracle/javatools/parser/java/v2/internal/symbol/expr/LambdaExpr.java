package oracle.javatools.parser.java.v2.internal.symbol.expr;

import java.util.List;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceLambdaParameter;
import oracle.javatools.parser.java.v2.model.expression.SourceLambdaExpression;

public class LambdaExpr extends Expr implements SourceLambdaExpression
{
  public Sym getFormalsSym()
  {
    return getChild((byte)12);
  }

  public boolean hasFormalParameters()
  {
    return !getFormalParameters().isEmpty();
  }

  public List<SourceLambdaParameter> getFormalParameters()
  {
    TreeSym formals = (TreeSym)getFormalsSym();
    return (formals != null) ? formals.getChildren((byte)31) : kEmptyList;
  }

  public JavaType[] getFormalParameterTypes()
  {
    throw new UnsupportedOperationException();
  }

  public JavaMethod getTargetMethod()
  {
    throw new UnsupportedOperationException();
  }
}
