package oracle.javatools.parser.java.v2.common;

import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.scanner.JavaLexer;

/**
 * The primitive types by code: 0 boolean, 1 byte, 2 char, 3 short, 4 int, 5 long, 6 float,
 * 7 double, 8 the type of null and 9 void.
 */
public class PrimitiveType extends BaseType
{
  /**
   * Every table here is indexed by primCode 0..9, so all of them must keep the same order.
   */
  private static final String[] PRIMITIVE_names =
    {"boolean", "byte", "char", "short", "int", "long", "float", "double", "null", "void"};
  /**
   * 'N' for the null type lies outside the JVM's descriptor letters.
   */
  private static final String PRIMITIVE_descriptors = "ZBCSIJFDNV";
  private static final String[] WRAPPER_vmnames =
    {"java/lang/Boolean", "java/lang/Byte", "java/lang/Character", "java/lang/Short",
     "java/lang/Integer", "java/lang/Long", "java/lang/Float", "java/lang/Double", null,
     "java/lang/Void"};
  // Numeric widening order; char (rank 0) widens only to int and beyond.
  private static final int[] WIDENING_ranks = {-1, 1, 0, 2, 3, 4, 5, 6, -1, -1};

  /**
   * Filled once by the static block; getPrimitiveType hands out these shared instances and needs a
   * code from 0 to 9.
   */
  public static PrimitiveType[] PRIMITIVE_objects = new PrimitiveType[10];

  /**
   * The primitives by keyword token code minus 96; null for the other keywords.
   */
  public static JavaType[] PRIMITIVE_lookup = new JavaType[50];

  /**
   * The objects must be built before the lookup loop, because lookupPrimitive returns entries of
   * PRIMITIVE_objects; in the other order every slot would be null.
   */
  static
  {
    for (int code = 0; code < PRIMITIVE_objects.length; code++)
    {
      PRIMITIVE_objects[code] = new PrimitiveType(code);
    }
    // Tokens 96..145 fill slots 0..49, so token 100 lands in slot 4. JavaLexer.TOKEN_words needs
    // at least 146 entries.
    for (int token = 96; token < 146; token++)
    {
      String word = JavaLexer.TOKEN_words[token];
      PRIMITIVE_lookup[token - 96] = lookupPrimitive(word);
    }
  }

  public int primCode;

  private PrimitiveType(int primCode)
  {
    this.primCode = primCode;
  }

  public static PrimitiveType getPrimitiveType(int primCode)
  {
    return PRIMITIVE_objects[primCode];
  }

  public static PrimitiveType getVoidType()
  {
    return PRIMITIVE_objects[9];
  }

  /**
   * The primitive (or void) named by a keyword; null for other names, "null" included.
   */
  public static PrimitiveType lookupPrimitive(String name)
  {
    for (int code = 0; code < PRIMITIVE_names.length; code++)
    {
      // Code 8 is skipped so the word "null" never yields the null type.
      if (code != 8 && PRIMITIVE_names[code].equals(name))
      {
        return PRIMITIVE_objects[code];
      }
    }
    return null;
  }

  public String getQualifiedName()
  {
    return PRIMITIVE_names[primCode];
  }

  char getDescriptorChar()
  {
    return PRIMITIVE_descriptors.charAt(primCode);
  }

  public boolean isPrimitive()
  {
    return true;
  }

  public boolean isNumeric()
  {
    // Byte through double; char counts as numeric, while boolean, null and void do not.
    return 1 <= primCode && primCode <= 7;
  }

  public boolean isIntegral()
  {
    return 1 <= primCode && primCode <= 5;
  }

  /**
   * Primitive subtyping (JLS 4.10.1): the same type, or a widening primitive conversion.
   */
  public boolean isSubtypeOf(PrimitiveType other)
  {
    if (other == null)
    {
      return false;
    }
    if (primCode == other.primCode)
    {
      return true;
    }
    // Boolean, null and void only match themselves, and nothing but char widens to char.
    if (!isNumeric() || !other.isNumeric() || other.primCode == 2)
    {
      return false;
    }
    int rank = WIDENING_ranks[primCode];
    int otherRank = WIDENING_ranks[other.primCode];
    // Char (rank 0) widens only to int (3) and above. Other types go by rank: byte 1 to short 2 is
    // true, short 2 to byte 1 is false.
    return (rank == 0) ? otherRank >= 3 : rank <= otherRank;
  }

  /**
   * The wrapper class of a primitive (Integer for int, Void for void), from JDK 5 on.
   */
  public static JavaType applyBoxingConversion(PrimitiveType primitive, JavaProvider2 provider, JdkVersion jdkVersion)
  {
    // The null type has no wrapper. A null jdkVersion counts as JDK 5 or above.
    if (primitive == null || provider == null || WRAPPER_vmnames[primitive.primCode] == null
        || (jdkVersion != null && !jdkVersion.isJdk5OrAbove()))
    {
      return null;
    }
    return provider.getClassByVMName(WRAPPER_vmnames[primitive.primCode]);
  }

  /**
   * A primitive gives itself, a wrapper class (from JDK 5 on) its primitive, anything else null.
   */
  public static PrimitiveType applyUnboxingConversion(JavaType type, JdkVersion jdkVersion)
  {
    if (type == null)
    {
      return null;
    }
    if (type instanceof PrimitiveType)
    {
      return (PrimitiveType)type;
    }
    if (type.isArray() || type.isPrimitive() || (jdkVersion != null && !jdkVersion.isJdk5OrAbove()))
    {
      return null;
    }
    // Dotted raw names become VM names, so "java.lang.Integer" becomes "java/lang/Integer" and
    // gives int.
    String vmName = String.valueOf(type.getRawName()).replace('.', '/');
    // Stops before code 8, so Void is never unboxed.
    for (int code = 0; code < 8; code++)
    {
      if (WRAPPER_vmnames[code].equals(vmName))
      {
        return PRIMITIVE_objects[code];
      }
    }
    return null;
  }
}
