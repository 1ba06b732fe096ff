/*
 * Tests editing the parsed symbol tree. Each test parses text into a FileSym, opens a transaction,
 * changes the tree by adding clones, removing, replacing, renaming or changing modifiers, and then
 * commits. assertText then checks the buffer text, and checks that the edited tree has the same
 * shape as a fresh parse of that text. A savepoint taken inside the transaction lets rollback undo
 * the text and the tree together.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Modifier;
import java.util.ListIterator;

import oracle.javatools.buffer.BasicTextBuffer;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.JavaParser;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.write.SourceSavepoint;
import org.junit.jupiter.api.Test;

class EditTest {
    /**
     * The field's trailing line comment lets removeMember check that a comment after a member
     * outlives the member.
     */
    static final String SAMPLE = "public class A {\n"
        + "    int count; // calls\n"
        + "\n"
        + "    public int next(int step) {\n"
        + "        return count + step;\n"
        + "    }\n"
        + "}\n";

    static FileSym parse(String text) {
        return (FileSym) JavaParser.parse(new BasicTextBuffer(text), null);
    }

    static String text(FileSym file) {
        TextBuffer buffer = file.getTextBuffer();
        return buffer.getString(0, buffer.getLength());
    }

    /** Kinds and texts of a subtree, so an edited tree can be compared with a parse of its text. */
    static String shape(Sym sym) {
        // The kind is always printed. Text is printed only for symbols with a non-negative start
        // and a kind outside 68 through 74, and children follow in parentheses, so two trees match
        // only when kinds, texts and nesting all agree.
        StringBuilder out = new StringBuilder().append(sym.symKind);
        if (sym.symStart >= 0 && (sym.symKind < 68 || sym.symKind > 74)) {
            out.append('\'').append(sym.getText()).append('\'');
        }
        if (sym instanceof TreeSym) {
            out.append('(');
            for (Sym child : ((TreeSym) sym).treeChildren) {
                out.append(shape(child)).append(' ');
            }
            out.append(')');
        }
        return out.toString();
    }

    static void assertText(String expected, FileSym file) {
        assertEquals(expected, text(file));
        // Beyond the text, the reparse must have no errors and must match in shape, so an edit
        // that prints the right text but leaves a tree the parser would not build still fails.
        FileSym reparsed = parse(expected);
        assertEquals(0, reparsed.getParseErrors().size());
        assertEquals(shape(reparsed.getRoot()), shape(file.getRoot()));
    }

    static ClassSym firstClass(FileSym file) {
        return (ClassSym) file.getSourceClasses().iterator().next();
    }

    static TreeSym body(FileSym file) {
        return (TreeSym) firstClass(file).getBodySym();
    }

    /** A member of the first class of a template, cloned onto the file. */
    static Sym cloneMember(FileSym file, String template, int index) {
        // The template is parsed anew on each call, so index counts the children of a fresh body.
        Sym member = (Sym) body(parse(template)).getChildren().get(index);
        return (Sym) member.cloneSelf((SourceFile) file);
    }

    @Test
    void addFieldAndMethod() {
        FileSym file = parse(SAMPLE);
        String template = "class T {\n  String name = \"x\";\n  /** Clears. */\n  @Deprecated\n"
            + "  void reset() {\n    count = 0; // none\n  }\n}\n";
        SymTransaction transaction = file.beginTransaction();
        // The field lands after count and the method after next, each after a blank line. The
        // method moves from a two-space indent to four, so its statement goes from column 4 to 6,
        // and its doc comment, annotation and trailing comment come along.
        cloneMember(file, template, 0).addSelf(firstClass(file));
        cloneMember(file, template, 1).addSelf(firstClass(file));
        transaction.commit();
        assertText("public class A {\n"
            + "    int count; // calls\n"
            + "\n"
            + "    String name = \"x\";\n"
            + "\n"
            + "    public int next(int step) {\n"
            + "        return count + step;\n"
            + "    }\n"
            + "\n"
            + "    /** Clears. */\n"
            + "    @Deprecated\n"
            + "    void reset() {\n"
            + "      count = 0; // none\n"
            + "    }\n"
            + "}\n", file);

        // an empty body opens onto lines of its own; a clone changed before it is added prints
        // from its tree
        file = parse("class B {}\n");
        transaction = file.beginTransaction();
        Sym field = cloneMember(file, template, 0);
        ((TreeSym) field.getChildren().get(1)).setName("title");
        // The rename to title, made on the clone before addSelf, shows in the output.
        field.addSelf(firstClass(file));
        transaction.commit();
        assertText("class B {\n    String title = \"x\";\n}\n", file);

        // a statement goes on a line of its own, past a comment that ends the line before
        file = parse("class C {\n    void m() {\n        a(); // first\n    }\n}\n");
        // Only the first statement of the template's method is cloned. It arrives on a new line at
        // eight spaces, without the template's trailing // none comment.
        MethodSym reset = (MethodSym) body(parse(template)).getChildren().get(1);
        transaction = file.beginTransaction();
        reset.getBlockSym().getNthChild(0).cloneSelf((SourceFile) file)
            .addSelf(((MethodSym) body(file).getChildren().get(0)).getBlockSym());
        transaction.commit();
        assertText("class C {\n    void m() {\n        a(); // first\n        count = 0;\n    }\n}\n", file);

        // a list iterator adds before the next member, past a comment that the list hides
        file = parse("class D {\n    // a\n    int a;\n    int b;\n}\n");
        transaction = file.beginTransaction();
        ListIterator members = body(file).getChildren().listIterator();
        // next returns int a, not the comment above it, so add inserts after int a, set off by a
        // blank line.
        members.next();
        members.add(cloneMember(file, template, 0));
        transaction.commit();
        assertText("class D {\n    // a\n    int a;\n\n    String name = \"x\";\n    int b;\n}\n", file);
    }

    @Test
    void cloneKeepsState() {
        FileSym template = parse("interface I {\n  int table[] = {};\n"
            + "  /** @param key the key */\n  @Deprecated String name(int key)[];\n"
            + "  Runnable task = new Runnable() { public void run() { } };\n"
            + "  java.util.List<String> names = new java.util.ArrayList<>();\n}\n");
        FileSym file = parse("class A {}\n");
        for (Object member : body(template).getChildren()) {
            Sym original = (Sym) member;
            // Each clone must keep the original's modifiers and, as compared by shapeWithoutText,
            // the same kinds and access values all the way down.
            Sym clone = (Sym) original.cloneSelf((SourceFile) file);
            assertEquals(original.getModifiers(), clone.getModifiers());
            assertEquals(shapeWithoutText(original), shapeWithoutText(clone));
        }
        FieldSym table = (FieldSym) ((TreeSym) ((Sym) body(template).getChildren().get(0))
            .cloneSelf((SourceFile) file)).getChild((byte) 10);
        // The [] after table counts in the type's dimension, while the [] after the parameter list
        // of name is kept in memberDims; both give 1.
        assertEquals(1, table.getTypeSym().getArrayDimension());
        MethodSym name = (MethodSym) ((Sym) body(template).getChildren().get(1)).cloneSelf((SourceFile) file);
        assertEquals(1, name.memberDims);
        assertNotNull(name.getDocComment().findParameterTag("key"));
        StringWriter names = new StringWriter();
        ((Sym) ((Sym) body(template).getChildren().get(3)).cloneSelf((SourceFile) file)).print(new PrintWriter(names));
        assertEquals("java.util.List<String> names = new java.util.ArrayList<>();", names.toString());
    }

    static String shapeWithoutText(Sym sym) {
        StringBuilder out = new StringBuilder().append(sym.symKind).append('/').append((int) sym.symAccess);
        if (sym instanceof TreeSym) {
            for (Sym child : ((TreeSym) sym).treeChildren) {
                out.append('(').append(shapeWithoutText(child)).append(')');
            }
        }
        return out.toString();
    }

    @Test
    void removeMember() {
        FileSym file = parse(SAMPLE);
        SymTransaction transaction = file.beginTransaction();
        Sym field = (Sym) body(file).getChildren().get(0);
        // The expected text drops int count; but keeps // calls on that line, at the member's
        // indent.
        field.removeSelf();
        transaction.commit();
        assertText("public class A {\n"
            + "    // calls\n"
            + "\n"
            + "    public int next(int step) {\n"
            + "        return count + step;\n"
            + "    }\n"
            + "}\n", file);
        // The detached field still answers its old text, which holds no comment.
        assertEquals("int count;", field.getText());
    }

    @Test
    void replaceExpression() {
        FileSym file = parse(SAMPLE);
        FileSym template = parse("class T {\n  int x = step *\n      2;\n}\n");
        Sym product = ((FieldSym) ((TreeSym) body(template).getChildren().get(0)).getChild((byte) 10))
            .getExpressionSym();
        SymTransaction transaction = file.beginTransaction();
        MethodSym next = (MethodSym) body(file).getChildren().get(1);
        TreeSym sum = (TreeSym) ((TreeSym) next.getBlockSym().getNthChild(0)).getNthChild(0);
        Sym step = sum.getNthChild(1);
        step.replaceSelf(product.cloneSelf((SourceFile) file));
        transaction.commit();
        // The template put 2 four columns past its declaration at column 2. The result keeps that
        // offset past the return at column 8, so 2 lands at column 12.
        assertText(SAMPLE.replace("count + step", "count + step *\n            2"), file);
        assertSame(null, step.symParent);
    }

    @Test
    void renameClass() {
        FileSym file = parse(SAMPLE);
        SymTransaction transaction = file.beginTransaction();
        firstClass(file).setName("Counter");
        transaction.commit();
        assertText(SAMPLE.replace("class A", "class Counter"), file);
        assertEquals("Counter", firstClass(file).getName());
    }

    @Test
    void changeModifiers() {
        FileSym file = parse(SAMPLE);
        SymTransaction transaction = file.beginTransaction();
        Sym field = (Sym) body(file).getChildren().get(0);
        MethodSym next = (MethodSym) body(file).getChildren().get(1);
        // setModifiers replaces the whole set, addModifiers adds to it and removeModifiers takes
        // from it. The expected text shows each change, with private before static.
        next.setModifiers(Modifier.PRIVATE | Modifier.STATIC);
        field.addModifiers(Modifier.FINAL);
        firstClass(file).removeModifiers(Modifier.PUBLIC);
        transaction.commit();
        assertText("class A {\n"
            + "    final int count; // calls\n"
            + "\n"
            + "    private static int next(int step) {\n"
            + "        return count + step;\n"
            + "    }\n"
            + "}\n", file);
        // After the commit, a further modifier change throws UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> next.setModifiers(Modifier.PUBLIC));
    }

    @Test
    void rollbackRestoresTextAndTree() {
        FileSym file = parse(SAMPLE);
        String before = shape(file.getRoot());
        SymTransaction transaction = file.beginTransaction();
        // The savepoint comes before every change, so rolling back to it undoes all of them,
        // whatever their kind.
        SourceSavepoint savepoint = transaction.savepoint();
        Sym field = (Sym) body(file).getChildren().get(0);
        MethodSym next = (MethodSym) body(file).getChildren().get(1);
        field.removeSelf();
        TreeSym sum = (TreeSym) ((TreeSym) next.getBlockSym().getNthChild(0)).getNthChild(0);
        Sym step = sum.getNthChild(1);
        step.replaceSelf(sum.getNthChild(0).cloneSelf((SourceFile) file));
        next.setName("advance");
        next.removeModifiers(Modifier.PUBLIC);
        cloneMember(file, "class T {\n  int other;\n}\n", 0).addSelf(firstClass(file));
        transaction.rollback(savepoint);
        transaction.commit();
        assertEquals(SAMPLE, text(file));
        assertEquals(before, shape(file.getRoot()));
        // Rollback reattaches the same objects. The removed field and the replaced step are back
        // under their first parents, and the name and modifiers are as parsed.
        assertSame(body(file), field.symParent);
        assertSame(sum, step.symParent);
        assertEquals("next", next.getName());
        assertEquals(Modifier.PUBLIC, next.getModifiers());
    }
}
