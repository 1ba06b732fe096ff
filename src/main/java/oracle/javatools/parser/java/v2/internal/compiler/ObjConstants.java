package oracle.javatools.parser.java.v2.internal.compiler;

/**
 * The JDK classes the compiler reads by index through getPreloadedClass, in the order of their
 * VM names; preloadClasses requires all of them.
 */
public interface ObjConstants
{
  /**
   * Callers pick a class by its index here, so adding or reordering entries shifts every index
   * that follows.
   */
  public static final String[] CLASS_vmnames =
  {
    "java/lang/Class", "java/lang/Cloneable", "java/lang/Error", "java/lang/Exception",
    "java/lang/Object", "java/lang/RuntimeException", "java/lang/String", "java/lang/Throwable"
  };
}
