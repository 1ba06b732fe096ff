/*
 * Tests printing and layout changes on parsed symbols. It covers printing a member as written or
 * as a reformatted clone, reformatting under changed file preferences, re-indenting comments, and
 * shortening qualified type names. Edits are made between beginTransaction and commit, and the
 * result is read back from the file's text buffer. Files are parsed with no provider, except in
 * the last case, where a proxy provider controls which classes exist.
 */
package oracle.javatools.parser.java.v2.internal.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Set;

import oracle.javatools.buffer.BasicTextBuffer;
import oracle.javatools.parser.java.v2.JavaParser;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.SymTransaction;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.model.JavaClass;
import org.junit.jupiter.api.Test;

class FormatTest {
    private static FileSym parse(String text) {
        return (FileSym)JavaParser.parse(new BasicTextBuffer(text), null);
    }

    private static List<Sym> members(FileSym file) {
        // The child selectors are fixed codes; the tests rely on the result being the first
        // class's members in declaration order.
        TreeSym body = (TreeSym)((TreeSym)file.getSourceClasses().iterator().next()).getChild((byte)4);
        return body.getChildren((byte)85);
    }

    private static String print(Sym sym) {
        StringWriter text = new StringWriter();
        sym.print(new PrintWriter(text));
        return text.toString();
    }

    private static String text(FileSym file) {
        return file.getTextBuffer().getString(0, file.getTextBuffer().getLength());
    }

    @Test
    void printsAMethodAsItsTextOrAsAClone() {
        FileSym file = parse("class A {\n  /** Doubles. */\n  @Deprecated public int twice(int x) throws"
            + " Exception { if (x<0) return -x; else { for (int i=0;i<2;i++) x+=x; } return x*2; }\n}\n");
        Sym method = members(file).get(0);
        // Printing a parsed symbol reproduces its source text exactly, from the doc comment on,
        // without the indentation in front of it.
        assertEquals("/** Doubles. */\n  @Deprecated public int twice(int x) throws Exception { if (x<0)"
            + " return -x; else { for (int i=0;i<2;i++) x+=x; } return x*2; }", print(method));

        // Printing the clone, placed in an empty file, lays the method out afresh: annotation on
        // its own line, four-space indents and spaces around operators.
        Sym clone = method.cloneSelf(parse(""));
        assertEquals("/** Doubles. */\n@Deprecated\npublic int twice(int x) throws Exception {\n"
            + "    if (x < 0)\n        return -x;\n    else {\n        for (int i = 0; i < 2; i++)\n"
            + "            x += x;\n    }\n    return x * 2;\n}", print(clone));
    }

    @Test
    void reformatsABadlyLaidOutMethod() {
        FileSym file = parse("class A {\n    int f( int x ){int y=x+1; // one\n\n\n  return y ;}\n"
            + "  int g() { return 0; }\n}\n");
        SymTransaction transaction = file.beginTransaction();
        assertTrue(members(file).get(0).reformatSelf(0));
        transaction.commit();
        // Only f changes: its two blank lines shrink to one, the trailing comment stays, and g
        // keeps its original two-space indent.
        assertEquals("class A {\n    int f(int x) {\n        int y = x + 1; // one\n\n        return y;\n"
            + "    }\n  int g() { return 0; }\n}\n", text(file));
        assertTrue(file.getParseErrors().isEmpty());

        // The preferences are read when the reformat runs, so reformatting the whole file now puts
        // braces on new lines, indents by two and adds a blank line between members.
        file.filePreferences.braceOnNewLine = true;
        file.filePreferences.indentSize = 2;
        transaction = file.beginTransaction();
        assertTrue(file.reformatSelf(0));
        transaction.commit();
        assertEquals("class A\n{\n  int f(int x)\n  {\n    int y = x + 1; // one\n\n    return y;\n  }\n\n"
            + "  int g()\n  {\n    return 0;\n  }\n}\n", text(file));

        FileSym broken = parse("class B {\n  void f( ) { int x = ; }\n}\n");
        transaction = broken.beginTransaction();
        // A member with a parse error is not reformatted: reformatSelf reports false, and the text
        // survives the commit unchanged.
        assertFalse(members(broken).get(0).reformatSelf(0));
        transaction.commit();
        assertEquals("class B {\n  void f( ) { int x = ; }\n}\n", text(broken));
    }

    @Test
    void reindentsTheCommentsOfAMember() {
        FileSym file = parse("class A {\n  void f() {\n    /* one\n       two */\n    g();\n  }\n"
            + "  void h() { }\n}\n");
        Sym method = members(file).get(0);
        Sym comment = ((TreeSym)((TreeSym)method).getChild((byte)2)).getChild((byte)75);
        // The continuation line starts with 7 spaces. Shifting by 4 gives 11; shifting by -3 then
        // gives 8 columns, which at tab width 4 with tabs on become two tabs. The first comment
        // line does not move.
        method.saveText();
        assertTrue(method.adjustTextIndentation(4, 8, false));
        assertEquals("/* one\n           two */", print(comment));
        assertTrue(method.adjustTextIndentation(-3, 4, true));
        assertEquals("/* one\n\t\ttwo */", print(comment));
        // h holds no comment and reports false.
        assertFalse(members(file).get(1).adjustTextIndentation(4, 8, false));
    }

    @Test
    void simplifiesAQualifiedTypeWithAnImport() {
        FileSym file = parse("package p;\n\nclass A {\n    java.util.List<String> names;\n"
            + "    java.awt.List widgets;\n    java.lang.String text;\n    p.A next;\n}\n");
        SymTransaction transaction = file.beginTransaction();
        // The loop visits names first, so it claims the import for java.util.List, and widgets
        // must stay qualified. java.lang.String and same-package p.A shorten with no import, and
        // the new import goes right after the package line.
        for (Sym field : members(file)) {
            field.simplifyType();
        }
        transaction.commit();
        assertEquals("package p;\nimport java.util.List;\n\nclass A {\n    List<String> names;\n"
            + "    java.awt.List widgets;\n    String text;\n    A next;\n}\n", text(file));
        assertTrue(file.getParseErrors().isEmpty());

        final Set<String> known = Set.of("java.awt.List", "java.util.Map");
        // The provider returns a stub class, whose every method returns null, only for the two
        // names in known. It returns null for any other name, so java.awt.Map does not exist to
        // it.
        JavaProvider provider = (JavaProvider)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {JavaProvider.class}, (proxy, method, args) -> known.contains(args[0])
                ? Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {JavaClass.class},
                    (inner, innerMethod, innerArgs) -> null) : null);
        file = (FileSym)JavaParser.parse(new BasicTextBuffer("import java.awt.*;\nimport java.util.*;\n"
            + "class B {\n    java.util.List a;\n    java.util.Map b;\n}\n"), provider);
        transaction = file.beginTransaction();
        // With both wildcard imports, a simple List would match java.awt.List as well as
        // java.util.List, so it stays qualified. Map matches only java.util.Map and is shortened
        // without adding an import.
        file.getRoot().simplifyType();
        transaction.commit();
        assertEquals("import java.awt.*;\nimport java.util.*;\nclass B {\n    java.util.List a;\n"
            + "    Map b;\n}\n", text(file));
    }
}
