/*
 * Checks flow analysis by compiling one class twice: once with every faulty member and once with
 * every member mended. Each fault must be reported once with its code and span, and the mended
 * class must compile with no report at all.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FlowTest {
    /** Each case: a member with a flow fault, the same member mended, and the error it gives. */
    static final String[][] CASES = {
        {"Flow() { }", "Flow() { blank = 1; }", "89 Flow"},
        {"static { }", "static { SB = 1; }", "89 SB"},
        {"int missing(int a) { if (a > 0) return 1; }", "int missing(int a) { if (a > 0) return 1; return 0; }",
         "86 { if (a > 0) return 1; }"},
        {"void jump() { break; }", "void jump() { for (;;) break; }", "81 break;"},
        {"void loop() { continue; }", "void loop() { while (blank > 0) continue; }", "82 continue;"},
        {"void dead() { return; int x = 1; }", "void dead() { int x = 1; }", "91 int x = 1;"},
        {"int fin() { try { return 1; } finally { return 2; } }", "int fin() { try { return 1; } finally { } }",
         "87 { return 2; } (warning)"},
        {"void read() { int y; y++; }", "void read() { int y = 0; y++; }", "89 y"},
        {"void twice(boolean b) { final int z; if (b) z = 1; z = 2; }",
         "void twice(boolean b) { final int z; if (b) z = 1; else z = 2; }", "88 z"},
        {"void param(final int p) { p = 1; }", "void param(int p) { p = 1; }", "90 p"},
        {"void fall(int k) { switch (k) { case 1: k++; case 2: break; } }",
         "void fall(int k) { switch (k) { case 1: k++; break; case 2: break; } }", "117 case 2: (warning)"},
        {"void never() { try { } catch (IOException e) { } }",
         "void never() throws IOException { try { throw new IOException(); } catch (IOException e) { } }",
         "116 IOException"},
        {"void unknown() { try { undefined(); } catch (IOException e) { } }",
         "void unknown() { try { new FileReader(\"x\"); } catch (IOException e) { } }", "59 undefined"},
        {"Flow(int a) { this.blank = a; super(); }", "Flow(int a) { super(); this.blank = a; }", "94 super();"},
        {"Flow(String s) { this.blank = 0; this(); }", "Flow(String s) { this(); }", "95 this();"},
    };

    /**
     * version selects the column of each case: 0 for the faulty member, 1 for the mended one.
     */
    static String file(int version) {
        // The blank final field and the static final SB give the constructor and static-block
        // cases something to leave unassigned. In the mended column, Flow() and the static block
        // assign them, Flow(int) assigns after super(), and Flow(String) gets blank through
        // this(). java.io.* supplies IOException and FileReader.
        StringBuilder text = new StringBuilder("import java.io.*;\nclass Flow {\n  final int blank;\n  static final int SB;\n");
        for (String[] c : CASES) {
            text.append("  ").append(c[version]).append('\n');
        }
        return text.append("}\n").toString();
    }

    @Test
    void eachFlowFaultIsReportedAtItsPlaceAndNoneOnceMended() {
        List<String> expected = new ArrayList<String>();
        for (String[] c : CASES) {
            expected.add(c[2]);
        }
        List<String> found = CompilerTest.errors(CompilerTest.compile(file(0)));
        // The test does not depend on the order of flow reports, so both lists are sorted in
        // natural String order before comparing.
        found.sort(null);
        expected.sort(null);
        assertEquals(expected, found);
        // Warnings count as reports, so the mended finally and switch cases must leave nothing
        // behind either.
        assertEquals(List.of(), CompilerTest.errors(CompilerTest.compile(file(1))));
    }
}
