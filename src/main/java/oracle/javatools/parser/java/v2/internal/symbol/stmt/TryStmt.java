package oracle.javatools.parser.java.v2.internal.symbol.stmt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.symbol.PartSym;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.SourceLocalVariableDeclaration;

/**
 * A try (kind 48): the resources (kind 18, one variable each), the block, the catch clauses and
 * the finally block.
 */
public class TryStmt extends PartSym
{
  public boolean hasResourceVariables()
  {
    // True when at least one resource is declared.
    return getChild((byte)18) != null;
  }

  /**
   * The resource declarations, each giving its variables (kind 17).
   */
  public List<SourceLocalVariableDeclaration> getResourceVariables()
  {
    List<SourceLocalVariableDeclaration> declarations = new ArrayList<SourceLocalVariableDeclaration>();
    // Each kind 18 child is one declaration; the list is built fresh on every call.
    for (Iterator iterator = getChildren((byte)18).iterator(); iterator.hasNext(); )
    {
      TreeSym declaration = (TreeSym)iterator.next();
      // The lambda reads the declaration's children when it is called, not when the list is built.
      declarations.add(() -> declaration.getChildren((byte)17));
    }
    return declarations;
  }

  @Override
  protected JavaElement compileImpl(CompilerDriver compiler)
  {
    // super.compileImpl runs first, then compiler.compile handles this statement and its result is
    // returned.
    super.compileImpl(compiler);
    return compiler.compile(this);
  }
}
