/*
 * Tests type relations on JDK classes loaded by reflection and on classes parsed from a small
 * source text: subtyping, the assignment, method and casting conversions of Conversions, erasures
 * and descriptors, functional interface lookup, override checks and folded constants. The helpers
 * build parameterized, wildcard and array types from the one shared provider. FILE is parsed once
 * with that same provider, so parsed classes and reflected JDK types can be compared directly.
 */
package oracle.javatools.parser.java.v2.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import oracle.ide.classmodel.ReflectionJavaProvider;
import oracle.javatools.buffer.BasicTextBuffer;
import oracle.javatools.parser.java.v2.JavaParser;
import oracle.javatools.parser.java.v2.internal.symbol.FieldSym;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.util.Conversions;
import org.junit.jupiter.api.Test;

class TypesTest {
    static final ReflectionJavaProvider provider = new ReflectionJavaProvider();
    static final JavaType INT = PrimitiveType.getPrimitiveType(4);
    static final JavaType STRING = jdk("java.lang.String");
    static final JavaType OBJECT = jdk("java.lang.Object");
    static final JavaType INTEGER = jdk("java.lang.Integer");

    /**
     * Names is built for the override test: add and compareTo match inherited methods, clone
     * narrows Object, get returns Object where ArrayList<String> returns String, and
     * remove(Integer) matches no inherited signature. In Constants, K is 7, so small is 126 and
     * big is 133, letter is 'a' + 7 = 104, and wide is 40000.
     */
    static final SourceFile FILE = JavaParser.parse(new BasicTextBuffer("import java.util.*;\n"
        + "class Names extends ArrayList<String> implements Comparable<Names> {\n"
        + "  public boolean add(String name) { return true; }\n"
        + "  public int compareTo(Names other) { return 0; }\n"
        + "  public Names clone() { return this; }\n"
        + "  public Object get(int index) { return null; }\n"
        + "  public boolean remove(Integer value) { return false; }\n"
        + "}\n"
        + "class Constants {\n"
        + "  static final int K = 2 * 3 + 1;\n"
        + "  static final String S = \"k\" + K + 'c';\n"
        + "  static final long L = 1L << 40 | K;\n"
        + "  static final boolean B = K > 6 && !false;\n"
        + "  static final char C = (char)('a' + 1);\n"
        + "  static final double D = K / 2 + 0.5;\n"
        + "  byte small = K * 18; byte big = K * 19; Character letter = 'a' + K; Short wide = 40000;\n"
        + "}\n"), provider);

    /**
     * Finds a top-level class of FILE by name, or null.
     */
    static SourceClass source(String name) {
        for (SourceElement element : FILE.getChildren()) {
            if (element instanceof SourceClass && ((SourceClass)element).getName().equals(name)) {
                return (SourceClass)element;
            }
        }
        return null;
    }

    static JavaType jdk(String fqName) {
        return provider.getClass(fqName);
    }

    static JavaType generic(String fqName, JavaType... typeArguments) {
        return CommonUtilities.createParameterizedType(provider, jdk(fqName), typeArguments);
    }

    static JavaType wildcard(int bound, JavaType type) {
        return CommonUtilities.createWildcardType((byte)bound, type, provider);
    }

    static JavaType array(JavaType component) {
        return CommonUtilities.createArrayType(provider, component, 1);
    }

    /**
     * Passes no expression and constant false, so narrowing of constants never applies here.
     */
    static boolean assignable(JavaType from, JavaType to) {
        return Conversions.applyAssignmentConversion(from, to, false, provider);
    }

    static boolean castable(JavaType from, JavaType to) {
        // A null JDK version does not block boxing or unboxing in Conversions.
        return Conversions.applyCastingConversion(from, to, provider, null);
    }

    @Test
    void subtyping() {
        JavaType arrayListOfString = generic("java.util.ArrayList", STRING);
        JavaType listOfString = generic("java.util.List", STRING);
        assertTrue(arrayListOfString.isSubtypeOf(listOfString));
        assertTrue(arrayListOfString.isSubtypeOf(generic("java.util.List", wildcard(1, jdk("java.lang.CharSequence")))));
        assertTrue(arrayListOfString.isSubtypeOf(generic("java.util.Collection", wildcard(2, STRING))));
        assertFalse(arrayListOfString.isSubtypeOf(generic("java.util.List", OBJECT)));
        // Assignment adds nothing here: isReferenceConvertible relaxes type arguments only when
        // they mention a type variable, and neither String nor Object does.
        assertFalse(assignable(arrayListOfString, generic("java.util.List", OBJECT)));
        // raw types: a subtype of the raw supertype; to a parameterized type only by unchecked conversion
        assertTrue(listOfString.isSubtypeOf(jdk("java.util.Collection")));
        assertFalse(jdk("java.util.ArrayList").isSubtypeOf(listOfString));
        assertTrue(assignable(jdk("java.util.ArrayList"), listOfString));
        // arrays
        assertTrue(array(STRING).isSubtypeOf(array(OBJECT)));
        assertTrue(array(STRING).isSubtypeOf(jdk("java.io.Serializable")));
        assertFalse(array(INT).isSubtypeOf(array(OBJECT)));
        assertTrue(array(INT).isSubtypeOf(OBJECT));
        assertTrue(jdk("java.lang.Runnable").isSubtypeOf(OBJECT));
        assertTrue(PrimitiveType.getPrimitiveType(8).isSubtypeOf(STRING));
        // a source class extending a JDK class
        JavaType names = source("Names");
        assertTrue(names.isSubtypeOf(generic("java.util.List", STRING)));
        assertTrue(names.isSubtypeOf(generic("java.lang.Comparable", names)));
        assertFalse(names.isSubtypeOf(generic("java.util.List", OBJECT)));
        assertTrue(assignable(names, generic("java.util.Collection", wildcard(1, jdk("java.lang.CharSequence")))));
        assertTrue(array(names).isSubtypeOf(array(jdk("java.util.AbstractList"))));
    }

    @Test
    void assignmentAndMethodInvocationConversion() {
        JavaType longType = PrimitiveType.getPrimitiveType(5);
        assertTrue(assignable(INT, INTEGER));
        assertTrue(assignable(INT, OBJECT));
        // Integer unboxes to int and then widens to long, but there is no conversion between two
        // wrappers, and long to int needs a narrowing constant.
        assertTrue(assignable(INTEGER, longType));
        assertFalse(assignable(INTEGER, jdk("java.lang.Long")));
        assertFalse(assignable(longType, INT));
        assertTrue(Conversions.applyMethodConversion(INT, longType, false, provider, null));
        // Boxing happens only when allowBoxing is true; the null JDK version does not forbid it.
        assertFalse(Conversions.applyMethodConversion(INT, INTEGER, false, provider, null));
        assertTrue(Conversions.applyMethodConversion(INT, INTEGER, true, provider, null));
        // The first check in applyMethodConversion returns true when either type is null.
        assertTrue(assignable(null, STRING));
        // an int constant narrows to byte, char or short (or their wrappers) when its value fits
        assertEquals("true false true false", narrowing("small") + " " + narrowing("big") + " "
                                  + narrowing("letter") + " " + narrowing("wide"));
    }

    /**
     * Passes the initializer expression, so its constant value is range-checked against the field
     * type: 126 fits byte (up to 127), 133 does not, 104 fits char once Character unboxes, and
     * 40000 exceeds the 32767 of short.
     */
    static boolean narrowing(String name) {
        FieldSym field = field(name);
        Expr value = (Expr)field.getInitializer();
        return Conversions.applyAssignmentConversion(value.getResolvedType(), value, field.getResolvedType(), true,
                                                                                                  provider, null);
    }

    @Test
    void casting() {
        // Object to int passes because int boxes to Integer, a subtype of Object. Integer to
        // String fails as two unrelated classes. Runnable to String fails because String is final,
        // while ArrayList is not. int[] to Object[] fails because a primitive component must equal
        // the other component.
        assertTrue(castable(OBJECT, STRING));
        assertFalse(castable(INTEGER, STRING));
        assertTrue(castable(OBJECT, INT));
        assertTrue(castable(INT, PrimitiveType.getPrimitiveType(1)));
        assertFalse(castable(PrimitiveType.getPrimitiveType(0), INT));
        assertFalse(castable(jdk("java.lang.Runnable"), STRING));
        assertTrue(castable(jdk("java.lang.Runnable"), jdk("java.util.ArrayList")));
        assertFalse(castable(array(INT), array(OBJECT)));
    }

    @Test
    void erasureDescriptorsAndSignatures() {
        // The descriptor uses the erasure, while the type signature keeps the wildcard; a nested
        // class is written with $.
        JavaType listOfNumbers = generic("java.util.List", wildcard(1, jdk("java.lang.Number")));
        assertEquals(jdk("java.util.List"), listOfNumbers.getTypeErasure());
        assertEquals("Ljava/util/List;", listOfNumbers.getDescriptor());
        assertEquals("Ljava/util/List<+Ljava/lang/Number;>;", listOfNumbers.getTypeSignature());
        assertEquals("Ljava/util/Map$Entry;", jdk("java.util.Map.Entry").getDescriptor());
        assertEquals("[I", array(INT).getDescriptor());
    }

    @Test
    void functionalInterfaceMethod() {
        // Function's apply is found with its wildcard arguments replaced by their bounds, so it
        // takes String and returns Integer; List, with more than one abstract method, and null
        // give no method.
        JavaMethod apply = CommonUtilities.getFunctionalInterfaceMethod(
            generic("java.util.function.Function", wildcard(2, STRING), wildcard(1, INTEGER)));
        assertEquals("apply", apply.getName());
        assertArrayEquals(new JavaType[] {STRING}, apply.getParameterTypes());
        assertEquals(INTEGER, apply.getReturnType());
        assertEquals("compare", CommonUtilities.getFunctionalInterfaceMethod(jdk("java.util.Comparator")).getName());
        assertNull(CommonUtilities.getFunctionalInterfaceMethod(jdk("java.util.List")));
        assertNull(CommonUtilities.getFunctionalInterfaceMethod(null));
    }

    /**
      * For each method of Names, whether its return type is substitutable for that of each inherited
      * method it has a subsignature of.
      */
    @Test
    void overrideSubsignatureAndReturnSubstitutability() {
        // add and compareTo take the inherited parameter types with element type String and Names;
        // clone's Names is a subtype of Object; get(int) returns Object where the inherited get
        // returns String; remove(Integer) matches neither remove(int) nor remove(Object), so
        // nothing is compared.
        assertEquals(Set.of(true), overrides("add"));
        assertEquals(Set.of(true), overrides("compareTo"));
        assertEquals(Set.of(true), overrides("clone"));
        assertEquals(Set.of(false), overrides("get"));
        assertEquals(Set.of(), overrides("remove"));
    }

    static Set<Boolean> overrides(String name) {
        SourceClass owner = source("Names");
        MethodSym method = (MethodSym)owner.getSourceMethod(name, null);
        Set<Boolean> found = new HashSet<Boolean>();
        for (Object other : CommonUtilities.getMethods(owner, name)) {
            JavaMethod superMethod = (JavaMethod)other;
            // Only methods from other classes are checked, and the set folds equal answers from
            // several inherited methods of that name into one value.
            if (superMethod.getOwningClass() != owner && Conversions.hasSubsignatureOf(method, superMethod)) {
                found.add(Conversions.isReturnTypeSubstitutable(method, superMethod));
            }
        }
        return found;
    }

    @Test
    void constantFolding() {
        // K = 2*3+1 = 7; S appends 7 and the char c as text; B is 7 > 6; C is 'a' + 1 cast back to
        // char, which is 'b'; D is the integer division 7/2 = 3, then 3 + 0.5 = 3.5.
        assertEquals(7, constant("K"));
        assertEquals("k7c", constant("S"));
        assertEquals((1L << 40) | 7, constant("L"));
        assertEquals(true, constant("B"));
        assertEquals('b', constant("C"));
        assertEquals(3.5, constant("D"));
    }

    static Object constant(String name) {
        return ((Expr)field(name).getInitializer()).getConstantValue();
    }

    static FieldSym field(String name) {
        for (Object field : source("Constants").getSourceFieldVariables()) {
            if (((SourceFieldVariable)field).getName().equals(name)) {
                return (FieldSym)field;
            }
        }
        return null;
    }
}
