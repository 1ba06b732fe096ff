package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.SourceFormalParameter;

public class FormalParameterSym extends VariableSym implements SourceFormalParameter
{
  /**
   * A variable arity parameter, as args in "String... args", has an array type.
   */
  @Override
  public TypeSym getTypeSym()
  {
    // Only a varargs parameter gets an extra dimension; others pass 0.
    return TypeSym.addDims(super.getTypeSym(), this, isVarargs() ? 1 : 0);
  }
}
