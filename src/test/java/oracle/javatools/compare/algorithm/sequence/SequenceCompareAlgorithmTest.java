/*
 * Exercises the sequence comparison on character strings: diff wraps each string in Chars, runs
 * the algorithm and renders every reported difference as text, so each test asserts on kinds and
 * ranges in one string. The expected results show INSERT for a run found only in the first string,
 * DELETE for a run found only in the second, and CHANGE for a run replaced by another, each with
 * its start and length in both strings.
 */
package oracle.javatools.compare.algorithm.sequence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.StringJoiner;

import oracle.javatools.compare.CompareContributor;

import org.junit.jupiter.api.Test;

class SequenceCompareAlgorithmTest {
    private static class Chars implements SequenceCompareContributor {
        private final String _text;

        Chars(String text) {
            _text = text;
        }

        public int getLength() {
            return _text.length();
        }

        /**
         * Compares element i of this string with element j of the other; the cast means both sides
         * must be Chars.
         */
        public boolean equal(int i, SequenceCompareContributor other, int j) {
            return _text.charAt(i) == ((Chars) other)._text.charAt(j);
        }
    }

    /** Each difference as "KIND firstStart,firstLength secondStart,secondLength". */
    private static String diff(String first, String second) throws Exception {
        SequenceCompareModel model = (SequenceCompareModel)
            new SequenceCompareAlgorithm().compare(new Chars(first), new Chars(second));
        StringJoiner out = new StringJoiner("; ");
        for (SequenceCompareDifference d : model.getDifferences()) {
            // For diff("abxyc", "abc") this gives "INSERT 2,2 2,0": two elements at index 2 of the
            // first string, and an empty run at index 2 of the second.
            out.add(d.getKind() + " " + d.getFirstStart() + "," + d.getFirstLength() + " " +
                    d.getSecondStart() + "," + d.getSecondLength());
        }
        return out.toString();
    }

    @Test
    void comparesOnlySequenceContributors() {
        SequenceCompareAlgorithm algorithm = new SequenceCompareAlgorithm();
        assertTrue(algorithm.canCompare(new Chars("a"), new Chars("b")));
        assertFalse(algorithm.canCompare(new Chars("a"), new CompareContributor() { }));
        assertFalse(algorithm.canCompare(new CompareContributor() { }, new Chars("a")));
    }

    @Test
    void equalSequencesHaveNoDifference() throws Exception {
        assertEquals("", diff("abc", "abc"));
        assertEquals("", diff("a", "a"));
        assertEquals("", diff("", ""));
    }

    @Test
    void elementsOnlyInTheFirstAreInserts() throws Exception {
        assertEquals("INSERT 0,1 0,0", diff("xabc", "abc"));
        assertEquals("INSERT 2,2 2,0", diff("abxyc", "abc"));
        assertEquals("INSERT 3,1 3,0", diff("abcx", "abc"));
        assertEquals("INSERT 0,1 0,0", diff("a", ""));
    }

    @Test
    void elementsOnlyInTheSecondAreDeletes() throws Exception {
        assertEquals("DELETE 0,0 0,1", diff("abc", "xabc"));
        assertEquals("DELETE 2,0 2,2", diff("abc", "abxyc"));
        assertEquals("DELETE 3,0 3,1", diff("abc", "abcx"));
        assertEquals("DELETE 0,0 0,1", diff("", "a"));
    }

    @Test
    void replacedElementsAreChanges() throws Exception {
        assertEquals("CHANGE 1,1 1,1", diff("axc", "abc"));
        assertEquals("CHANGE 1,2 1,1", diff("axyc", "abc"));
        assertEquals("CHANGE 0,1 0,1", diff("x", "a"));
        // Traced: u exists only in the second string, at 0; x in the first (index 2) replaces c in
        // the second (index 3); and z sits only at the first's index 4, against the second's end,
        // 5.
        assertEquals("DELETE 0,0 0,1; CHANGE 2,1 3,1; INSERT 4,1 5,0", diff("abxdz", "uabcd"));
    }

    @Test
    void tooComplexIsLoggedAndBecomesOneChange() throws Exception {
        // System.err is global, so it is captured and put back in finally before the log is
        // checked, which keeps the redirect out of other tests.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log));
        try {
            assertEquals("CHANGE 0,2 0,2", diff("ab", "cd"));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Too complex"));
    }
}
