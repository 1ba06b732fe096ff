package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.internal.symbol.BlockSym;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocReferenceSym;
import oracle.javatools.parser.java.v2.model.JavaType;

public class CompilerDriver extends CompilerLayer5
{
  public void startBlockFlowAnalysis(BlockSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public void endBlockFlowAnalysis(BlockSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public JavaType resolveType(DocReferenceSym p0, String p1)
  {
    throw new UnsupportedOperationException();
  }

  public void startStaticInitializersFlowAnalysis(ClassSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public void endStaticInitializersFlowAnalysis(ClassSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public void startConstructorsFlowAnalysis(ClassSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public void endConstructorsFlowAnalysis(ClassSym p0)
  {
    throw new UnsupportedOperationException();
  }
}
