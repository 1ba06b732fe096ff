package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.concurrent.CancellationException;

import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.RootSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.doc.DocReferenceSym;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaType;

/**
 * The compiler of one file: FileSym.createCompiler makes a new one for each compile of the file,
 * and resolving an element of the file uses the file's latest one.
 */
public class CompilerDriver extends CompilerLayer6
{
  public CompilerDriver(FileSym file)
  {
    setProvider(file.getProvider());
    jdkVersion = file.getJdkVersion();
    compilerContext = newContext(file);
  }

  /**
   * Compiles the whole file: the imports, then every class, then the checks that need every use
   * of the imports seen. A cancelled compile stops with error 41 on the file.
   */
  public final JavaElement compile(FileSym file)
  {
    initializeBeforeCompile();
    try
    {
      // When the preloaded classes are not available nothing is resolved or compiled, and the file
      // is returned without errors from this pass.
      if (preloadClasses())
      {
        RootSym root = file.getRoot();
        resolve(root);
        root.compile(this);
        compile(root);
      }
    }
    catch (CancellationException e)
    {
      error(file, ERROR_CANCELLED);
    }
    finally
    {
      // Runs after a cancelled compile too, so a later compile with a new driver starts from a
      // cleaned state.
      cleanupAfterCompile();
    }
    return file;
  }

  /**
   * A name in a doc reference is resolved in the scope of the member the comment documents.
   */
  public JavaType resolveType(DocReferenceSym reference, String name)
  {
    Sym scope = reference.getOwningMemberSym();
    // A reference outside any member, such as one on a class comment, is resolved in its own
    // scope.
    return resolveType((scope != null) ? scope : reference, name);
  }
}
