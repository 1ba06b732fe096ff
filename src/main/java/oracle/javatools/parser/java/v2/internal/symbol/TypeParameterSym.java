package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.List;
import oracle.javatools.parser.java.v2.internal.compiler.TypeVariableObj;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;

public abstract class TypeParameterSym extends TreeSym implements JavaTypeVariable
{
  public TypeVariableObj getTypeVariableObj()
  {
    throw new UnsupportedOperationException();
  }

  public void setProcessed()
  {
    throw new UnsupportedOperationException();
  }

  public TypeSym getFirstBoundSym()
  {
    throw new UnsupportedOperationException();
  }

  public List getSourceBounds()
  {
    throw new UnsupportedOperationException();
  }
}
