/*
 * Tests the source model that JavaParser builds. It covers navigation among classes, members,
 * types and tokens with their offsets, and the implicit constructors and enum methods the model
 * adds. It also covers block contents, array brackets written in either place, annotation and enum
 * constant arguments, blank lines, and recovery from syntax errors. children filters an element's
 * direct children by type, and names maps methods, variables and classes to their names, which
 * most assertions compare as lists.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.javatools.buffer.BasicTextBuffer;
import oracle.javatools.parser.java.v2.JavaErrors;
import oracle.javatools.parser.java.v2.JavaParser;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceClassBody;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceEnumConstant;
import oracle.javatools.parser.java.v2.model.SourceError;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceLexicalBlankline;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceToken;
import oracle.javatools.parser.java.v2.model.SourceVariable;
import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;
import org.junit.jupiter.api.Test;

class SourceModelTest {
    /**
     * One sample holds a package, an import, a two-variable field, a static initializer, a varargs
     * constructor with throws, a generic method returning an array, an inner class and an enum
     * constant with a body.
     */
    static final String SAMPLE = "package p;\n"
        + "import java.util.List;\n"
        + "public class A extends Base implements Runnable {\n"
        + "  private int x = 1, y;\n"
        + "  static { }\n"
        + "  A(int a, String... rest) throws Exception { }\n"
        + "  protected static <T> java.util.List<T>[] m() { return null; }\n"
        + "  class Inner { }\n"
        + "}\n"
        + "enum E { RED(1, \"r\") { void f() { } }, GREEN; }\n";

    static SourceFile parse(String text) {
        return JavaParser.parse(new BasicTextBuffer(text), null);
    }

    static <T> List<T> children(SourceElement parent, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Object child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
        }
        return found;
    }

    static List<String> names(Collection<?> elements) {
        List<String> names = new ArrayList<String>();
        for (Object element : elements) {
            // Any element that is neither a method nor a variable is cast to SourceClass, so other
            // kinds throw ClassCastException.
            names.add(element instanceof JavaMethod ? ((JavaMethod) element).getName()
                      : element instanceof JavaVariable ? ((JavaVariable) element).getName()
                      : ((SourceClass) element).getName());
        }
        return names;
    }

    @Test
    void navigatesClassesMembersAndTheirText() {
        SourceFile file = parse(SAMPLE);
        // The package and import are children of the file too, but the filter leaves only A and E.
        List<SourceClass> classes = children(file, SourceClass.class);
        assertEquals(List.of("A", "E"), names(classes));
        SourceClass a = classes.get(0);
        assertSame(file, a.getParent());
        assertSame(classes.get(1), a.getSiblingAfter());
        assertEquals("p.A", a.getQualifiedName());
        assertTrue(a.isPublic());
        // The offsets show that the first token of value 103 runs from the start of class A to
        // just before the name A, so it covers the word class.
        SourceToken keyword = ((Sym) a).getFirstToken((short) 103);
        assertEquals(103, keyword.getTokenValue());
        assertEquals(SAMPLE.indexOf("class A"), keyword.getStartOffset());
        assertEquals(SAMPLE.indexOf(" A extends"), keyword.getEndOffset());
        assertEquals("Base", a.getSourceSuperclass().getName());
        assertEquals("Runnable", ((SourceElement) a.getSourceInterfaces().iterator().next()).getText());

        SourceFieldVariable x = (SourceFieldVariable) a.getSourceFieldVariables().iterator().next();
        // A field variable's text is its declarator only. For x that is x = 1, with no type or
        // modifiers, ending before the comma that precedes y.
        assertEquals("x = 1", x.getText());
        assertEquals(SAMPLE.indexOf("x = 1"), x.getStartOffset());
        assertEquals(SAMPLE.indexOf(", y"), x.getEndOffset());
        // The type and the private modifier come from the declaration that x shares with y.
        assertEquals("int", x.getSourceType().getName());
        assertTrue(x.isPrivate());

        // The constructor is not among getSourceMethods, so index 0 is m.
        SourceMethod m = (SourceMethod) a.getSourceMethods().get(0);
        assertTrue(m.isStatic() && m.isProtected());
        // The type's name is the qualified name as written, without type arguments or brackets.
        // The brackets show as a dimension of 1, and the unresolved type's simplified name drops
        // the package but keeps them.
        assertEquals("java.util.List", m.getSourceType().getName());
        assertEquals(1, m.getSourceType().getArrayDimension());
        assertEquals("List[]", ((TreeSym) m).getUnresolvedType().getSimplifiedName());
        assertEquals(1, m.getTypeParameters().size());

        SourceMethod constructor = (SourceMethod) a.getSourceConstructors().get(0);
        assertTrue(constructor.isConstructor());
        assertEquals(List.of("a", "rest"), names(constructor.getSourceParameters()));
        // The varargs parameter's type name is String, without the ellipsis.
        assertEquals("String", constructor.getSourceParameters().get(1).getSourceType().getName());
        assertEquals("Exception", ((SourceElement) constructor.getSourceExceptions().get(0)).getText());
    }

    @Test
    void listsClassBodyMembersWithImplicitOnes() {
        List<SourceClass> classes = children(parse(SAMPLE), SourceClass.class);
        SourceClass a = classes.get(0);
        assertEquals(List.of("x", "y"), names(a.getSourceFieldVariables()));
        assertEquals(List.of("m"), names(a.getSourceMethods()));
        assertEquals(List.of("Inner"), names(a.getSourceClasses()));
        assertTrue(((SourceElement) a.getSourceInitializers().iterator().next()).getText().startsWith("static"));
        // When a constructor is written, getDeclaredConstructors holds just that one and adds no
        // implicit one.
        assertEquals(List.of(a.getSourceConstructors().get(0)), new ArrayList<Object>(a.getDeclaredConstructors()));

        // A non-static inner class gets a default constructor taking its outer instance.
        JavaMethod implicit = ((SourceClass) a.getSourceClasses().get(0)).getDeclaredConstructors().iterator().next();
        assertTrue(implicit.isConstructor());
        assertEquals(List.of("this$0"), names(implicit.getParameters()));

        SourceClass e = classes.get(1);
        assertTrue(e.isEnum());
        assertEquals(List.of("RED", "GREEN"), names(e.getSourceEnumConstants()));
        JavaMethod enumConstructor = e.getDeclaredConstructors().iterator().next();
        // The enum's implicit constructor takes no parameters and is not package-private.
        assertFalse(enumConstructor.isPackagePrivate());
        assertTrue(enumConstructor.getParameters().isEmpty());
        List<JavaMethod> methods = new ArrayList<JavaMethod>(e.getDeclaredMethods());
        // Only the implicit values and valueOf are declared on E. f belongs to RED's anonymous
        // class, which is also the only anonymous class of E's body.
        assertEquals(List.of("values", "valueOf"), names(methods));
        assertTrue(methods.get(0).isStatic() && methods.get(1).isStatic());
        assertEquals(List.of("name"), names(methods.get(1).getParameters()));
        List<SourceClass> anonymous = children(e, SourceClassBody.class).get(0).getSourceAnonymousClasses();
        assertEquals(List.of(((SourceEnumConstant) e.getSourceEnumConstants().iterator().next()).getAnonymousClass()),
                     anonymous);
        assertTrue(children(a, SourceClassBody.class).get(0).getSourceAnonymousClasses().isEmpty());
    }

    @Test
    void readsBlockStatementsLocalVariablesAndLocalClasses() {
        SourceClass b = children(parse("class B { void run() { int i = 0, j; final String s; class Local { } i++; } }"),
                                 SourceClass.class).get(0);
        SourceBlock block = ((SourceMethod) b.getSourceMethods().get(0)).getBlock();
        List<Integer> kinds = new ArrayList<Integer>();
        for (SourceElement element : block.getCodeElements()) {
            kinds.add(element.getSymbolKind());
        }
        // Four statements give four code elements. The declaration of i and j is a single element
        // with the same kind value as the declaration of s, while getLocalVariables lists i, j and
        // s separately.
        assertEquals(List.of(18, 18, 3, 40), kinds);
        assertEquals(List.of("i", "j", "s"), names(block.getLocalVariables()));
        SourceVariable s = (SourceVariable) block.getLocalVariables("s").get(0);
        assertEquals("String", s.getSourceType().getName());
        assertTrue(((LocalVariableSym) s).isFinal());
        // An unknown name yields an empty list, not null.
        assertTrue(block.getLocalVariables("k").isEmpty());
        assertEquals(List.of("Local"), names(block.getLocalClasses("Local")));
        // The block's local classes also appear among the class body's local classes.
        assertEquals(block.getLocalClasses(), children(b, SourceClassBody.class).get(0).getSourceLocalClasses());
    }

    @Test
    void countsBracketsOutsideTheTypeAndReadsAnnotationsAfterADot() {
        SourceFile file = parse("class D { int[] x, y[]; int f(String args[])[] { Object o = new int[3][]; }"
                                + " java.lang.@A String s;"
                                + " void g(String[] a) { for (String t[] : a) { } Object p = new String @B [2]; } }");
        // None of these bracket and annotation placements is a parse error.
        assertTrue(file.getParseErrors().isEmpty());
        SourceClass d = children(file, SourceClass.class).get(0);
        List<SourceVariable> fields = new ArrayList<SourceVariable>(d.getSourceFieldVariables());
        assertEquals(1, fields.get(0).getSourceType().getArrayDimension());
        // y has brackets on both the type and the name, and its unresolved type combines them into
        // int[][].
        assertEquals("int[][]", ((TreeSym) fields.get(1)).getUnresolvedType().getSimplifiedName());
        SourceMethod f = (SourceMethod) d.getSourceMethods().get(0);
        // Brackets after the parameter list, and brackets after a parameter's name, each give a
        // dimension of 1.
        assertEquals(1, f.getSourceType().getArrayDimension());
        assertEquals(1, f.getSourceParameters().get(0).getSourceType().getArrayDimension());

        // The compiler adds the count of sizes to the creator type's dimension.
        Expr creator = ((LocalVariableSym) f.getBlock().getLocalVariables("o").get(0)).getExpressionSym();
        // new int[3][] has two brackets and one size; the test checks only that the type's
        // dimension plus the size count is 2.
        assertEquals(2, creator.getTypeSym().getArrayDimension() + creator.getNthOperandSym(0).getOperandCount());
        SourceBlock g = ((SourceMethod) d.getSourceMethods().get(1)).getBlock();
        Object t = ((Sym) g).getChildrenRecursive((byte) 17).iterator().next();
        assertEquals(1, ((SourceVariable) t).getSourceType().getArrayDimension());
        Expr sized = ((LocalVariableSym) g.getLocalVariables("p").get(0)).getExpressionSym();
        // An annotation written before the brackets still leaves exactly one size operand.
        assertEquals(1, sized.getNthOperandSym(0).getOperandCount());

        TypeSym type = (TypeSym) fields.get(2).getSourceType();
        // The annotation written after java.lang. is not part of the type's name, but it is one of
        // the type's annotations.
        assertEquals("java.lang.String", type.getName());
        assertEquals("A", ((SourceAnnotation) type.getSourceAnnotations().get(0)).getName());
    }

    @Test
    void readsAnnotationArguments() {
        SourceClass c = children(parse("@Ann(x = 1, y = \"s\") @Marker class C { }"), SourceClass.class).get(0);
        List<SourceAnnotation> annotations = c.getSourceAnnotations();
        assertEquals("Ann", annotations.get(0).getName());
        assertEquals(2, annotations.get(0).getArgumentCount());
        // An argument's text holds both its name and its value, and its first operand is the name
        // alone.
        assertEquals("y = \"s\"", annotations.get(0).getArgumentAt(1).getText());
        assertEquals("x", annotations.get(0).getArgumentAt(0).getOperandAt(0).getText());
        assertEquals("Marker", annotations.get(1).getName());
        assertEquals(0, annotations.get(1).getArgumentCount());
        // A marker annotation has no arguments, and asking for index 0 gives null rather than
        // throwing.
        assertNull(annotations.get(1).getArgumentAt(0));
    }

    @Test
    void readsEnumConstantArgumentsAndBodies() {
        SourceClass e = children(parse(SAMPLE), SourceClass.class).get(1);
        List<?> constants = new ArrayList<Object>(e.getSourceEnumConstants());
        SourceEnumConstant red = (SourceEnumConstant) constants.get(0);
        SourceListExpression arguments = red.getArguments();
        assertEquals(2, arguments.getOperandCount());
        assertEquals("\"r\"", arguments.getOperandAt(1).getText());
        assertEquals(List.of("f"), names(red.getAnonymousClass().getSourceMethods()));
        // A constant reports public, static and final, and resolves to the enum type itself.
        assertTrue(red.isPublic() && red.isStatic() && red.isFinal());
        assertSame(e, red.getResolvedType());
        SourceEnumConstant green = (SourceEnumConstant) constants.get(1);
        // A constant without arguments or a body gives null for each, not an empty value.
        assertNull(green.getArguments());
        assertNull(green.getAnonymousClass());
    }

    @Test
    void numbersBlankLines() {
        SourceClass a = children(parse("class A {\n  int x;\n\n\n  int y;\n}\n"), SourceClass.class).get(0);
        SourceElement body = (SourceElement) children(a, SourceClassBody.class).get(0);
        List<?> blanklines = body.getChildren(0x40000);
        assertEquals(2, blanklines.size());
        assertEquals(2, ((SourceLexicalBlankline) blanklines.get(0)).getLineNumber());
        assertEquals(3, ((SourceLexicalBlankline) blanklines.get(1)).getLineNumber());
    }

    @Test
    void reportsASyntaxErrorAndKeepsTheTree() {
        String text = "class A { int x = ; void m() { } } class B { }";
        SourceFile file = parse(text);
        SourceError error = (SourceError) file.getParseErrors().get(0);
        assertEquals(JavaErrors.ERROR_ILLEGAL_START_OF_EXPR, error.getErrorCode());
        assertEquals("Illegal start of expression.", error.getErrorMessage());
        // The error range covers the semicolon found where an expression should start.
        assertEquals(";", text.substring(error.getStartOffset(), error.getEndOffset()));
        List<SourceClass> classes = children(file, SourceClass.class);
        // Parsing recovers: m is still found after the bad initializer, and only the class that
        // holds the error reports hasErrors.
        assertEquals(List.of("m"), names(classes.get(0).getSourceMethods()));
        assertTrue(((Sym) classes.get(0)).hasErrors());
        assertFalse(((Sym) classes.get(1)).hasErrors());
        SourceFile typeArguments = parse("class C { Object o = new <T>int[3]; int y; }");
        // Type arguments on an array creation are reported, and both fields are still read.
        assertEquals(JavaErrors.ERROR_ILLEGAL_TYPE_PARAMETERS, ((SourceError) typeArguments.getParseErrors().get(0)).getErrorCode());
        assertEquals(List.of("o", "y"), names(children(typeArguments, SourceClass.class).get(0).getSourceFieldVariables()));
    }
}
