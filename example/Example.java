/*
 * A command-line driver for the text, compare and Java parser libraries, where main picks one job
 * from its arguments. With one .java path it parses the file and prints its classes, members,
 * Javadoc block tags, syntax errors and compile errors. With a .java path and "edit" it adds a
 * field to the first class inside a transaction and prints the new text. With any other two paths
 * it diffs them line by line, then prints one German CSS message. Lines adapts a list of strings
 * to the sequence compare algorithm, and print casts the model's contributors back to Lines to
 * show the lines of each difference.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.javatools.buffer.BasicTextBuffer;
import oracle.javatools.compare.algorithm.sequence.SequenceCompareAlgorithm;
import oracle.javatools.compare.algorithm.sequence.SequenceCompareContributor;
import oracle.javatools.compare.algorithm.sequence.SequenceCompareDifference;
import oracle.javatools.compare.algorithm.sequence.SequenceCompareModel;
import oracle.javatools.parser.css.CSSBundle_de;
import oracle.javatools.parser.java.v2.JavaParser;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.SymTransaction;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceError;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceMember;
import oracle.javatools.parser.java.v2.model.doc.SourceDocComment;
import oracle.javatools.parser.java.v2.model.doc.SourceDocTag;
import oracle.javatools.util.BundleLoader;

/**
 * Runs the library's jobs: see README.md for the command.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        if (args.length == 1 && args[0].endsWith(".java")) {
            printSource(Path.of(args[0]));
            return;
        }
        if (args.length == 2 && args[0].endsWith(".java") && args[1].equals("edit")) {
            editSource(Path.of(args[0]));
            return;
        }
        // Only reached after both .java cases miss, so no arguments, one path not ending in
        // ".java", or three or more arguments print the usage and exit with status 2.
        if (args.length != 2) {
            System.err.println("usage: Example FIRST.txt SECOND.txt, or Example FILE.java");
            System.exit(2);
        }
        // A .java path followed by anything but "edit" also lands here and is diffed as plain
        // text.
        diffLines(Path.of(args[0]), Path.of(args[1]));
        // Runs after every diff, whatever the diff printed.
        printGermanCssMessage();
    }

    /** The lines of a text file as a sequence for the compare algorithm. */
    static class Lines implements SequenceCompareContributor {
        /**
         * Stored as given; equal and print both cast a contributor back to Lines to reach this
         * list.
         */
        final List<String> lines;

        Lines(List<String> lines) {
            this.lines = lines;
        }

        public int getLength() {
            return lines.size();
        }

        /**
         * Lines compare with String.equals, so a change in trailing whitespace alone makes two
         * lines differ; another contributor type as other throws ClassCastException.
         */
        public boolean equal(int i, SequenceCompareContributor other, int j) {
            return lines.get(i).equals(((Lines) other).lines.get(j));
        }
    }

    /**
     * Prints each difference as its kind and (start, length) in each file, zero-based,
     * then its lines: "<" from the first file, ">" from the second.
     */
    static void diffLines(Path first, Path second) throws Exception {
        System.out.println("== diff " + first + " " + second);
        SequenceCompareModel model = (SequenceCompareModel) new SequenceCompareAlgorithm()
            .compare(new Lines(Files.readAllLines(first)), new Lines(Files.readAllLines(second)));
        for (SequenceCompareDifference d : model.getDifferences()) {
            System.out.println(d.getKind() + " (" + d.getFirstStart() + ", " + d.getFirstLength() +
                               ") => (" + d.getSecondStart() + ", " + d.getSecondLength() + ")");
            print("< ", model.getFirstContributor(), d.getFirstStart(), d.getFirstLength());
            print("> ", model.getSecondContributor(), d.getSecondStart(), d.getSecondLength());
        }
    }

    static void print(String prefix, SequenceCompareContributor lines, int start, int length) {
        // subList takes an end index, so start 3 with length 2 gives indexes 3 and 4; a range
        // outside the list throws IndexOutOfBoundsException.
        for (String line : ((Lines) lines).lines.subList(start, start + length)) {
            System.out.println(prefix + line);
        }
    }

    /** Reads the CSS messages as a JVM running in German does. */
    static void printGermanCssMessage() {
        System.out.println("== CSS message (de)");
        // Saved first so the finally block can restore the JVM default locale even when the lookup
        // or the format throws.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            ResourceBundle bundle = BundleLoader.getBundle("oracle.javatools.parser.css.CSSBundle");
            // MessageFormat fills the pattern's {0} with "}" and {1} with ";".
            System.out.println(MessageFormat.format(
                bundle.getString(CSSBundle_de.MSG_EXPECTED_INSTEAD), "}", ";"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    /**
     * Prints each class of a Java file with its members and their Javadoc tags, then the
     * syntax errors with their line (one-based) and message, then the compile errors and
     * warnings with their line, code and message.
     */
    static void printSource(Path path) throws Exception {
        System.out.println("== classes in " + path);
        // Kept as a local because the same buffer later maps each error's start offset to a line.
        BasicTextBuffer buffer = new BasicTextBuffer(Files.readString(path));
        // A provider is passed because file.compile() below needs one to look up classes;
        // editSource passes null and never compiles.
        SourceFile file = JavaParser.parse(buffer, new oracle.ide.classmodel.ReflectionJavaProvider());
        // Only top-level classes are taken here; nested ones are reached by printClass recursing
        // into getSourceClasses.
        for (Object child : file.getChildren()) {
            if (child instanceof SourceClass) {
                printClass((SourceClass) child, "");
            }
        }
        System.out.println("== syntax errors");
        for (Object o : file.getParseErrors()) {
            SourceError error = (SourceError) o;
            int line = buffer.getLineFromOffset(error.getStartOffset()) + 1;
            System.out.println("line " + line + ": " + error.getErrorMessage());
        }
        System.out.println("== compile errors and warnings");
        // compile has to run before getCompileErrors.
        file.compile();
        for (Object o : file.getCompileErrors()) {
            SourceError error = (SourceError) o;
            int line = buffer.getLineFromOffset(error.getStartOffset()) + 1;
            System.out.println("line " + line + ": " + error.getErrorCode() + " " + error.getErrorMessage());
        }
    }

    /**
     * Adds a field, cloned from a declaration parsed on its own, to the first class of a Java
     * file in a transaction, then prints the new text and its syntax errors.
     */
    static void editSource(Path path) throws Exception {
        BasicTextBuffer buffer = new BasicTextBuffer(Files.readString(path));
        // The cast to FileSym gives access to beginTransaction and getSourceClasses.
        FileSym file = (FileSym) JavaParser.parse(buffer, null);
        SourceFile template = JavaParser.parse(new BasicTextBuffer("class T {\n    private int edits = 1;\n}\n"), null);
        SourceClass templateClass = (SourceClass) template.getChildren().get(0);
        // The parent of the template's first field variable is the element that gets cloned into
        // the target file.
        SourceElement field = ((SourceElement) templateClass.getSourceFieldVariables().iterator().next()).getParent();
        // A file that declares no class makes next() throw NoSuchElementException.
        SourceClass first = (SourceClass) file.getSourceClasses().iterator().next();
        // The clone and add run between beginTransaction and commit, and the buffer is only read
        // after the commit.
        SymTransaction transaction = file.beginTransaction();
        field.cloneSelf(file).addSelf(first);
        transaction.commit();
        System.out.println("== edited " + path);
        System.out.print(buffer.getString(0, buffer.getLength()));
        System.out.println("== syntax errors: " + file.getParseErrors().size());
    }

    static void printClass(SourceClass cls, String indent) {
        // isInterface is tested before isEnum, and anything else is printed as "class".
        String kind = cls.isInterface() ? "interface " : cls.isEnum() ? "enum " : "class ";
        System.out.println(indent + kind + cls.getName());
        printTags(cls, indent + "  ");
        // Members print in a fixed order: enum constants, fields, constructors, methods, then
        // nested classes, each indented two spaces more than the class.
        for (Object member : cls.getSourceEnumConstants()) {
            printMember("enum constant", (SourceMember) member, indent + "  ");
        }
        for (Object member : cls.getSourceFieldVariables()) {
            printMember("field", (SourceMember) member, indent + "  ");
        }
        for (Object member : cls.getSourceConstructors()) {
            printMember("constructor", (SourceMember) member, indent + "  ");
        }
        for (Object member : cls.getSourceMethods()) {
            printMember("method", (SourceMember) member, indent + "  ");
        }
        for (Object member : cls.getSourceClasses()) {
            printClass((SourceClass) member, indent + "  ");
        }
    }

    static void printMember(String kind, SourceMember member, String indent) {
        System.out.println(indent + kind + " " + member.getName());
        printTags(member, indent + "  ");
    }

    static void printTags(SourceMember member, String indent) {
        SourceDocComment doc = member.getDocComment();
        // A member without a doc comment prints no tag lines.
        if (doc != null) {
            for (Object tag : doc.getBlockTags()) {
                SourceDocTag docTag = (SourceDocTag) tag;
                // Trimming and collapsing runs of whitespace puts a tag argument written over
                // several lines on one line, so "the  index\n   of" prints as "the index of".
                String argument = docTag.getArgumentText().trim().replaceAll("\\s+", " ");
                System.out.println(indent + docTag.getName() + " " + argument);
            }
        }
    }
}
