/*
 * A catch clause parameter whose type references, one per multi-catch alternative, are its kind-27
 * children in source order. Resolving asks the compiler driver for the parameter's type and stores
 * it as the compiled type. getResolvedType then reads that compiled type back. Compiling goes
 * through the shared variable path.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.List;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;

public class CatchParameterSym extends VariableSym
{
  /**
   * The alternatives of a multi-catch, in source order.
   */
  public List<SourceTypeReference> getSourceTypes()
  {
    return getChildren((byte)27);
  }

  /**
   * The least upper bound of the alternatives.
   */
  @Override
  public JavaType getResolvedType()
  {
    return getCompiledType();
  }

  @Override
  protected JavaElement resolveImpl(CompilerDriver compiler)
  {
    // The resolve is skipped when internal binding 5 is already present; otherwise the compiler's
    // result for this parameter becomes the compiled type.
    if (getInternalBinding(5) == null)
    {
      setCompiledType(compiler.resolve(this));
    }
    return this;
  }

  @Override
  protected JavaElement compileImpl(CompilerDriver compiler)
  {
    return compileVariable(compiler);
  }
}
