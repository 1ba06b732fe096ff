package oracle.javatools.parser.java.v2.internal.compiler;

/**
 * The classes the compiler reads by index through getPreloadedClass. Slots 0 to 7 exist in every
 * JDK and must all load; slots 8 on are JDK 5 classes.
 */
public interface ObjConstants
{
  public static final String[] CLASS_vmnames =
  {
    "java/lang/Class", "java/lang/Cloneable", "java/lang/Error", "java/lang/Exception",
    "java/lang/Object", "java/lang/RuntimeException", "java/lang/String", "java/lang/Throwable",
    "java/lang/Deprecated", "java/lang/Enum", "java/lang/Iterable", "java/lang/Override",
    "java/lang/SuppressWarnings", "java/lang/annotation/Annotation", "java/io/Serializable"
  };
}
