/*
 * Holds the per-run state of the compiler: the thread that created it, the JDK version, a wrapped
 * class provider, a lazily filled cache of preloaded classes, a cancellation flag and the current
 * compiler context. Every class lookup goes through JavaProvider2Proxy, which turns an interrupted
 * lookup into an unchecked CancellationException. The error overloads drop trailing null arguments
 * and all end in errorImpl. errorImpl picks a Sym to attach the message to, using the given one or
 * the context's cookie, and passes it to generateErrorImpl. A thread can override the shared
 * compiler context with setCompilerContext, and getCompilerContext returns that override first.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.JavaParser;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.internal.InternalUtilities;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;

/**
 * The bottom layer of the compiler implementation.
 */
abstract class CompilerLayer1 extends CompilerUtilities implements ObjConstants
{
  @SuppressWarnings("unused")
  protected static final byte ___code_conventions = 0;
  
  /**
   * Captured when the object is built, so this is the creating thread, not whichever thread later
   * calls getThread.
   */
  protected Thread thread = Thread.currentThread();
  /**
   * Read once at construction; getPreloadedClass uses it to decide whether a missing class in slot
   * 8 or above is an error.
   */
  protected JdkVersion jdkVersion = JavaParser.getJdkVersion();
  /**
   * Stays null until setProvider runs; getPreloadedClass and getSystemClass dereference it, so
   * setProvider must be called before any class lookup.
   */
  protected JavaProvider2 provider = null;
  private oracle.javatools.parser.java.v2.internal.util.UsageHook hook = null;
  /**
   * Cache of preloaded classes, indexed like CLASS_vmnames.
   */
  protected JavaClass[] preloadedClasses = new JavaClass[15];
  /**
   * Volatile so that a cancel() issued from another thread is seen by the compiling thread polling
   * isCanceled.
   */
  protected volatile boolean cancel = false;
  private Throwable cancelTrace;
  protected boolean flag_forgiving = false;
  protected Boolean flag_nonFinalLocalVars = null;
  protected CompilerContext compilerContext;
  /**
   * Per-thread overrides of compilerContext; only read and changed inside the synchronized
   * getCompilerContext and setCompilerContext.
   */
  private Map<Thread, CompilerContext> temporaryCompilerContexts = new HashMap<Thread, CompilerContext>();
  /**
   * Set when the system property AUDIT_USES_JAVAC is present.
   */
  private final boolean skipCompilations = System.getProperty("AUDIT_USES_JAVAC")!=null;
  
  public boolean skipCompilations()
  {
    return skipCompilations;
  }
  public void initializeBeforeCompile() {}
  public void cleanupAfterCompile() {}
  public Thread getThread()
  {
    return thread;
  }
  /**
   * This base version treats a call as an internal failure through panic; it returns null only if
   * panic returns normally.
   */
  public JavaElement resolve(Sym sym)
  {
    panic(sym);
    return null;
  }
  protected void setProvider(JavaProvider provider)
  {
    // Every provider is wrapped, even one that already implements JavaProvider2, so that all
    // lookups share the interrupt-to-cancellation handling.
    this.provider = new JavaProvider2Proxy(provider);
  }
  public JavaProvider getProvider()
  {
    return provider;
  }
  /**
   * Returns the calling thread's temporary context if it has one, otherwise the shared default,
   * which may be null.
   */
  protected synchronized CompilerContext getCompilerContext()
  {
    CompilerContext temporaryContext = temporaryCompilerContexts.get(Thread.currentThread());
    if (null != temporaryContext) {
      return temporaryContext;
    } else {
      return compilerContext;
    }
  }
  protected synchronized void setCompilerContext(CompilerContext context)
  {
    // Passing null or the default context removes the thread's override rather than storing a
    // redundant entry.
    if ( (null == context) || (context == compilerContext) ) {
      temporaryCompilerContexts.remove(Thread.currentThread()); // revert to using default context.
    } else {
      temporaryCompilerContexts.put(Thread.currentThread(), context);
    }
  }
  /**
   * The cast requires the runtime object to be a CompilerDriver; any other subclass would get a
   * ClassCastException here.
   */
  final CompilerContext newContext(Sym cookie)
  {
    return new CompilerContext((CompilerDriver)this,
                                cookie);
  }
  public final boolean inUsageMode()
  {
    return (hook != null);
  }
  public final oracle.javatools.parser.java.v2.internal.util.UsageHook getUsageHook()
  {
    return hook;
  }
  public final void setUsageHook(oracle.javatools.parser.java.v2.internal.util.UsageHook hook)
  {
    this.hook = hook;
  }
  /**
   * Does nothing unless a usage hook has been installed, which is exactly when inUsageMode is
   * true.
   */
  protected final void recordDefine(Sym thing)
  {
    if (hook == null)
    {
      return;
    }
    hook.handleDeclare(thing);
  }
  protected final void recordUsage(Sym cookie,
                                             JavaElement result)
  {
    if (hook == null)
    {
      return;
    }
    hook.handleUsage(cookie,
                      result);
  }
  public boolean isJdkLoaded()
  {
    // Probes preloaded slot 4. If that class is missing, the probe also reports
    // ERROR_TYPE_NOT_FOUND as a side effect of getPreloadedClass.
    return getPreloadedClass((byte) 4) != null;
  }
  public final boolean preloadClasses()
  {
    // Walks slots 0 to 7 and stops at the first missing class. The error is reported only for that
    // class, not for any later one.
    for(byte i = 0; i< 8;i++){
      JavaClass loaded = getPreloadedClass(i);
      if(loaded == null) return false;
    }
    return true;
  }

  protected final JavaClass getPreloadedClass(byte index)
  {
    // A failed lookup leaves the slot null, so each later call asks the provider again and reports
    // the error again.
    if(preloadedClasses[index] == null)
      preloadedClasses[index] = provider.getClassByVMName(
        CLASS_vmnames[index]);
    
    if(preloadedClasses[index] != null){
      return preloadedClasses[index];
    }
    else{
      // classes from index 8 on are only required for JDK 5 and above
      if(index < 8 || jdkVersion.isJdk5OrAbove()){
        // With a null sym, errorImpl anchors the message to the current context's cookie, or drops
        // it if there is none.
        error(null, 
          ERROR_TYPE_NOT_FOUND,
          CLASS_vmnames[index]);
      }
      return null;
    }
  }

  /**
   * Looks up a system class by VM name, reporting an error when it is missing.
   */
  protected final JavaClass getSystemClass(String vmName)
  {
    // Unlike getPreloadedClass, nothing is cached, so each call goes to the provider.
    JavaClass type = provider.getClassByVMName(vmName);
    if (null != type) {
      return type;
    } else {
      error(null,ERROR_TYPE_NOT_FOUND,vmName);
      return null;
    }
  }
  public final void cancel()
  {
    cancel = true;
    // Captures the stack of whoever cancelled, so getCancelTrace can show where the cancellation
    // came from.
    cancelTrace = new Throwable("Cancel origin");
  }
  public final void clearCancel()
  {
    cancel = false;
    cancelTrace = null;
  }
  public final boolean isCanceled()
  {
    return cancel;
  }
  public final Throwable getCancelTrace()
  {
    return cancelTrace;
  }
  public final JavaElement error(Sym sym, 
                                   short errorCode)
  {
      return errorImpl(sym, errorCode, EMPTY_OBJECT_ARRAY);
  }
  public final JavaElement error(Sym sym, 
                                   short errorCode, 
                                   Object data)
  {
    // A null argument falls back to the overload with one fewer argument. For example, error(s, c,
    // x, null) becomes error(s, c, x), and error(s, c, null) becomes the data-free form. Only
    // trailing nulls are removed; error(s, c, null, y) keeps the leading null in the array.
    if (data != null)
    { 
      return errorImpl(sym, errorCode, new Object[]{data});
    } 
    else 
    {
      return error(sym, errorCode);
    }
  }
  public final JavaElement error(Sym sym, 
                                   short errorCode, 
                                   Object data1, 
                                   Object data2)
  {
    if (data2 != null) 
    { 
      return errorImpl(sym, errorCode, new Object[]{data1, data2});
    } 
    else 
    {
      return error(sym, errorCode, data1);
    }
  }
  public final JavaElement error(Sym sym, 
                                   short errorCode, 
                                   Object data1, 
                                   Object data2, 
                                   Object data3)
  {
    if (data3 != null)
    { 
      return errorImpl(sym, 
                        errorCode, 
                        new Object[]{data1, 
                                      data2, 
                                      data3});
    } 
    else 
    {
      return error(sym, errorCode, data1, data2);
    }
  }
  public final JavaElement error(Sym sym, 
                             short errorCode, 
                             Object data1, 
                             Object data2, 
                             Object data3,
                             Object data4)
  {
    if (data4 != null) 
    { 
      return errorImpl(sym, 
                        errorCode, 
                        new Object[]{data1, 
                                      data2, 
                                      data3, 
                                      data4});
    } 
    else 
    {
      return error(sym, errorCode, data1, data2, data3);
    }
  }
  public final JavaElement errorImpl(Sym sym, 
                               short errorCode, 
                               Object[] data)
  {
    CompilerContext context = getCompilerContext();
    // Suppression applies only to codes of severity SEVERITY_ERROR or higher; lower-severity
    // messages are still reported while suppressErrors is set.
    if ( context != null && context.suppressErrors ) {
      final int severity = InternalUtilities.error2severity(errorCode);
      if (severity >= SEVERITY_ERROR)
        return null;
    }    
    // Without an explicit Sym, the message is attached to the context's symCookie. If there is no
    // context or no cookie, the message is silently discarded.
    Sym cookie = sym;
    if (cookie == null)
    {
      if (context == null)
        return null;
      cookie = context.symCookie;
      if (cookie == null)
        return null;
    }
    // A Sym with no FileSym has no file to report against, so the message is dropped.
    FileSym symFile = cookie.symFile;
    if (symFile == null)
    {
      return null;
    }
    generateErrorImpl(symFile,
                      cookie,
                      errorCode,
                      data);
    // Always returns null. The JavaElement return type lets callers write "return error(...)" from
    // methods that return an element.
    return null;
  }  

  /**
   * Adapts any JavaProvider to JavaProvider2. When the wrapped provider supports it, lookups use
   * its interruptible methods; otherwise they use the plain ones.
   */
  private static class JavaProvider2Proxy implements JavaProvider2 {
    private JavaProvider javaProvider;
    private boolean isJavaProvider2;
    private JavaProvider2Proxy(JavaProvider javaProvider) {
      this.javaProvider = javaProvider;
      // The capability is checked once here rather than on every lookup.
      this.isJavaProvider2 = javaProvider instanceof JavaProvider2;
    }
    
    public JavaClass getClassInterruptibly(String fqName) {
      if (isJavaProvider2) {
        try {
          return ((JavaProvider2)javaProvider).getClassInterruptibly(fqName);
        } catch (InterruptedException ex) {
          // The interrupt flag is cleared and the interruption is reported as a
          // CancellationException, so callers of the non-interruptible provider methods see an
          // unchecked cancellation instead of an InterruptedException.
          Thread.interrupted();
          throw new CancellationException(ex.getMessage());
        }
      } else {
        // A plain provider has no interruptible variant, so this path cannot raise
        // CancellationException from an interrupt.
        return javaProvider.getClass(fqName);
      }
    }
    
    public JavaClass getClassInterruptibly(String fqPrefix, String name) {
      if (isJavaProvider2) {
        try {
          return ((JavaProvider2)javaProvider).getClassInterruptibly(fqPrefix, name);
        } catch (InterruptedException ex) {
          Thread.interrupted();
          throw new CancellationException(ex.getMessage());
        }
      } else {
        return javaProvider.getClass(fqPrefix, name);
      }
    }
    
    public JavaClass getClassByVMNameInterruptibly(String fqVmName) {
      if (isJavaProvider2) {
        try {
          return ((JavaProvider2)javaProvider).getClassByVMNameInterruptibly(fqVmName);
        } catch (InterruptedException ex) {
          Thread.interrupted();
          throw new CancellationException(ex.getMessage());
        }
      } else {
        return javaProvider.getClassByVMName(fqVmName);
      }
    }
    
    public SourceClass getSourceClassInterruptibly(String fqName) {
      if (isJavaProvider2) {
        try {
          return ((JavaProvider2)javaProvider).getSourceClassInterruptibly(fqName);
        } catch (InterruptedException ex) {
          Thread.interrupted();
          throw new CancellationException(ex.getMessage());
        }
      } else {
        return javaProvider.getSourceClass(fqName);
      }
    }
  
    /**
     * Each non-interruptible lookup delegates to its interruptible counterpart, so an interrupted
     * class lookup reaches callers as a CancellationException.
     */
    public JavaClass getClass(String fqName) {
      return getClassInterruptibly(fqName);
    }
  
    public JavaClass getClass(String fqPrefix, String name) {
      return getClassInterruptibly(fqPrefix, name);
    }
  
    public JavaClass getClassByVMName(String fqVmName) {
      return getClassByVMNameInterruptibly(fqVmName);
    }
  
    /**
     * Array types, packages and text buffers have no interruptible form and are passed straight to
     * the wrapped provider.
     */
    public JavaType getArrayType(JavaType componentType, int dimensions) {
      return javaProvider.getArrayType(componentType, dimensions);
    }
  
    public SourceClass getSourceClass(String fqName) {
      return getSourceClassInterruptibly(fqName);
    }
  
    public JavaPackage getPackage(String fqPrefix) {
      return javaProvider.getPackage(fqPrefix);
    }
  
    public TextBuffer getTextBuffer(URL url) {
      return javaProvider.getTextBuffer(url);
    }

  }
}
