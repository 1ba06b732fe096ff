package oracle.javatools.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A class for loading resource bundle classes. It wraps {@link ResourceBundle}
 * and is instantiated for the default Locale of the JVM. If a comma separated
 * locale inclusion system property by the name "oracle.translated.locales" is
 * defined, then only locales defined there will be returned, and the closest
 * locale parent will be returned for other locales.
 */
public class BundleLoader {
  // Default instance for this VM
  private static final BundleLoader INSTANCE =
    new BundleLoader(Locale.getDefault(), System.getProperty("oracle.translated.locales"));

  // Locale to use - closest ancestor in list.
  private final Locale LOCALE;

  public BundleLoader(Locale locale, String inclusionList) {
    LOCALE = findLocale(locale, inclusionList);
  }

  /**
   * Finds the closest parent of the given locale using the contents of the given
   * String, which itself is a comma separated list of locales.
   *
   * @param locale locale to match
   * @param inclusionList comma separated list of included locales
   * @return matching locale
   */
  private Locale findLocale(Locale locale, String inclusionList) {
    if (inclusionList == null) {
      return locale;
    }
    // Parse comma separated list in to a map.
    HashMap inclusions = new HashMap();
    int pos = 0;
    int newpos = 0;

    // Split on commas and trim each entry; entries must use the Locale.toString form, e.g.
    // "zh_CN".
    do {
      newpos = inclusionList.indexOf(",", pos);
      String inclusion =
        newpos == -1 ? inclusionList.substring(pos) : inclusionList.substring(pos, newpos);
      inclusions.put(inclusion.trim(), "");
      pos = newpos + 1;
    } while (newpos != -1);

    // Now we can match the parent locale of the given locale
    if (inclusions.containsKey(locale.toString())) {
      return locale;
    }

    // No exact match, so drop the variant and retry, e.g. locale de_CH_POSIX with list "fr, de_CH"
    // returns de_CH.
    locale = new Locale(locale.getLanguage(), locale.getCountry());

    if (inclusions.containsKey(locale.toString())) {
      return locale;
    }

    // Then drop the country, so de_AT matches an entry "de".
    locale = new Locale(locale.getLanguage());

    if (inclusions.containsKey(locale.toString())) {
      return locale;
    }
    // With no match at any level, the root locale is used, so only untranslated base bundles are
    // selected.
    return new Locale("");
  }

  ResourceBundle getBundleImpl(String baseName, ClassLoader loader) {
    return ResourceBundle.getBundle(baseName, LOCALE, loader);
  }

  /**
   * Convenience method for requesting a resource bundle for the class file of
   * the caller, which is inherently the code source requesting the bundle. It
   * delegates to {@link #getBundle(String, ClassLoader)}.
   * 
   * @param baseName The name of the desired Bundle
   * @return The Bundle
   * @throws NullPointerException if baseName or classloader is null
   * @throws MissingResourceException if any Bundle implementation required for
   *         the selected Locale could not be found.
   */
  @SuppressWarnings("rawtypes")
  public static final ResourceBundle getBundle(String baseName) {
    SecurityManager sm = System.getSecurityManager();
    Exception cause;
    try {
      // Provide our own security manager if none is installed.
      if (sm == null) {
        // getClassContext is an instance method, so a manager is created only to call it and is
        // never installed.
        sm = new SecurityManager();
      }
      // getClassContext is protected, hence the reflective lookup and setAccessible.
      Method getClassContext = SecurityManager.class.getDeclaredMethod("getClassContext");
      getClassContext.setAccessible(true);
      Class[] classContext = (Class[])getClassContext.invoke(sm);
      // This class is the top element (0) on the stack, get the context for the
      // one below it (1).
      Class callerClass = classContext[1];
      return getBundle(baseName, callerClass.getClassLoader());
    } catch (NoSuchMethodException e) {
      cause = e;
    } catch (InvocationTargetException e) {
      cause = e;
    } catch (IllegalAccessException e) {
      cause = e;
    }
    // Any reflection failure surfaces as MissingResourceException, the same type callers already
    // handle, with the original exception as cause.
    MissingResourceException mre =
      new MissingResourceException("Cannot access SecurityManager", baseName, "");
    mre.initCause(cause);
    throw mre;
  }

  /**
   * Loads the given bundle in the Locale appropriate for this VM based on the
   * locales listed in the system property "oracle.translated.locales", with the
   * given classloader.
   * 
   * @param baseName The name of the desired Bundle
   * @param loader ClassLoader
   * @return ResourceBundle
   * @throws NullPointerException if baseName or classloader is null
   * @throws MissingResourceException if any ResourceBundle implementation
   *         required for the selected Locale could not be found.
   */
  public static final ResourceBundle getBundle(String baseName, ClassLoader loader) {
    // The locale is fixed once when this class initializes; later changes to the default locale or
    // the property are ignored.
    return INSTANCE.getBundleImpl(baseName, loader);
  }
}
