/*
 * Checks that BundleLoader limits locale fallback to the locales named in a comma-separated
 * inclusion list, and that the static getBundle finds a bundle without being given a class loader.
 */
package oracle.javatools.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class BundleLoaderTest {
    private static final String SAMPLE = "oracle.javatools.util.Sample";

    /**
     * Loads the Sample bundle through the test's own class loader and returns its "locale" value;
     * the assertions expect that value to name the variant that was chosen, or "root" for the base
     * bundle.
     */
    private String load(Locale locale, String inclusionList) {
        return new BundleLoader(locale, inclusionList)
            .getBundleImpl(SAMPLE, getClass().getClassLoader()).getString("locale");
    }

    @Test
    void inclusionListPicksTheClosestListedLocale() {
        // No list names this variant, so the results trace fallback: de_CH when de_CH is listed,
        // de when only de is, the base bundle when neither is, and de_CH again with a null list,
        // which filters nothing; a blank after a comma is tolerated.
        Locale posix = new Locale("de", "CH", "POSIX");
        assertEquals("de_CH", load(new Locale("de", "CH"), "fr, de_CH"));
        assertEquals("de_CH", load(posix, "fr, de_CH"));
        assertEquals("de", load(posix, "fr,de"));
        assertEquals("root", load(posix, "fr"));
        assertEquals("de_CH", load(posix, null));
    }

    @Test
    void getBundleFindsABundleThroughTheCallersClassLoader() {
        // No class loader is passed here, so this passes only if BundleLoader finds one from its
        // caller, this test class.
        assertEquals(SAMPLE, BundleLoader.getBundle(SAMPLE).getBaseBundleName());
    }
}
