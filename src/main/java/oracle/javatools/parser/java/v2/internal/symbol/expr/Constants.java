package oracle.javatools.parser.java.v2.internal.symbol.expr;

/**
 * The folding of constant expressions by the Java rules: values are boxed, an int-typed value is
 * an Integer (a byte, short or char one a Byte, Short or Character), and operators take the
 * codes of getOperatorCode().
 */
final class Constants
{
  private Constants()
  {
  }

  /**
   * The type of a numeric value after unary promotion: 4 int, 5 long, 6 float, 7 double; 0 if the
   * value is not numeric.
   */
  private static int rank(Object value)
  {
    if (value instanceof Double)
    {
      return 7;
    }
    if (value instanceof Float)
    {
      return 6;
    }
    if (value instanceof Long)
    {
      return 5;
    }
    // Byte, Short, Integer and Character all promote to int.
    return (value instanceof Number || value instanceof Character) ? 4 : 0;
  }

  private static long longOf(Object value)
  {
    // A Character counts as its char value; for example, 'A' gives 65.
    return (value instanceof Character) ? (Character)value : ((Number)value).longValue();
  }

  private static double doubleOf(Object value)
  {
    return (value instanceof Character) ? (Character)value : ((Number)value).doubleValue();
  }

  /**
   * A result computed as long or double, narrowed to the type of the given rank.
   */
  private static Object ofRank(int rank, long value)
  {
    // Narrowing to int keeps the low 32 bits, as int overflow does. Example: Integer.MAX_VALUE + 1
    // computed as a long gives Integer.MIN_VALUE.
    return (rank == 5) ? (Object)value : (Object)(int)value;
  }

  private static Object ofRank(int rank, double value)
  {
    // A float result computed as a double is rounded back to float.
    return (rank == 6) ? (Object)(float)value : (Object)value;
  }

  /**
   * A cast to the primitive type of the keyword token (boolean 97, byte 99, char 102, double
   * 108, float 113, int 120, long 122, short 130).
   */
  static Object cast(Object value, int token)
  {
    if (value instanceof Boolean)
    {
      return (token == 97) ? value : null;
    }
    // Values that are not numeric, and casts of numbers to boolean, give no constant.
    if (rank(value) == 0 || token == 97)
    {
      return null;
    }
    boolean floating = rank(value) >= 6;
    long integral = floating ? (long)doubleOf(value) : longOf(value);
    // A floating value narrows to int first, then to byte, char or short, as Java does. Example:
    // 300.7 cast to byte becomes 300, then 44.
    int narrow = floating ? (int)doubleOf(value) : (int)integral;
    switch (token)
    {
      case 99:
        return (byte)narrow;
      case 102:
        return (char)narrow;
      case 130:
        return (short)narrow;
      case 120:
        return narrow;
      case 122:
        return integral;
      case 113:
        return floating ? (float)doubleOf(value) : (float)integral;
      case 108:
        return floating ? doubleOf(value) : (double)integral;
      default:
        return null;
    }
  }

  static Object unary(int op, Object value)
  {
    int rank = rank(value);
    switch (op)
    {
      case 41:
        // Only a Boolean can take this operator; a number gives null.
        return (value instanceof Boolean) ? !(Boolean)value : null;
      case 44:
        // A floating value comes back unchanged; a Byte, Short or Character comes back as an
        // Integer.
        return (rank == 0) ? null : (rank >= 6) ? value : ofRank(rank, longOf(value));
      case 37:
        // Negation is done in long, then narrowed, so -Integer.MIN_VALUE stays Integer.MIN_VALUE.
        return (rank == 0) ? null : (rank >= 6) ? ofRank(rank, -doubleOf(value)) : ofRank(rank, -longOf(value));
      case 9:
        // Only int and long values qualify; a floating value gives null.
        return (rank == 4 || rank == 5) ? ofRank(rank, ~longOf(value)) : null;
      default:
        return null;
    }
  }

  static Object binary(int op, Object left, Object right)
  {
    if (left == null || right == null)
    {
      // A null operand was not a constant, so the result is not one either.
      return null;
    }
    boolean leftPrimitive = left instanceof Boolean || left instanceof String || rank(left) != 0;
    boolean rightPrimitive = right instanceof Boolean || right instanceof String || rank(right) != 0;
    if (!leftPrimitive || !rightPrimitive)
    {
      return null;
    }
    if (op == 1 && (left instanceof String || right instanceof String))
    {
      // Concatenation takes any primitive or String operand; for example, "a" + 1 gives "a1".
      return String.valueOf(left) + right;
    }
    if (left instanceof String || right instanceof String)
    {
      boolean bothStrings = left instanceof String && right instanceof String;
      // Two strings give a constant only for == and !=, compared with equals; a string mixed with
      // a number gives null.
      return !bothStrings ? null : (op == 20) ? left.equals(right) : (op == 42) ? !left.equals(right) : null;
    }
    if (left instanceof Boolean || right instanceof Boolean)
    {
      // A boolean mixed with a number gives no constant.
      if (!(left instanceof Boolean && right instanceof Boolean))
      {
        return null;
      }
      boolean a = (Boolean)left;
      boolean b = (Boolean)right;
      switch (op)
      {
        case 3:
          return a && b;
        case 43:
          return a || b;
        case 7:
          return a & b;
        case 10:
          return a | b;
        case 12:
          return a ^ b;
        case 20:
          return a == b;
        case 42:
          return a != b;
        default:
          return null;
      }
    }
    if (op == 28 || op == 51 || op == 56)
    {
      // The type of a shift depends only on the left operand; the distance is narrowed to int.
      return shift(op, left, (int)longOf(right));
    }
    // Binary promotion takes the wider operand's type, and never less than int.
    int rank = Math.max(rank(left), rank(right));
    if (rank >= 6)
    {
      double a = doubleOf(left);
      double b = doubleOf(right);
      if (rank == 6)
      {
        // With rank 6 the operands are first rounded to float.
        a = (float)a;
        b = (float)b;
      }
      switch (op)
      {
        case 1:
          return ofRank(rank, a + b);
        case 31:
          return ofRank(rank, a - b);
        case 35:
          return ofRank(rank, a * b);
        case 17:
          // Floating division by zero is kept as a constant, giving infinity or NaN.
          return ofRank(rank, a / b);
        case 33:
          return ofRank(rank, a % b);
        default:
          // Any operator not handled above goes to compare, which gives null for codes it does not
          // know.
          return compare(op, a == b, a < b, a > b);
      }
    }
    long a = longOf(left);
    long b = longOf(right);
    switch (op)
    {
      case 1:
        return ofRank(rank, a + b);
      case 31:
        return ofRank(rank, a - b);
      case 35:
        return ofRank(rank, a * b);
      case 17:
        // Integer division or remainder by zero is not a constant.
        return (b == 0) ? null : ofRank(rank, a / b);
      case 33:
        return (b == 0) ? null : ofRank(rank, a % b);
      case 7:
        return ofRank(rank, a & b);
      case 10:
        return ofRank(rank, a | b);
      case 12:
        return ofRank(rank, a ^ b);
      default:
        return compare(op, a == b, a < b, a > b);
    }
  }

  /**
   * A comparison: == 20, != 42, &lt; 30, &lt;= 25, &gt; 22, &gt;= 21; the floating forms give
   * false for NaN through equal, less and greater.
   */
  private static Object compare(int op, boolean equal, boolean less, boolean greater)
  {
    switch (op)
    {
      case 20:
        return equal;
      case 42:
        return !equal;
      case 30:
        return less;
      case 25:
        return less || equal;
      case 22:
        return greater;
      case 21:
        return greater || equal;
      default:
        return null;
    }
  }

  private static Object shift(int op, Object left, int distance)
  {
    int rank = rank(left);
    if (rank == 5)
    {
      long value = longOf(left);
      return (op == 28) ? value << distance : (op == 51) ? value >> distance : value >>> distance;
    }
    if (rank != 4)
    {
      return null;
    }
    int value = (int)longOf(left);
    // Java masks the distance itself, to 5 bits for int and 6 for long. Example: 1 << 33 gives 2.
    return (op == 28) ? value << distance : (op == 51) ? value >> distance : value >>> distance;
  }

  /**
   * c ? a : b of constants (JLS 15.25): an int constant that fits the other operand's byte, short
   * or char type takes that type, other numeric operands are promoted; operands of unrelated types
   * give no constant.
   */
  static Object conditional(Object condition, Object whenTrue, Object whenFalse)
  {
    if (!(condition instanceof Boolean) || whenTrue == null || whenFalse == null)
    {
      return null;
    }
    Object chosen = (Boolean)condition ? whenTrue : whenFalse;
    // Operands of the same wrapper class need no conversion; for example, true ? 1 : 2 gives
    // Integer 1.
    if (whenTrue.getClass() == whenFalse.getClass())
    {
      return chosen;
    }
    int rankTrue = rank(whenTrue);
    int rankFalse = rank(whenFalse);
    if (rankTrue == 0 || rankFalse == 0)
    {
      // A Boolean or String mixed with any other type gives no constant.
      return null;
    }
    Object narrow = narrowInt(whenTrue, whenFalse);
    narrow = (narrow != null) ? narrow : narrowInt(whenFalse, whenTrue);
    if (narrow != null)
    {
      // Example: true ? 'a' : 0 has type char, because 0 fits char.
      return cast(chosen, token(narrow));
    }
    if ((whenTrue instanceof Byte || whenTrue instanceof Short) && (whenFalse instanceof Byte || whenFalse instanceof Short))
    {
      // A byte mixed with a short gives a short.
      return cast(chosen, 130);
    }
    int rank = Math.max(rankTrue, rankFalse);
    // Otherwise the wider type wins; for example, true ? 1 : 2.0 gives Double 1.0.
    return cast(chosen, (rank == 7) ? 108 : (rank == 6) ? 113 : (rank == 5) ? 122 : 120);
  }

  /**
   * The byte, short or char value other, if value is an int that fits its type.
   */
  private static Object narrowInt(Object value, Object other)
  {
    if (!(value instanceof Integer) || !(other instanceof Byte || other instanceof Short || other instanceof Character))
    {
      return null;
    }
    // The int fits if casting it to the narrow type and back gives the same value. Example: 200
    // becomes -56 as a byte, so 200 does not fit byte.
    return cast(cast(value, token(other)), 120).equals(value) ? other : null;
  }

  private static int token(Object value)
  {
    // Anything that is not a Byte or a Short is taken as a Character; narrowInt passes only these
    // three.
    return (value instanceof Byte) ? 99 : (value instanceof Short) ? 130 : 102;
  }
}
