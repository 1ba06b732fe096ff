package oracle.javatools.parser.java.v2.internal.compiler;

import oracle.javatools.parser.java.v2.internal.symbol.doc.DocReferenceSym;
import oracle.javatools.parser.java.v2.model.JavaType;

public class CompilerDriver extends CompilerLayer6
{
  public JavaType resolveType(DocReferenceSym p0, String p1)
  {
    throw new UnsupportedOperationException();
  }

}
