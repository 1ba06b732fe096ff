package oracle.javatools.parser.java.v2.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.ide.classmodel.ReflectionJavaProvider;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.util.Conversions;
import org.junit.jupiter.api.Test;

class TypesTest
{
  static final ReflectionJavaProvider provider = new ReflectionJavaProvider();
  static final JavaType INT = PrimitiveType.getPrimitiveType(4);
  static final JavaType STRING = jdk("java.lang.String");
  static final JavaType OBJECT = jdk("java.lang.Object");
  static final JavaType INTEGER = jdk("java.lang.Integer");

  static JavaType jdk(String fqName)
  {
    return provider.getClass(fqName);
  }

  static JavaType generic(String fqName, JavaType... typeArguments)
  {
    return CommonUtilities.createParameterizedType(provider, jdk(fqName), typeArguments);
  }

  static JavaType wildcard(int bound, JavaType type)
  {
    return CommonUtilities.createWildcardType((byte)bound, type, provider);
  }

  static JavaType array(JavaType component)
  {
    return CommonUtilities.createArrayType(provider, component, 1);
  }

  static boolean assignable(JavaType from, JavaType to)
  {
    return Conversions.applyAssignmentConversion(from, to, false, provider);
  }

  static boolean castable(JavaType from, JavaType to)
  {
    return Conversions.applyCastingConversion(from, to, provider, null);
  }

  @Test
  void subtyping()
  {
    JavaType arrayListOfString = generic("java.util.ArrayList", STRING);
    JavaType listOfString = generic("java.util.List", STRING);
    assertTrue(arrayListOfString.isSubtypeOf(listOfString));
    assertTrue(arrayListOfString.isSubtypeOf(generic("java.util.List", wildcard(1, jdk("java.lang.CharSequence")))));
    assertTrue(arrayListOfString.isSubtypeOf(generic("java.util.Collection", wildcard(2, STRING))));
    assertFalse(arrayListOfString.isSubtypeOf(generic("java.util.List", OBJECT)));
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
  }

  @Test
  void assignmentAndMethodInvocationConversion()
  {
    JavaType longType = PrimitiveType.getPrimitiveType(5);
    assertTrue(assignable(INT, INTEGER));
    assertTrue(assignable(INT, OBJECT));
    assertTrue(assignable(INTEGER, longType));
    assertFalse(assignable(INTEGER, jdk("java.lang.Long")));
    assertFalse(assignable(longType, INT));
    assertTrue(Conversions.applyMethodConversion(INT, longType, false, provider, null));
    assertFalse(Conversions.applyMethodConversion(INT, INTEGER, false, provider, null));
    assertTrue(Conversions.applyMethodConversion(INT, INTEGER, true, provider, null));
    assertTrue(assignable(null, STRING));
  }

  @Test
  void casting()
  {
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
  void erasureDescriptorsAndSignatures()
  {
    JavaType listOfNumbers = generic("java.util.List", wildcard(1, jdk("java.lang.Number")));
    assertEquals(jdk("java.util.List"), listOfNumbers.getTypeErasure());
    assertEquals("Ljava/util/List;", listOfNumbers.getDescriptor());
    assertEquals("Ljava/util/List<+Ljava/lang/Number;>;", listOfNumbers.getTypeSignature());
    assertEquals("Ljava/util/Map$Entry;", jdk("java.util.Map.Entry").getDescriptor());
    assertEquals("[I", array(INT).getDescriptor());
  }

  @Test
  void functionalInterfaceMethod()
  {
    JavaMethod apply = CommonUtilities.getFunctionalInterfaceMethod(
      generic("java.util.function.Function", wildcard(2, STRING), wildcard(1, INTEGER)));
    assertEquals("apply", apply.getName());
    assertArrayEquals(new JavaType[] {STRING}, apply.getParameterTypes());
    assertEquals(INTEGER, apply.getReturnType());
    assertEquals("compare", CommonUtilities.getFunctionalInterfaceMethod(jdk("java.util.Comparator")).getName());
    assertNull(CommonUtilities.getFunctionalInterfaceMethod(jdk("java.util.List")));
    assertNull(CommonUtilities.getFunctionalInterfaceMethod(null));
  }
}
