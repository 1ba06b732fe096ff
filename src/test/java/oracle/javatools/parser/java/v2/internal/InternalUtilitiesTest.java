/*
 * Pins the code tables of InternalUtilities: the severity, category, resource key and message text
 * that each error code maps to.
 */
package oracle.javatools.parser.java.v2.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class InternalUtilitiesTest {
    @Test
    void severityFollowsTheWarningListNotTheText() {
        // Adjacent codes such as 31 and 32, or 119 to 121, get different severities, so the
        // mapping is per code rather than by range.
        assertEquals(4, InternalUtilities.error2severity(31));
        assertEquals(3, InternalUtilities.error2severity(32));
        assertEquals(3, InternalUtilities.error2severity(121));
        assertEquals(1, InternalUtilities.error2severity(120));
        assertEquals(4, InternalUtilities.error2severity(119));
    }

    @Test
    void categoryFollowsTheScanParseAndCompileRanges() {
        // Codes and expected categories pair by index, and each adjacent pair such as 3 and 4
        // straddles a range boundary.
        int[] codes = {3, 4, 11, 12, 37, 38, 124};
        int[] categories = {0, 1, 1, 2, 2, 4, 4};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(categories[i], InternalUtilities.error2category(codes[i]), "code " + codes[i]);
        }
    }

    @Test
    void messageFillsArgumentsAndKeepsApostrophes() {
        assertEquals("V2_INVALID_NAME", InternalUtilities.error2key(80));
        assertEquals("Cannot assign value of type int to variable of type String.",
            InternalUtilities.error2message(42, "int", "String"));
        assertEquals("enum does not allow 'extends'.", InternalUtilities.error2message(16, "enum"));
        assertEquals("'catch' without a 'try'.", InternalUtilities.error2message(21));
        // With no argument given, the {0} placeholder stays in the message as written.
        assertEquals("Expecting {0}.", InternalUtilities.error2message(14));
    }
}
