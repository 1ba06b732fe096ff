/*
 * Exercises the source compiler end to end. Each test parses Java text into a SourceFile and runs
 * compile. It then checks the reported errors, the elements that expressions and doc references
 * resolve to, or the hook and type lookup of the driver. The static helpers compile, errors and
 * find are also used by FlowTest. Error expectations are compared as whole lists of "code text"
 * strings, so both the set and the order of reports are pinned. Warnings appear in those lists
 * too.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.classmodel.ReflectionJavaProvider;
import oracle.javatools.buffer.BasicTextBuffer;
import oracle.javatools.parser.java.v2.CallerContext;
import oracle.javatools.parser.java.v2.JavaErrors;
import oracle.javatools.parser.java.v2.JavaParser;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.internal.util.UsageHook;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceError;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.doc.SourceDocReference;
import org.junit.jupiter.api.Test;

class CompilerTest {
    /**
     * Each call builds its own ReflectionJavaProvider, so files compiled here cannot see one
     * another; classesOfOtherParsedFiles shares one provider explicitly for that. The file is
     * compiled in place, so the returned file already carries its errors and resolved elements.
     */
    static SourceFile compile(String text) {
        SourceFile file = JavaParser.parse(new BasicTextBuffer(text), new ReflectionJavaProvider());
        file.compile();
        return file;
    }

    /** The errors as "code text-at-the-error" lines, the severity appended for warnings. */
    static List<String> errors(SourceFile file) {
        List<String> found = new ArrayList<String>();
        for (Object o : file.getCompileErrors()) {
            SourceError error = (SourceError) o;
            // The span is cut from the file text by the error's offsets, so a fault in
            // "\"s\".nothing()" reported only on the name shows as "59 nothing". A severity below
            // SEVERITY_ERROR adds " (warning)", as in "76 import java.util.List; (warning)".
            String at = file.getText().substring(error.getStartOffset(), error.getEndOffset());
            found.add(error.getErrorCode() + " " + at + (error.getErrorSeverity() < JavaErrors.SEVERITY_ERROR ? " (warning)" : ""));
        }
        return found;
    }

    /** The first element, depth first, whose text is the given text. */
    static SourceElement find(SourceElement element, String text) {
        // Pre-order: the element itself is tested before its children, so an enclosing element
        // whose text matches exactly wins over an inner one with the same text. The result is null
        // when nothing in the subtree matches.
        if (text.equals(element.getText())) {
            return element;
        }
        for (SourceElement child : element.getChildren()) {
            SourceElement found = find(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void correctFileHasNoErrors() {
        // One file that touches generics, inner, local and anonymous classes, lambdas, method
        // references, an enum switch and definite assignment. The empty expected list means none
        // of it may yield even a warning.
        SourceFile file = compile("import java.util.*;\n"
            + "import java.util.function.Function;\n"
            + "import java.util.stream.*;\n"
            + "enum Color { RED, GREEN }\n"
            + "class Num<N extends Number> { N get() { return null; } }\n"
            + "interface Shape { double area(); }\n"
            + "class Box<T extends Comparable<T>> {\n"
            + "  private final List<T> items = new ArrayList<>();\n"
            + "  void add(T item) { items.add(item); }\n"
            + "  T max() {\n"
            + "    T best = null;\n"
            + "    for (T item : items) { if (best == null || item.compareTo(best) > 0) best = item; }\n"
            + "    return best;\n"
            + "  }\n"
            + "}\n"
            + "class Node { Node next; }\n"
            + "class Leaf extends Node { }\n"
            + "class Chain<N extends Leaf> { Node second(N head) { return head.next; } }\n"
            + "interface Dated extends Comparable<Dated> { long day(); }\n"
            + "interface Stamp<D extends Dated> {\n"
            + "  D date();\n"
            + "  default long day(Stamp<?> other) { return other.date().day(); }\n"
            + "}\n"
            + "interface Finder { static Finder of() { return null; } }\n"
            + "abstract class Base implements Finder { static Finder of() { return null; } }\n"
            + "class Cache {\n"
            + "  static class Entry { }\n"
            + "  Map<String, Entry> map = new LinkedHashMap<String, Entry>() { Entry first = new Entry(); };\n"
            + "}\n"
            + "abstract class Pile implements java.util.stream.DoubleStream {\n"
            + "  public <R> R collect(java.util.function.Supplier<R> s, java.util.function.ObjDoubleConsumer<R> a, java.util.function.BiConsumer<R, R> c) { return null; }\n"
            + "  DoubleSummaryStatistics stats() { return collect(DoubleSummaryStatistics::new, DoubleSummaryStatistics::accept, DoubleSummaryStatistics::combine); }\n"
            + "}\n"
            + "abstract class Tasks extends java.util.concurrent.AbstractExecutorService {\n"
            + "  @Override public <T> List<java.util.concurrent.Future<T>> invokeAll(Collection<? extends java.util.concurrent.Callable<T>> tasks) { return null; }\n"
            + "}\n"
            + "abstract class Grid<A> { abstract class Cell { abstract void put(A value); } }\n"
            + "class Words extends Grid<String> { class Word extends Cell { @Override void put(String value) { } } }\n"
            + "public class Main {\n"
            + "  static String name(Color c) {\n"
            + "    switch (c) { case RED: return \"red\"; default: return \"other\"; }\n"
            + "  }\n"
            + "  static Function<String, Integer> measure(String s) { return s::indexOf; }\n"
            + "  static Object trimmed(List<String> texts) { return texts.stream().flatMap(String::lines).map(l -> l.trim()); }\n"
            + "  public static void main(String[] args) {\n"
            + "    int[] counts = {0, 0, 0};\n"
            + "    counts[0] = args.length;\n"
            + "    Box<String> box = new Box<String>();\n"
            + "    box.add(\"a\");\n"
            + "    Map<String, Integer> sizes = new HashMap<>();\n"
            + "    int initial = new ArrayList<>(Arrays.asList(\"a\")).get(0).length();\n"
            + "    Function<String, Integer> length = String::length;\n"
            + "    Function<String, String> text = Object::toString;\n"
            + "    Runnable r = () -> System.out.println(box.max());\n"
            + "    Shape unit = new Shape() { @Override public double area() { return 1.0; } };\n"
            + "    java.util.function.IntFunction<String[]> arrays = String[]::new;\n"
            + "    AbstractList<String> empty = new AbstractList<String>() { public String get(int i) { return null; } public int size() { return 0; } };\n"
            + "    sizes.put(name(Color.RED), length.apply(\"abc\") + (int) unit.area());\n"
            + "    int picked; if (args.length > 0) picked = 1; else picked = 2;\n"
            + "    Runnable show = () -> System.out.println(picked);\n"
            + "    class Tally { int count; }\n"
            + "    java.util.function.Supplier<Tally> tallies = Tally::new;\n"
            + "    r.run();\n"
            + "    Stream.of(\"a b\").map(line -> line.split(\" \")).forEach(parts -> parts[0].trim());\n"
            + "    Collector<String, ?, Integer> total = Collector.of(() -> new int[1],\n"
            + "      (a, t) -> a[0] += t.length(), (a, b) -> { a[0] += b[0]; return a; }, a -> a[0]);\n"
            + "    List<CharSequence> texts = Arrays.asList(\"a\", \"b\");\n"
            + "    Runnable none = args.length > 0 ? null : () -> { };\n"
            + "    Comparator<String> order = args.length > 0 ? String::compareTo : (x, y) -> 0;\n"
            + "    new Thread(args.length > 0 ? null : () -> { }).start();\n"
            + "    Num<?> some = null;\n"
            + "    Num<? extends Number> bounded = some;\n"
            + "    List<Num<?>> nums = new ArrayList<Num<? extends Number>>();\n"
            + "    Stream.of(sizes.keySet()).flatMap(Set::stream).forEach(key -> key.trim());\n"
            + "    int first = some.get().intValue();\n"
            + "    int word = Stream.of(\"a b\").flatMap(java.util.regex.Pattern.compile(\" \")::splitAsStream)\n"
            + "      .findFirst().get().length();\n"
            + "  }\n"
            + "}\n");
        assertEquals(List.of(), errors(file));
    }

    @Test
    void faultsAreReportedWithCodeAndPlace() {
        SourceFile file = compile("import java.util.List;\n"
            + "import java.io.*;\n"
            + "interface I { void m(); }\n"
            + "class Base { public void run() { } }\n"
            + "class C extends Base implements I {\n"
            + "  void run() { }\n"
            + "  public void m() { I.super.m(); }\n"
            + "  void f() {\n"
            + "    int n = \"s\";\n"
            + "    System.out.println(undefined);\n"
            + "    \"s\".nothing();\n"
            + "    new FileReader(\"x\");\n"
            + "  }\n"
            + "}\n");
        // The order is the order getCompileErrors returns: the import warning comes last although
        // the import is first in the text. Each span is as narrow as its report: only the name m
        // for the I.super.m() call, the literal for the bad initializer, and the whole new
        // expression for the FileReader constructor.
        assertEquals(List.of("103 void run() { }",
                             "98 m",
                             "42 \"s\"",
                             "61 undefined",
                             "59 nothing",
                             "48 new FileReader(\"x\")",
                             "76 import java.util.List; (warning)"), errors(file));
        // A member class extending its enclosing class's type variable is reported at the name T
        // alone.
        assertEquals(List.of("50 T"), errors(compile("class C<T> { class D extends T { } }\n")));
    }

    @Test
    void finalLocalNamingItselfHasNoConstant() {
        // x's initializer reads x itself, and although x is a final int, that expression must have
        // no constant value.
        SourceFile file = compile("class C { void m() { final int x = x + 1; int y = x; } }\n");
        assertNull(((Expr) find(file, "x + 1")).getConstantValue());
    }

    @Test
    void elementsResolveToTypesAndMethods() {
        SourceFile file = compile("import java.util.List;\n"
            + "class C {\n"
            + "  int f(List<String> names) { return names.get(0).length() + 1; }\n"
            + "}\n");
        // resolve on a call expression yields the method called, owned by String because
        // names.get(0) takes String from List<String>.
        JavaElement call = find(file, "names.get(0).length()").resolve();
        assertEquals("length", ((JavaMethod) call).getName());
        assertEquals("java.lang.String", ((JavaMethod) call).getOwningClass().getQualifiedName());
        JavaElement get = find(file, "names.get(0)").resolve();
        assertEquals("java.lang.String", ((JavaHasType) get).getResolvedType().getQualifiedName());
        // A binary expression resolves to something that carries a type, here the int of the sum.
        JavaElement sum = find(file, "names.get(0).length() + 1").resolve();
        assertEquals("int", ((JavaHasType) sum).getResolvedType().getQualifiedName());
        // The reference's type comes from inference: take's parameters fix T as Integer and U as
        // String. toString prints the type arguments with no space after the comma.
        SourceFile reference = compile("import java.util.function.BiConsumer;\n"
            + "class D {\n"
            + "  static <T, U> U second(BiConsumer<T, U> c) { return null; }\n"
            + "  static void take(Integer i, String s) { }\n"
            + "  String s = second(D::take);\n"
            + "}\n");
        assertEquals("java.util.function.BiConsumer<java.lang.Integer,java.lang.String>",
                     ((JavaHasType) find(reference, "D::take").resolve()).getResolvedType().toString());
    }

    @Test
    void classesOfOtherParsedFilesResolve() {
        // addSourceFile registers the package p file with the shared provider. The second file's
        // import p.Base and the inherited size() then resolve, and only missing() is reported.
        ReflectionJavaProvider provider = new ReflectionJavaProvider();
        provider.addSourceFile(JavaParser.parse(new BasicTextBuffer(
            "package p; public class Base { public int size() { return 0; } }"), provider));
        SourceFile file = JavaParser.parse(new BasicTextBuffer(
            "package q; import p.Base; class C extends Base { int n() { return size() + missing(); } }"), provider);
        file.compile();
        assertEquals(List.of("59 missing"), errors(file));
    }

    @Test
    void usageHookIsToldOfDeclarationsAndUsages() {
        FileSym file = (FileSym) JavaParser.parse(new BasicTextBuffer(
            "class C { String s; int f(int x) { return x + s.length(); } }"), new ReflectionJavaProvider());
        List<String> seen = new ArrayList<String>();
        // A driver is created first so the hook is in place before compile(driver) runs. Because
        // shouldTraverse answers true, the hook is offered every symbol.
        CompilerDriver driver = file.createCompiler();
        driver.setUsageHook(new UsageHook() {
            public boolean shouldTraverse(Sym sym) {
                return true;
            }

            public void handleDeclare(Sym sym) {
                // The cast assumes every declared symbol is a TreeSym; any other kind would end
                // the test with a ClassCastException.
                seen.add("declare " + ((TreeSym) sym).getName());
            }

            public void handleUsage(Sym sym, JavaElement element) {
                seen.add("use " + sym.getText());
            }
        });
        file.compile(driver);
        // containsAll checks only membership, so extra notices and their order do not matter. The
        // supplier builds the list's text only on failure.
        assertTrue(seen.containsAll(List.of("declare C", "declare s", "declare f", "declare x",
                                            "use String", "use x", "use s", "use s.length()")), seen::toString);
    }

    @Test
    void typeNamesResolveInCallerContext() {
        FileSym file = (FileSym) compile("import java.util.*;\n"
            + "class C<T> { class Inner { } <E> void f() { } }\n");
        Sym method = (Sym) find(file, "<E> void f() { }");
        // getCompiler returns the driver left by the compile above, and its lookups can be run
        // against any symbol of the file.
        CompilerDriver driver = file.getCompiler();
        // Names are looked up as if written inside f: Map.Entry through the wildcard import, Inner
        // as a member of the enclosing class, and E as f's own type parameter.
        assertEquals("java.util.Map.Entry", driver.resolveType(method, "Map.Entry").getQualifiedName());
        assertEquals("C.Inner", driver.resolveType(method, "Inner").getQualifiedName());
        assertEquals("E", driver.resolveType(method, "E").getQualifiedName());
        // A type built from text has no place in the file until setContext gives it f's context.
        // Then List<T>[] resolves: its component erases to java.util.List, and its argument is the
        // class's T.
        TypeSym type = (TypeSym) file.getSymFactory().createTypeFromText("List<T>[]");
        type.setContext(CallerContext.createContext(method, false));
        JavaType list = type.getResolvedType().getComponentType();
        assertEquals("java.util.List", list.getTypeErasure().getQualifiedName());
        JavaType argument = list.getActualTypeArguments().iterator().next();
        // Name and kind are joined into one string so a single assertion checks both; the expected
        // kind value is 10.
        assertEquals("T " + 10, argument.getName() + " " + argument.getElementKind());
    }

    @Test
    void docReferencesResolveToClassesAndMembers() {
        SourceFile file = compile("import java.util.List;\n"
            + "class C {\n"
            + "  /**\n"
            + "   * Uses {@link #g(int)} and {@link List}.\n"
            + "   * @param <T> the kind\n"
            + "   * @param count how many\n"
            + "   * @see List#add(Object)\n"
            + "   * @see #nothing\n"
            + "   * @see #g\n"
            + "   */\n"
            + "  <T> void f(int count) { }\n"
            + "  void g(int n) { }\n"
            + "  void g(String s) { }\n"
            + "}\n");
        // #g(int) must pick the int overload, and assertSame requires the very method element of
        // this file.
        SourceDocReference g = (SourceDocReference) find(file, "#g(int)");
        assertSame(find(file, "void g(int n) { }"), g.getResolvedMember());
        // The casts rely on the first element with this exact text, depth first, being the doc
        // reference.
        assertEquals("java.util.List", ((SourceDocReference) find(file, "List")).getResolvedClass().getQualifiedName());
        SourceDocReference add = (SourceDocReference) find(file, "List#add(Object)");
        assertEquals("add", ((JavaMethod) add.getResolvedMember()).getName());
        assertEquals("java.util.List", add.getResolvedClass().getQualifiedName());
        // The @param tag's name resolves to the parameter declaration itself.
        assertSame(find(file, "int count"), ((SourceDocReference) find(file, "count")).getResolvedParameter());
        // #nothing names no member, and #g names two overloads; both are reported only as
        // warnings.
        assertEquals(List.of("77 #nothing (warning)", "78 #g (warning)"), errors(file));
        // Harder references that must all resolve with no report: an inherited member through
        // P<int[]>, a package, a dotted nested name, and a method whose parameter type is not
        // imported. The rest are a reference broken across lines with varargs, and a nested type's
        // link to the inherited copy.
        SourceFile more = compile("interface P<A> { void copy(A into, int at); }\n"
            + "/** {@link #copy(Object,int)} {@link java.util.concurrent} {@link Throwable.getCause}\n"
            + " * {@link java.time.Duration#of(long,TemporalUnit)} */\n"
            + "interface Q extends P<int[]> {\n"
            + "  /** {@link #h(int,\n"
            + "   *  String...)} {@link #copy} */\n"
            + "  interface R { }\n"
            + "  static void h(int n, String... rest) { }\n"
            + "}\n");
        assertEquals(List.of(), errors(more));
    }
}
