/*
 * Helpers shared by the compiler's semantic checks. They record compile errors on a file, turning
 * each error argument into text, and compute types: least upper bounds, unary and binary
 * promotion, and primitive tests done after unboxing. They also compare override access and pass
 * conversions and type creation on to Conversions, PrimitiveType and CommonUtilities. The class is
 * abstract and implements JavaErrors, so subclasses get the error codes along with these methods.
 * No instance state is kept, and the only shared values are two static constants.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import oracle.javatools.parser.java.v2.JavaErrors;
import oracle.javatools.parser.java.v2.JavaParser;
import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.PrimitiveType;
import oracle.javatools.parser.java.v2.internal.InternalUtilities;
import oracle.javatools.parser.java.v2.internal.parser.ParseError;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.javatools.parser.java.v2.model.SourceError;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.util.Conversions;

abstract class CompilerUtilities implements JavaErrors
{
  /**
   * Always throws, so a caller that reaches an inconsistent symbol stops there; the message
   * includes the symbol's string form.
   */
  public void panic(Sym sym)
  {
    throw new IllegalStateException("Internal compiler error at " + sym);
  }

  /**
   * A zero-length array has no elements to change, so one instance can be shared by every caller
   * that passes no error data.
   */
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

  /**
   * Records the error once per place and code in the file's compile errors.
   */
  public void generateErrorImpl(FileSym symFile, Sym cookie, short errorCode, Object[] data)
  {
    // The cookie symbol's offsets give the span used both for matching duplicates and for the new
    // error.
    int start = cookie.getStartOffset();
    int end = cookie.getEndOffset();
    List errors = symFile.getCompileErrors();
    // An existing error with the same code and the same start and end offsets suppresses this one,
    // so repeated checks of one expression report it once; a different code at the same span is
    // still added.
    for (Iterator it = errors.iterator(); it.hasNext(); )
    {
      SourceError error = (SourceError) it.next();
      if (error.getErrorCode() == errorCode && error.getStartOffset() == start &&
          error.getEndOffset() == end)
      {
        return;
      }
    }
    List<String> words = new ArrayList<String>();
    int first = 0;
    // For these two codes the first two data form one call signature; for example "foo" and a
    // JavaType array with qualified names java.lang.String and java.util.List become
    // "foo(java.lang.String,java.util.List)", and the words after it start at index 2.
    if ((errorCode == ERROR_METHOD_NOT_FOUND || errorCode == ERROR_ABSTRACT_METHOD_CALL) &&
        data.length > 1)
    {
      words.add(data[0] + "(" + describe(data[1]) + ")");
      first = 2;
    }
    for (int i = first; i < data.length; i++)
    {
      words.add(describe(data[i]));
    }
    errors.add(new ParseError(errorCode, start, end, words.toArray(new String[0])));
  }

  /**
   * Turns one error argument into text: type arrays become comma-separated lists, types their
   * qualified name or else simple name, methods name plus parameter types, variables their name,
   * and anything else String.valueOf, so null gives "null".
   */
  private static String describe(Object datum)
  {
    if (datum instanceof JavaType[])
    {
      StringBuilder builder = new StringBuilder();
      for (JavaType type : (JavaType[]) datum)
      {
        builder.append(builder.length() > 0 ? "," : "").append(describe(type));
      }
      return builder.toString();
    }
    if (datum instanceof JavaType)
    {
      String name = ((JavaType) datum).getQualifiedName();
      return (name != null) ? name : ((JavaType) datum).getName();
    }
    if (datum instanceof JavaMethod)
    {
      JavaMethod method = (JavaMethod) datum;
      return method.getName() + "(" + describe(method.getParameterTypes()) + ")";
    }
    if (datum instanceof JavaVariable)
    {
      return ((JavaVariable) datum).getName();
    }
    return String.valueOf(datum);
  }

  /**
   * The least upper bound of two reference types: the nearest common superclass other than
   * Object, else the one most specific common interface, else Object.
   */
  public static JavaType leastUpperBound(JavaProvider2 provider, JavaType one, JavaType two)
  {
    // With one side null the other is returned, and with both null the result is null.
    if (one == null || two == null)
    {
      return (one != null) ? one : two;
    }
    if (one.isSubtypeOf(two))
    {
      return two;
    }
    if (two.isSubtypeOf(one))
    {
      return one;
    }
    // Walks one's superclass chain from nearest upward, so the first ancestor that two also
    // extends is the closest shared class; Object is skipped so that interfaces get a chance
    // first.
    for (JavaType superclass = one.getSuperclass(); superclass != null;
         superclass = superclass.getSuperclass())
    {
      if (!"java.lang.Object".equals(superclass.getQualifiedName()) &&
          two.isSubtypeOf(superclass))
      {
        return superclass;
      }
    }
    JavaType common = null;
    // Keeps the most specific interface in one's hierarchy that two also implements: a candidate
    // replaces the current pick only when it is a subtype of it.
    for (JavaType candidate : one.getHierarchy())
    {
      if (candidate.isInterface() && two.isSubtypeOf(candidate) &&
          (common == null || candidate.isSubtypeOf(common)))
      {
        common = candidate;
      }
    }
    if (common != null)
    {
      // When some shared interface is not a supertype of the pick, no single interface is most
      // specific, so the pick is dropped. For example, two types sharing both Comparable and
      // Serializable, which do not extend each other, drop to the erasure or Object step.
      for (JavaType candidate : one.getHierarchy())
      {
        if (candidate.isInterface() && two.isSubtypeOf(candidate) &&
            !common.isSubtypeOf(candidate))
        {
          common = null;
          break;
        }
      }
    }
    if (common != null)
    {
      return common;
    }
    // Of types with other type arguments, as List<String> and List<Integer>, the raw types'.
    JavaType oneErasure = one.getTypeErasure();
    JavaType twoErasure = two.getTypeErasure();
    // Recurses only when an erasure differs from its type, so a pair that is already raw falls
    // through to Object instead of repeating the same call.
    if (oneErasure != null && twoErasure != null &&
        (!oneErasure.equals(one) || !twoErasure.equals(two)))
    {
      return leastUpperBound(provider, oneErasure, twoErasure);
    }
    return provider.getClassByVMName("java/lang/Object");
  }

  public static boolean isBooleanType(JavaType type)
  {
    // Unboxing lets a wrapper type count the same as its primitive; a null result means the type
    // has no primitive form.
    PrimitiveType primitive =
      PrimitiveType.applyUnboxingConversion(type, JavaParser.getJdkVersion());
    return primitive != null && primitive.primCode == 0;
  }

  /**
   * True when the method's access is more restrictive than the access of the method it
   * overrides; interface members count as public.
   */
  public static boolean methodHasWeakerAccess(MethodSym method, JavaMethod superMethod)
  {
    JavaType superOwner = superMethod.getOwningClass();
    // Non-private methods of interfaces get rank 3 whatever their modifiers say; other methods get
    // the rank from InternalUtilities.accessRank, and bit 2 of the modifiers is the private test
    // used here.
    int superRank = (superOwner != null && superOwner.isInterface() && !isPrivate(superMethod))
                      ? 3 : InternalUtilities.accessRank(superMethod.getModifiers());
    JavaType owner = method.getOwningClass();
    int rank = (owner != null && owner.isInterface() && !method.isPrivate())
                 ? 3 : InternalUtilities.accessRank(method.getModifiers());
    // Only a strictly lower rank is weaker, so equal access passes.
    return rank < superRank;
  }

  private static boolean isPrivate(JavaMethod method)
  {
    return (method.getModifiers() & 2) != 0;
  }

  /**
   * The class whose instance encloses instances of the given member class, or null when the
   * class is static, an interface, an enum, a top-level, local or anonymous class.
   */
  public JavaType getOuterClassOfNonstaticInner(JavaType type)
  {
    JavaType outer = type.getOwningClass();
    JavaType erased = type.getTypeErasure();
    // The checks run in order and the first match gives null. The last one applies only when the
    // erased type is a source symbol, and it requires that symbol's parent to have symbol kind 4.
    if (outer == null || type.isStatic() || type.isInterface() || type.isEnum() ||
        type.isAnnotation() || outer.isInterface() ||
        (erased instanceof Sym && ((Sym) erased).getParentSym().symKind != 4))
    {
      return null;
    }
    return outer;
  }

  public boolean isVoidType(JavaType type)
  {
    // Compares the code without unboxing, so only a PrimitiveType instance with code 9 matches.
    return type instanceof PrimitiveType && ((PrimitiveType) type).primCode == 9;
  }

  public boolean isNumericType(JavaType type, JdkVersion jdkVersion)
  {
    // Each of these three tests unboxes first, so a wrapper type is classified as its primitive,
    // and a type with no primitive form gives false.
    PrimitiveType primitive = PrimitiveType.applyUnboxingConversion(type, jdkVersion);
    return primitive != null && primitive.isNumeric();
  }

  public boolean isIntegralOrBooleanType(JavaType type, JdkVersion jdkVersion)
  {
    PrimitiveType primitive = PrimitiveType.applyUnboxingConversion(type, jdkVersion);
    return primitive != null && (primitive.isIntegral() || primitive.primCode == 0);
  }

  public boolean isIntegralType(JavaType type, JdkVersion jdkVersion)
  {
    PrimitiveType primitive = PrimitiveType.applyUnboxingConversion(type, jdkVersion);
    return primitive != null && primitive.isIntegral();
  }

  /**
   * Unboxes, then widens byte, short and char to int; boolean and the other numeric types stay.
   * Null and the null and void types give null; another reference type is returned as it is.
   */
  public JavaType applyUnaryPromotion(JavaType type, JdkVersion jdkVersion)
  {
    if (type == null)
    {
      return null;
    }
    PrimitiveType primitive = PrimitiveType.applyUnboxingConversion(type, jdkVersion);
    if (primitive == null)
    {
      // A primitive-flagged type that unboxing did not map gives null; any other reference type
      // passes through unchanged.
      return type.isPrimitive() ? null : type;
    }
    // Codes 1 to 3 map to code 4, codes 8 and 9 give null, and every other code is returned as it
    // is.
    switch (primitive.primCode)
    {
      case 1:
      case 2:
      case 3:
        return PrimitiveType.getPrimitiveType(4);
      case 8:
      case 9:
        return null;
      default:
        return primitive;
    }
  }

  /**
   * Two booleans give boolean; two numeric types give double, float, long or int by JLS 5.6.2;
   * anything else gives null.
   */
  public JavaType applyBinaryPromotion(JavaType one, JavaType two, JdkVersion jdkVersion)
  {
    PrimitiveType first = PrimitiveType.applyUnboxingConversion(one, jdkVersion);
    PrimitiveType second = PrimitiveType.applyUnboxingConversion(two, jdkVersion);
    if (first == null || second == null)
    {
      return null;
    }
    // Both operands must have code 0 to keep that type; code 0 paired with another code then
    // depends on the isNumeric test below.
    if (first.primCode == 0 && second.primCode == 0)
    {
      return first;
    }
    if (!first.isNumeric() || !second.isNumeric())
    {
      return null;
    }
    // The larger code wins, with 4 as the floor: codes 1 and 3 give 4, and codes 2 and 6 give 6.
    // This depends on wider types having larger codes.
    return PrimitiveType.getPrimitiveType(Math.max(4, Math.max(first.primCode, second.primCode)));
  }

  /**
   * An array initializer, typed as an array of the null type, converts to any array type: its
   * elements are checked against the component type when it is resolved.
   */
  public boolean applyAssignmentConversion(JavaType from, SourceExpression expression, JavaType to,
                                           boolean constant, JavaProvider2 provider,
                                           JdkVersion jdkVersion)
  {
    // The shortcut needs expression opcode 5 and an array target; every other case goes to
    // Conversions with the expression cast to Expr.
    if (expression instanceof Expr && ((Expr) expression).exprOptcode == 5 && to != null &&
        to.isArray())
    {
      return true;
    }
    return Conversions.applyAssignmentConversion(from, (Expr) expression, to, constant, provider,
                                                 jdkVersion);
  }

  public boolean applyCastingConversion(JavaType from, JavaType to, JavaProvider2 provider,
                                        JdkVersion jdkVersion)
  {
    return Conversions.applyCastingConversion(from, to, provider, jdkVersion);
  }

  public JavaType applyBoxingConversion(PrimitiveType type, JavaProvider2 provider,
                                        JdkVersion jdkVersion)
  {
    return PrimitiveType.applyBoxingConversion(type, provider, jdkVersion);
  }

  /**
   * True when the assignment's left side is an array element, possibly in parentheses.
   */
  public boolean isComponentAssignment(Expr assignment)
  {
    // Operand 0 is the left side. Nodes of kind 65 are unwrapped repeatedly, so nested wrappers
    // are handled, and only a kind-51 node at the bottom counts.
    Expr lhs = assignment.getNthOperandSym(0);
    while (lhs != null && lhs.symKind == 65)
    {
      lhs = lhs.getNthOperandSym(0);
    }
    return lhs != null && lhs.symKind == 51;
  }

  public JavaType createParameterizedType(JavaProvider2 provider, JavaClass type,
                                          JavaType[] typeArguments)
  {
    return CommonUtilities.createParameterizedType(provider, type, typeArguments);
  }

  public JavaType createArrayType(JavaProvider2 provider, JavaType componentType, int dimensions)
  {
    return CommonUtilities.createArrayType(provider, componentType, dimensions);
  }

  /**
   * Stands for a qualifier that is present but did not resolve; compared by identity.
   */
  public static final JavaHasType kEmptyResult = new JavaHasType()
  {
    public JavaType getResolvedType()
    {
      return null;
    }

    public JavaElement getOwner()
    {
      return null;
    }

    public int getElementKind()
    {
      return 0;
    }

    public boolean isSourceElement()
    {
      return false;
    }
  };
}
