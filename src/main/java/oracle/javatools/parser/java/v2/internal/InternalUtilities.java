package oracle.javatools.parser.java.v2.internal;

import java.text.MessageFormat;
import java.util.Map;
import oracle.javatools.parser.java.v2.JavaErrors;
import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.model.JavaMethod;

public class InternalUtilities
{
  public static Map getAnnotationArguments(AnnotateSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public static Map<String,Object> getUnresolvedAnnotationArguments(AnnotateSym p0)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean hasOverrideCompatibleVisibility(MethodSym p0, JavaMethod p1)
  {
    throw new UnsupportedOperationException();
  }

  public static boolean methodThrowsMoreCheckedExceptions(MethodSym p0, JavaMethod p1)
  {
    throw new UnsupportedOperationException();
  }

  public static String error2key(int errorCode)
  {
    return JavaErrors.ERROR_keys[errorCode - JavaErrors.ERROR_base];
  }

  /**
   * The English text of an error, with the arguments put in its {0}, {1} places. The texts are not
   * written in MessageFormat's quoting style, so their apostrophes are kept as they are.
   */
  public static String error2message(int errorCode, Object... data)
  {
    String words = JavaErrors.ERROR_words[errorCode - JavaErrors.ERROR_base];
    return MessageFormat.format(words.replace("'", "''"), data);
  }

  public static int error2severity(int errorCode)
  {
    for (short warning : JavaErrors.ERROR_warnings)
    {
      if (warning == errorCode)
      {
        return JavaErrors.SEVERITY_WARNING;
      }
    }
    if (errorCode == JavaErrors.NOTE_GENERIC_COMPILER_NOTE)
    {
      return JavaErrors.SEVERITY_NOTE;
    }
    return JavaErrors.SEVERITY_ERROR;
  }

  public static int error2category(int errorCode)
  {
    if (JavaErrors.ERROR_SCAN_base <= errorCode && errorCode < JavaErrors.ERROR_SCAN_max)
    {
      return JavaErrors.ERROR_CATEGORY_SCAN;
    }
    if (JavaErrors.ERROR_PARSE_base <= errorCode && errorCode < JavaErrors.ERROR_PARSE_max)
    {
      return JavaErrors.ERROR_CATEGORY_PARSE;
    }
    if (JavaErrors.ERROR_COMPILE_base <= errorCode && errorCode < JavaErrors.ERROR_COMPILE_max)
    {
      return JavaErrors.ERROR_CATEGORY_COMPILE;
    }
    return JavaErrors.ERROR_CATEGORY_unclassified;
  }
}
