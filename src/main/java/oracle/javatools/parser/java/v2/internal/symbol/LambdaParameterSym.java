package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceLambdaParameter;
import oracle.javatools.parser.java.v2.model.expression.SourceLambdaExpression;

public class LambdaParameterSym extends VariableSym implements SourceLambdaParameter
{
  public boolean isInferredFormalParameter()
  {
    // No type child means an inferred type, as x in x -> x + 1.
    return getTypeSym() == null;
  }

  public SourceLambdaExpression getOwningLambdaExpression()
  {
    for (Sym sym = getParentSym(); sym != null; sym = sym.getParentSym())
    {
      // The nearest enclosing kind 67 sym; null if there is none above the parameter.
      if (sym.symKind == 67)
      {
        return (SourceLambdaExpression)sym;
      }
    }
    return null;
  }

  /**
   * The declared type, or for an inferred parameter the target method's parameter type.
   */
  @Override
  public JavaType getResolvedType()
  {
    return getCompiledType();
  }

  /**
   * An inferred type is kept once known; asked while the lambda is still looking for its target,
   * the parameter has none yet and is asked again later.
   */
  @Override
  protected JavaElement resolveImpl(CompilerDriver compiler)
  {
    if (getInternalBinding(5) == null)
    {
      JavaType type = compiler.resolve(this);
      // A null result is not stored, so the next resolve asks the compiler again.
      if (type != null)
      {
        setCompiledType(type);
      }
    }
    // Returns the parameter itself whether or not a type was found.
    return this;
  }

  @Override
  protected JavaElement compileImpl(CompilerDriver compiler)
  {
    return compileVariable(compiler);
  }
}
