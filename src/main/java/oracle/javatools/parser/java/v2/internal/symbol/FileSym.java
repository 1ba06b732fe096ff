package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.Collection;
import java.util.List;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.NodeBinding;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceToken;
import oracle.javatools.parser.java.v2.scanner.TokenArray;
import oracle.javatools.parser.java.v2.write.SourcePreferences;

public abstract class FileSym extends TreeSym implements SourceFile
{
  public TokenArray getTokenArray()
  {
    throw new UnsupportedOperationException();
  }

  public TextBuffer getTextBuffer()
  {
    throw new UnsupportedOperationException();
  }

  public NodeBinding getCompilerBinding(Sym p0, int p1)
  {
    throw new UnsupportedOperationException();
  }

  public NodeBinding getCacheBinding(Sym p0, int p1)
  {
    throw new UnsupportedOperationException();
  }

  public void setCompilerBinding(Sym p0, NodeBinding p1)
  {
    throw new UnsupportedOperationException();
  }

  public void setCacheBinding(Sym p0, NodeBinding p1)
  {
    throw new UnsupportedOperationException();
  }

  public void clearCompilerBinding(Sym p0, int p1)
  {
    throw new UnsupportedOperationException();
  }

  public void clearCacheBinding(Sym p0, int p1)
  {
    throw new UnsupportedOperationException();
  }

  public boolean isLightSourceFile;

  public JavaProvider getProvider()
  {
    throw new UnsupportedOperationException();
  }

  public JavaClass getPrimaryClass()
  {
    throw new UnsupportedOperationException();
  }

  public Sym getRoot()
  {
    throw new UnsupportedOperationException();
  }

  public CompilerDriver getCompiler()
  {
    throw new UnsupportedOperationException();
  }

  public boolean hasBeenCanceled(CompilerDriver p0)
  {
    throw new UnsupportedOperationException();
  }

  public CompilerDriver createCompiler()
  {
    throw new UnsupportedOperationException();
  }

  public List getParseErrors()
  {
    throw new UnsupportedOperationException();
  }

  public SymTransaction getTransactionSym()
  {
    throw new UnsupportedOperationException();
  }

  public boolean flag_noAutoSavepoint()
  {
    throw new UnsupportedOperationException();
  }

  public void reformatSubtree(Sym p0, int p1)
  {
    throw new UnsupportedOperationException();
  }

  public SymFactory factory;

  public SourcePreferences getPreferences()
  {
    throw new UnsupportedOperationException();
  }

  public LineMap getLineMap()
  {
    throw new UnsupportedOperationException();
  }

  public SymFactory getSymFactory()
  {
    throw new UnsupportedOperationException();
  }

  public Collection getSourceImports()
  {
    throw new UnsupportedOperationException();
  }

  public String getPackageName()
  {
    throw new UnsupportedOperationException();
  }

  public List getCompileErrors()
  {
    throw new UnsupportedOperationException();
  }

  public SourceToken getFirstToken(int p0, int p1, short p2)
  {
    throw new UnsupportedOperationException();
  }

  public List<SourceToken> getTokens(int p0, int p1)
  {
    throw new UnsupportedOperationException();
  }
}
