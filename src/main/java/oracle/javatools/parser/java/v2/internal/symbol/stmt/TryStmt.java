package oracle.javatools.parser.java.v2.internal.symbol.stmt;

import java.util.List;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.SourceLocalVariableDeclaration;

public class TryStmt extends TreeSym
{
  public boolean hasResourceVariables()
  {
    throw new UnsupportedOperationException();
  }

  public List<SourceLocalVariableDeclaration> getResourceVariables()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  protected JavaElement compileImpl(CompilerDriver compiler)
  {
    super.compileImpl(compiler);
    return compiler.compile(this);
  }
}
