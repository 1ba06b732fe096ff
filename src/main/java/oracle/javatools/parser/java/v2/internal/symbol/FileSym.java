package oracle.javatools.parser.java.v2.internal.symbol;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;

import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.JavaParser;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.parser.ParserLayer6;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.NodeBinding;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceToken;
import oracle.javatools.parser.java.v2.scanner.TokenArray;
import oracle.javatools.parser.java.v2.write.SourcePreferences;

/**
 * A parsed file (kind 11). Its only child is the invisible root (kind 79) that holds the package,
 * imports and classes, so those report the file as their parent; the file's children are the
 * root's. Compiler bindings (types 4 to 20) and caches (21 to 23) are kept here per sym, so all of
 * them can be dropped at once.
 */
public class FileSym extends TreeSym implements SourceFile
{
  public TextBuffer fileBuffer;
  public JavaProvider fileProvider;
  public TokenArray fileTokens;
  public RootSym fileRoot;
  public final List fileErrors = new ArrayList();
  public final List fileCompileErrors = new ArrayList();
  public SymTransaction fileTransaction;
  public CompilerDriver fileCompiler;
  public SourcePreferences filePreferences = new SourcePreferences();
  public boolean isLightSourceFile;
  public SymFactory factory;

  /**
   * Keyed by identity, so syms that compare equal still keep separate bindings; each value is 24
   * slots indexed by binding type.
   */
  private final IdentityHashMap<Sym, NodeBinding[]> compilerBindings =
    new IdentityHashMap<Sym, NodeBinding[]>();
  private final IdentityHashMap<Sym, NodeBinding[]> cacheBindings =
    new IdentityHashMap<Sym, NodeBinding[]>();

  public FileSym(TextBuffer textBuffer, JavaProvider provider)
  {
    symKind = 11;
    symFile = this;
    fileBuffer = textBuffer;
    fileProvider = provider;
    factory = new SymFactory(this);
  }

  public TokenArray getTokenArray()
  {
    return fileTokens;
  }

  public TextBuffer getTextBuffer()
  {
    return fileBuffer;
  }

  public LineMap getLineMap()
  {
    return (fileBuffer != null) ? fileBuffer.getLineMap() : null;
  }

  public RootSym getRoot()
  {
    return fileRoot;
  }

  public List getParseErrors()
  {
    return fileErrors;
  }

  public List getCompileErrors()
  {
    return fileCompileErrors;
  }

  public JavaProvider getProvider()
  {
    return fileProvider;
  }

  public JavaClass getPrimaryClass()
  {
    return null;
  }

  public JdkVersion getJdkVersion()
  {
    return JavaParser.getJdkVersion();
  }

  public SymFactory getSymFactory()
  {
    return factory;
  }

  public SourcePreferences getPreferences()
  {
    return filePreferences;
  }

  public SymTransaction getTransactionSym()
  {
    return fileTransaction;
  }

  public boolean flag_noAutoSavepoint()
  {
    return false;
  }

  /**
   * Opens a transaction on this file: until its commit, the tree may be edited and each edit
   * changes the text too.
   */
  public synchronized SymTransaction beginTransaction()
  {
    // Synchronized so two threads cannot both find no transaction and both open one; a second
    // begin throws.
    if (fileTransaction != null)
    {
      throw new IllegalStateException("A transaction is open on this file");
    }
    fileTransaction = new SymTransaction(this);
    return fileTransaction;
  }

  /**
   * Takes the offsets of the syms, the tokens and the parse errors from a parse of the current
   * text. Each sym pairs with the parsed sym of the same kind at its place; blank lines are added
   * or removed to match, and a sym with no pair is left with no offsets.
   */
  void followText()
  {
    // fileTransaction is used without a check, so a transaction must be open; the parsed file only
    // serves for matching.
    FileSym parsed = new FileSym(fileBuffer, fileProvider);
    new ParserLayer6(parsed).parse();
    // Mode 1 lasts only for the matching; the finally sets it back to 0 even if matching throws.
    fileTransaction.transactionMode = 1;
    try
    {
      fileRoot.traverseSelf(new SymTraversal()
      {
        protected boolean enter(Sym sym)
        {
          // Offsets are wiped first so a sym that finds no pair ends with -1 rather than stale
          // offsets.
          sym.symStart = -1;
          sym.symEnd = -1;
          sym.clearInternalBinding(2);
          return true;
        }
      });
      // The errors list is refilled in place because the field is final.
      fileTokens = parsed.fileTokens;
      symStart = parsed.symStart;
      symEnd = parsed.symEnd;
      fileErrors.clear();
      fileErrors.addAll(parsed.fileErrors);
      fileRoot.adjustSelf(parsed.fileRoot);
      fileRoot.traverseSelf(new SymTraversal()
      {
        protected boolean enter(Sym sym)
        {
          // Binding type 2 is cleared again after adjustSelf, so nothing stored during matching
          // remains.
          sym.clearInternalBinding(2);
          return true;
        }
      });
    }
    finally
    {
      fileTransaction.transactionMode = 0;
    }
  }

  /**
   * The compiler of the latest compile, or a new one when the file has not been compiled yet.
   */
  public CompilerDriver getCompiler()
  {
    // Created lazily; unlike createCompiler, this keeps the compile errors and the stored
    // bindings.
    if (fileCompiler == null)
    {
      fileCompiler = new CompilerDriver(this);
    }
    return fileCompiler;
  }

  public boolean hasBeenCanceled(CompilerDriver compiler)
  {
    return compiler.isCanceled();
  }

  /**
   * A new compile starts from nothing: the compile errors and every compiler result kept for the
   * syms are dropped, except the caller contexts (binding type 4) of detached syms.
   */
  public CompilerDriver createCompiler()
  {
    // Cache bindings are not touched; only compile errors and compiler bindings are dropped.
    fileCompileErrors.clear();
    clearCompilerResults(compilerBindings);
    fileCompiler = new CompilerDriver(this);
    return fileCompiler;
  }

  @Override
  protected JavaElement compileImpl(CompilerDriver compiler)
  {
    return compiler.compile(this);
  }

  /**
   * Prints the sym in the plain layout of the preferences and, if that differs, makes it the
   * sym's text in the transaction.
   */
  public void reformatSubtree(Sym sym, int mask)
  {
    SymTransaction transaction = verifyTransaction();
    StringWriter printed = new StringWriter();
    // Reset in finally, so a print that throws leaves no stale value.
    transaction.symBeingFormatted = sym;
    try
    {
      sym.print(new PrintWriter(printed));
    }
    finally
    {
      transaction.symBeingFormatted = null;
    }
    String text = printed.toString();
    // The text is set only when it changed, so an already formatted sym adds no edit.
    if (!text.equals(sym.getText()))
    {
      sym.setTextImpl(text);
    }
  }

  protected void add(Sym child, byte filter)
  {
    fileRoot.add(child, filter);
  }

  public List getChildren()
  {
    return fileRoot.getChildren();
  }

  public List getChildren(int mask)
  {
    return fileRoot.getChildren(mask);
  }

  public Collection getSyms(byte filter)
  {
    return fileRoot.getSyms(filter);
  }

  public Collection getSourceImports()
  {
    return fileRoot.getSourceImports();
  }

  public Collection getSourceClasses()
  {
    return fileRoot.getSourceClasses();
  }

  public String getPackageName()
  {
    Sym packageSym = fileRoot.getChild((byte)21);
    // No package child (kind 21) means the default package, given as "".
    return (packageSym != null) ? ((TreeSym)packageSym).getName() : "";
  }

  public NodeBinding getCompilerBinding(Sym sym, int type)
  {
    return getBinding(compilerBindings, sym, type);
  }

  public void setCompilerBinding(Sym sym, NodeBinding binding)
  {
    setBinding(compilerBindings, sym, binding);
  }

  public void clearCompilerBinding(Sym sym, int type)
  {
    clearBinding(compilerBindings, sym, type);
  }

  public NodeBinding getCacheBinding(Sym sym, int type)
  {
    return getBinding(cacheBindings, sym, type);
  }

  public void setCacheBinding(Sym sym, NodeBinding binding)
  {
    setBinding(cacheBindings, sym, binding);
  }

  public void clearCacheBinding(Sym sym, int type)
  {
    clearBinding(cacheBindings, sym, type);
  }

  /**
   * Static synchronized, so one class-wide lock guards the binding maps of every file.
   */
  private static synchronized void clearCompilerResults(IdentityHashMap<Sym, NodeBinding[]> store)
  {
    for (NodeBinding[] bindings : store.values())
    {
      // Slots 0 to 4 survive, type 4 included; map entries are emptied but never removed.
      for (int type = 5; type < bindings.length; type++)
      {
        bindings[type] = null;
      }
    }
  }

  private static synchronized NodeBinding getBinding(IdentityHashMap<Sym, NodeBinding[]> store,
                                                     Sym sym, int type)
  {
    NodeBinding[] bindings = store.get(sym);
    return (bindings != null) ? bindings[type] : null;
  }

  private static synchronized void setBinding(IdentityHashMap<Sym, NodeBinding[]> store, Sym sym,
                                              NodeBinding binding)
  {
    NodeBinding[] bindings = store.get(sym);
    if (bindings == null)
    {
      // Binding types run 0 to 23; a type of 24 or more throws ArrayIndexOutOfBoundsException.
      bindings = new NodeBinding[24];
      store.put(sym, bindings);
    }
    // A later binding of the same type replaces the earlier one.
    bindings[binding.getBindingType()] = binding;
  }

  private static synchronized void clearBinding(IdentityHashMap<Sym, NodeBinding[]> store, Sym sym,
                                                int type)
  {
    NodeBinding[] bindings = store.get(sym);
    if (bindings != null)
    {
      bindings[type] = null;
    }
  }

  /**
   * The tokens from index start to index end, both included.
   */
  public List<SourceToken> getTokens(int start, int end)
  {
    List<SourceToken> tokens = new ArrayList<SourceToken>();
    // Both ends inclusive: start 3, end 5 gives three tokens; end below start gives an empty list.
    for (int i = start; i <= end; i++)
    {
      tokens.add(new FileToken(fileTokens, i));
    }
    return tokens;
  }

  /**
   * The first token with this value in start to end inclusive, or null.
   */
  public SourceToken getFirstToken(int start, int end, short tokenValue)
  {
    for (int i = start; i <= end; i++)
    {
      if (fileTokens.tokenValues[i] == tokenValue)
      {
        return new FileToken(fileTokens, i);
      }
    }
    return null;
  }

  private static final class FileToken implements SourceToken
  {
    private final int tokenValue;
    private final int startOffset;
    private final int endOffset;

    FileToken(TokenArray tokens, int index)
    {
      // Values are copied now, so the token does not follow later changes to the array.
      tokenValue = tokens.tokenValues[index];
      startOffset = tokens.tokenStarts[index];
      endOffset = tokens.tokenEnds[index];
    }

    public int getTokenValue()
    {
      return tokenValue;
    }

    public int getStartOffset()
    {
      return startOffset;
    }

    public int getEndOffset()
    {
      return endOffset;
    }
  }
}
