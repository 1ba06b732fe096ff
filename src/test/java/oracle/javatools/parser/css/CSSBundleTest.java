/*
 * Checks that BundleLoader, under a German default locale, returns the German CSS message bundle
 * and that its patterns fill in MessageFormat arguments.
 */
package oracle.javatools.parser.css;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.javatools.util.BundleLoader;
import org.junit.jupiter.api.Test;

class CSSBundleTest {
    @Test
    void germanMessagesAreReadThroughBundleLoader() {
        Locale saved = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally; the bundle found reports
        // plain German, not the Germany locale set here.
        Locale.setDefault(Locale.GERMANY);
        try {
            ResourceBundle bundle = BundleLoader.getBundle("oracle.javatools.parser.css.CSSBundle");
            assertEquals(Locale.GERMAN, bundle.getLocale());
            assertEquals("Erwartet wird \"}\" anstelle von \";\"", MessageFormat.format(
                bundle.getString(CSSBundle_de.MSG_EXPECTED_INSTEAD), "}", ";"));
            assertEquals("Ungültiger Wert für Eigenschaft: color", MessageFormat.format(
                bundle.getString(CSSBundle_de.MSG_ILLEGAL_VALUE_FOR_PROPERTY), "color"));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
