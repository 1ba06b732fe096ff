package oracle.javatools.parser.java.v2.internal;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import oracle.javatools.parser.java.v2.JavaErrors;
import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;

public class InternalUtilities
{
  /**
   * The written arguments of an annotation by element name ("value" for an unnamed one), each
   * with its constant value: a boxed primitive or String, an enum constant, a type for a class
   * literal, an annotation, or an array of these; null for a value that is not constant.
   */
  public static Map getAnnotationArguments(AnnotateSym annotation)
  {
    // The map built below is changed in place. Values are replaced, while keys and order stay, and
    // setValue during iteration is allowed.
    Map<String, Object> arguments = getUnresolvedAnnotationArguments(annotation);
    for (Map.Entry<String, Object> argument : arguments.entrySet())
    {
      // Each value is still an Expr here; any other value would fail the cast.
      argument.setValue(((Expr)argument.getValue()).getConstantValue());
    }
    return arguments;
  }

  /**
   * The written arguments of an annotation by element name, each with its value expression.
   */
  public static Map<String,Object> getUnresolvedAnnotationArguments(AnnotateSym annotation)
  {
    // Keeps the written order. A repeated name keeps its first position but its last value.
    Map<String, Object> arguments = new LinkedHashMap<String, Object>();
    for (int i = 0; i < annotation.getArgumentCount(); i++)
    {
      Expr argument = (Expr)annotation.getArgumentAt(i);
      Expr name = argument.getLhsOperandSym();
      // Opcode 6 with both a name and a value is "name = value". Anything else is the single
      // unnamed argument, stored under "value", where a later one replaces an earlier one.
      if (argument.exprOptcode == 6 && name != null && argument.getNthOperandSym(1) != null)
      {
        arguments.put(name.getName(), argument.getNthOperandSym(1));
      }
      else
      {
        arguments.put("value", argument);
      }
    }
    return arguments;
  }

  /**
   * The overridden method is inherited by the overriding method's class (it is not private, and a
   * package-private one is in the same package), and the overriding method's access is not
   * weaker (JLS 8.4.8.3).
   */
  public static boolean hasOverrideCompatibleVisibility(MethodSym method, JavaMethod superMethod)
  {
    int superModifiers = superMethod.getModifiers();
    // Flag 2 is private; a private method is not inherited, so it is never overridden.
    if ((superModifiers & 2) != 0)
    {
      return false;
    }
    if (superMethod.isPackagePrivate()
        && !method.symFile.getPackageName().equals(getPackageName(superMethod.getOwningClass())))
    {
      return false;
    }
    // Public (3) over protected (2) passes; package-private (1) over protected (2) fails.
    return accessRank(method.getModifiers()) >= accessRank(superModifiers);
  }

  /**
   * Public 3, protected 2, package-private 1, private 0.
   */
  public static int accessRank(int modifiers)
  {
    // Public is tested first, then protected, then private; no flag means package-private.
    return ((modifiers & 1) != 0) ? 3 : ((modifiers & 4) != 0) ? 2 : ((modifiers & 2) != 0) ? 0 : 1;
  }

  private static String getPackageName(JavaType type)
  {
    if (type == null)
    {
      return "";
    }
    // Goes to the top-level class, because a nested class's qualified name also carries its outer
    // class names.
    type = type.getTypeErasure();
    while (type.getOwningClass() != null)
    {
      type = type.getOwningClass();
    }
    String name = type.getQualifiedName();
    // "java.util.Map" with name "Map" gives 13 - 3 = 10, hence "java.util". A class in the default
    // package gives "".
    int simpleStart = name.length() - type.getName().length();
    return (simpleStart > 0) ? name.substring(0, simpleStart - 1) : "";
  }

  /**
   * The method declares a checked exception that no exception of the overridden method's throws
   * clause is a supertype of (JLS 8.4.8.3).
   */
  public static boolean methodThrowsMoreCheckedExceptions(MethodSym method, JavaMethod superMethod)
  {
    for (Iterator<JavaType> thrown = method.getExceptionTypes().iterator(); thrown.hasNext(); )
    {
      JavaType exception = thrown.next();
      // Unchecked exceptions never count as extra.
      if (isUncheckedException(exception))
      {
        continue;
      }
      boolean declared = false;
      // Stops at the first supertype found. With an empty throws clause, every checked exception
      // counts as extra.
      for (Iterator<JavaType> allowed = superMethod.getExceptionTypes().iterator(); allowed.hasNext() && !declared; )
      {
        declared = exception.isSubtypeOf(allowed.next());
      }
      if (!declared)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * A RuntimeException or an Error, or a subclass of either.
   */
  private static boolean isUncheckedException(JavaType exception)
  {
    for (Iterator<JavaType> types = exception.getHierarchy().iterator(); types.hasNext(); )
    {
      String name = types.next().getQualifiedName();
      if ("java.lang.RuntimeException".equals(name) || "java.lang.Error".equals(name))
      {
        return true;
      }
    }
    return false;
  }

  public static String error2key(int errorCode)
  {
    // The code must lie from ERROR_base to the end of the key table, or the index is out of
    // bounds.
    return JavaErrors.ERROR_keys[errorCode - JavaErrors.ERROR_base];
  }

  /**
   * The English text of an error, with the arguments put in its {0}, {1} places. The texts are not
   * written in MessageFormat's quoting style, so their apostrophes are kept as they are.
   */
  public static String error2message(int errorCode, Object... data)
  {
    String words = JavaErrors.ERROR_words[errorCode - JavaErrors.ERROR_base];
    // Unescaped, "can't use {0}" would open a quoted section and leave {0} unfilled.
    return MessageFormat.format(words.replace("'", "''"), data);
  }

  public static int error2severity(int errorCode)
  {
    // The warning list is checked before the note code, so a code on it is a warning.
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
    // Each range includes its base and excludes its max.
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
