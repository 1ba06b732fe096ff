package oracle.javatools.parser.java.v2.util;

import java.util.Collection;
import java.util.Iterator;
import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.PrimitiveType;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaWildcardType;

/**
 * The conversions of the Java language (JLS 5) and the override relations of JLS 8.4.2 and 8.4.8.3.
 * A null type (one that did not resolve) converts to and from anything. No type inference is done
 * here, so a type variable, or type arguments that mention one, are taken to be whatever fits.
 */
public class Conversions
{
  public enum ConversionType
  {
    ASSIGNMENT, METHOD
  }

  /**
   * Method invocation conversion (JLS 5.3): identity, widening primitive or reference, unchecked;
   * with allowBoxing (from JDK 5 on) also boxing then widening reference, unboxing then widening
   * primitive.
   */
  public static boolean applyMethodConversion(JavaType from, JavaType to, boolean allowBoxing, JavaProvider2 provider,
                                              JdkVersion jdkVersion)
  {
    // Null means the type did not resolve, so anything goes. Equal types pass here, void to void
    // included.
    if (from == null || to == null || CommonUtilities.equals(from, to))
    {
      return true;
    }
    // After the identity check, so void converts to nothing but itself.
    if (isVoid(from) || isVoid(to))
    {
      return false;
    }
    // The null type goes to any reference type and to no primitive.
    if (isNullType(from))
    {
      return !to.isPrimitive();
    }
    if (from.isPrimitive() && to.isPrimitive())
    {
      // Widening primitive, e.g. int to long; narrowing fails here.
      return asPrimitive(from).isSubtypeOf(asPrimitive(to));
    }
    if (!from.isPrimitive() && !to.isPrimitive())
    {
      return isReferenceConvertible(from, to);
    }
    // One side is primitive and the other a reference, so only boxing or unboxing can help. A null
    // jdkVersion puts no version limit on it.
    if (!allowBoxing || (jdkVersion != null && !jdkVersion.isJdk5OrAbove()))
    {
      return false;
    }
    if (from.isPrimitive())
    {
      // Boxing then widening reference, e.g. int to Integer to Object.
      JavaType boxed = PrimitiveType.applyBoxingConversion(asPrimitive(from), provider, jdkVersion);
      return boxed != null && isReferenceConvertible(boxed, to);
    }
    // Unboxing then widening primitive, e.g. Integer to int to long.
    PrimitiveType unboxed = PrimitiveType.applyUnboxingConversion(from, jdkVersion);
    return unboxed != null && unboxed.isSubtypeOf(asPrimitive(to));
  }

  /**
   * Assignment conversion of a value with no expression at hand: a constant may narrow, unchecked.
   */
  public static boolean applyAssignmentConversion(JavaType from, JavaType to, boolean constant, JavaProvider2 provider)
  {
    return applyAssignmentConversion(from, null, to, constant, provider, null);
  }

  /**
   * Assignment conversion (JLS 5.2): method invocation conversion with boxing, and a constant of
   * type byte, short, char or int narrowed to byte, short or char (or boxed to Byte, Short or
   * Character) when its value fits.
   */
  public static boolean applyAssignmentConversion(JavaType from, Expr expr, JavaType to, boolean constant,
                                                  JavaProvider2 provider, JdkVersion jdkVersion)
  {
    // Boxing is always allowed here, whatever JDK the caller passes.
    if (applyMethodConversion(from, to, true, provider, jdkVersion)
        || isPolyConditionalCompatible(expr, to, provider, jdkVersion))
    {
      return true;
    }
    PrimitiveType source = asPrimitive(from);
    // Codes 1 to 4 are byte, char, short and int, as the ranges below and int being code 4 show;
    // long and wider never narrow.
    if (!constant || source == null || source.primCode < 1 || source.primCode > 4)
    {
      return false;
    }
    // A wrapper target is unboxed first, so Short is checked against the short range.
    PrimitiveType target = to.isPrimitive() ? asPrimitive(to) : PrimitiveType.applyUnboxingConversion(to, jdkVersion);
    if (target == null || target.primCode < 1 || target.primCode > 3)
    {
      return false;
    }
    // With no expression, as from the overload without one, the constant flag alone decides. With
    // an expression whose value is unknown, the answer is false.
    Object value = (expr != null) ? expr.getConstantValue() : null;
    if (value == null)
    {
      return expr == null;
    }
    // A char constant counts by its code, e.g. 'a' + 7 is 104 and fits char.
    long number = (value instanceof Character) ? (Character)value : ((Number)value).longValue();
    switch (target.primCode)
    {
      case 1:
        // E.g. 7 * 18 = 126 fits byte but 7 * 19 = 133 does not; 40000 fails the short range
        // below.
        return Byte.MIN_VALUE <= number && number <= Byte.MAX_VALUE;
      case 2:
        return Character.MIN_VALUE <= number && number <= Character.MAX_VALUE;
      default:
        return Short.MIN_VALUE <= number && number <= Short.MAX_VALUE;
    }
  }

  /**
   * A reference conditional (JLS 15.25) in an assignment context takes the target type when each
   * branch converts to it: a lambda or method reference when the target is a functional interface.
   */
  private static boolean isPolyConditionalCompatible(Expr expr, JavaType to, JavaProvider2 provider,
                                                     JdkVersion jdkVersion)
  {
    Expr[] branches = getReferenceConditionalBranches(expr, jdkVersion);
    if (branches == null || to == null || to.isPrimitive())
    {
      return false;
    }
    for (Expr branch : branches)
    {
      // A lambda or method reference (kinds 66 and 67) has no type of its own to convert, so it
      // needs only a functional interface target.
      if (branch.symKind == 66 || branch.symKind == 67)
      {
        if (CommonUtilities.getFunctionalInterfaceMethod(to) == null)
        {
          return false;
        }
      }
      else if (!applyAssignmentConversion(branch.getResolvedType(), branch, to, branch.getConstantValue() != null,
                                          provider, jdkVersion))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * The two branches, out of their parentheses, of the conditional the expression is (also in
   * parentheses) when it is a reference conditional (JLS 15.25): a branch is a lambda, a method
   * reference, or of a type neither boolean nor numeric, boxed or not. Null for any other
   * expression, and when a branch is missing.
   */
  public static Expr[] getReferenceConditionalBranches(Expr expr, JdkVersion jdkVersion)
  {
    // Kind 65 wraps one operand, operand 0; the unwrapping stops at the first other kind.
    while (expr != null && expr.symKind == 65)
    {
      expr = expr.getNthOperandSym(0);
    }
    // Kind 60 holds the condition at operand 0 and the branches at operands 1 and 2.
    if (expr == null || expr.symKind != 60)
    {
      return null;
    }
    Expr[] branches = new Expr[2];
    boolean reference = false;
    for (int i = 0; i < 2; i++)
    {
      Expr branch = expr.getNthOperandSym(i + 1);
      while (branch != null && branch.symKind == 65)
      {
        branch = branch.getNthOperandSym(0);
      }
      if (branch == null)
      {
        return null;
      }
      branches[i] = branch;
      // A lambda or method reference branch is not asked for a resolved type.
      JavaType type = (branch.symKind == 66 || branch.symKind == 67) ? null : branch.getResolvedType();
      PrimitiveType primitive = (type == null) ? null
                                  : type.isPrimitive() ? asPrimitive(type)
                                  : PrimitiveType.applyUnboxingConversion(type, jdkVersion);
      // One reference branch is enough. An unresolved branch type never makes it a reference, and
      // primitive codes above 7 count as reference.
      reference |= branch.symKind == 66 || branch.symKind == 67
                   || (type != null && (primitive == null || primitive.primCode > 7));
    }
    return reference ? branches : null;
  }

  /**
   * Casting conversion (JLS 5.5, as of Java 8).
   */
  public static boolean applyCastingConversion(JavaType from, JavaType to, JavaProvider2 provider,
                                               JdkVersion jdkVersion)
  {
    if (from == null || to == null || CommonUtilities.equals(from, to))
    {
      return true;
    }
    // Nothing casts to the null type unless from is the null type too, which the identity check
    // already passed.
    if (isVoid(from) || isVoid(to) || isNullType(to))
    {
      return false;
    }
    if (isNullType(from))
    {
      return !to.isPrimitive();
    }
    if (from.isPrimitive() && to.isPrimitive())
    {
      // Code 0 casts only to code 0, and any other primitive to any other; narrowing is allowed
      // here.
      return (asPrimitive(from).primCode == 0) == (asPrimitive(to).primCode == 0);
    }
    if (from.isPrimitive())
    {
      JavaType boxed = PrimitiveType.applyBoxingConversion(asPrimitive(from), provider, jdkVersion);
      // Primitive to reference only by boxing then widening, e.g. int to Object, never int to
      // Long.
      return boxed != null && isReferenceConvertible(boxed, to);
    }
    if (to.isPrimitive())
    {
      PrimitiveType unboxed = PrimitiveType.applyUnboxingConversion(from, jdkVersion);
      if (unboxed != null)
      {
        // Unboxing then widening; a wrapper that unboxes never falls through to the check below.
        return unboxed.isSubtypeOf(asPrimitive(to));
      }
      JavaType boxed = PrimitiveType.applyBoxingConversion(asPrimitive(to), provider, jdkVersion);
      // Otherwise from must be a supertype of the target's box, e.g. Object to int by way of
      // Integer.
      return boxed != null && CommonUtilities.isSubtypeOf(boxed, from.getTypeErasure());
    }
    return isReferenceCastable(from, to);
  }

  /**
   * JLS 8.4.2: the method has the same signature as the other (type parameters adapted), or the
   * same as its erasure.
   */
  public static boolean hasSubsignatureOf(MethodSym method, JavaMethod other)
  {
    if (!method.getName().equals(other.getName()))
    {
      return false;
    }
    JavaType[] types = method.getParameterTypes();
    JavaType[] otherTypes = other.getParameterTypes();
    if (types.length != otherTypes.length)
    {
      return false;
    }
    boolean same = true;
    boolean sameAsErasure = true;
    for (int i = 0; i < types.length; i++)
    {
      // Both flags are kept over every parameter. A null other type breaks sameAsErasure but not
      // same.
      same &= isSameAdapted(types[i], otherTypes[i], method, other);
      sameAsErasure &= otherTypes[i] != null && CommonUtilities.equals(types[i], otherTypes[i].getTypeErasure());
    }
    return same || sameAsErasure;
  }

  /**
   * JLS 8.4.8.3: a primitive or void return type must be the same; a reference one a subtype (also
   * by unchecked conversion), or the erasure of the other.
   */
  public static boolean isReturnTypeSubstitutable(MethodSym method, JavaMethod other)
  {
    JavaType type = method.getReturnType();
    JavaType otherType = other.getReturnType();
    // An unresolved return type on either side is taken as substitutable.
    if (type == null || otherType == null)
    {
      return true;
    }
    // A primitive against a reference type fails, since they are never equal.
    if (type.isPrimitive() || otherType.isPrimitive())
    {
      return CommonUtilities.equals(type, otherType);
    }
    // The erasure case lets a raw return type stand for a parameterized one.
    return isReferenceConvertible(type, otherType) || CommonUtilities.equals(type, otherType.getTypeErasure());
  }

  private static boolean isSameAdapted(JavaType type, JavaType otherType, JavaMethod method, JavaMethod other)
  {
    if (type == null || otherType == null || CommonUtilities.equals(type, otherType))
    {
      return true;
    }
    // Kind 10 is a type variable. One that the overrider's class hierarchy binds must equal that
    // binding, e.g. E of ArrayList<String> against String.
    JavaType inherited =
      (otherType.getElementKind() == 10) ? getOuterArgument(otherType, method.getOwningClass()) : null;
    if (inherited != null)
    {
      return CommonUtilities.equals(type, inherited);
    }
    if (type.getElementKind() == 10 && otherType.getElementKind() == 10)
    {
      // Two method type variables match when they sit at the same index of their own methods' type
      // parameter lists.
      int index = indexOf(method.getTypeParameters(), type);
      return index >= 0 && index == indexOf(other.getTypeParameters(), otherType);
    }
    if (type.isArray() && otherType.isArray())
    {
      return isSameAdapted(type.getComponentType(), otherType.getComponentType(), method, other);
    }
    if (type instanceof JavaWildcardType && otherType instanceof JavaWildcardType)
    {
      JavaWildcardType wildcard = (JavaWildcardType)type;
      JavaWildcardType otherWildcard = (JavaWildcardType)otherType;
      return areSameAdapted(wildcard.getUpperBounds(), otherWildcard.getUpperBounds(), method,
                            other)
             && areSameAdapted(wildcard.getLowerBounds(), otherWildcard.getLowerBounds(), method,
                               other);
    }
    Collection<JavaType> arguments = type.getActualTypeArguments();
    // Distinct types that are not parameterized never match; parameterized ones need equal
    // erasures and matching arguments in order.
    return !arguments.isEmpty()
           && CommonUtilities.equals(type.getTypeErasure(), otherType.getTypeErasure())
           && areSameAdapted(arguments, otherType.getActualTypeArguments(), method, other);
  }

  private static boolean areSameAdapted(Collection<JavaType> types, Collection<JavaType> otherTypes,
                                        JavaMethod method, JavaMethod other)
  {
    // Lists of different lengths never match; the two iterators then move in step.
    if (types.size() != otherTypes.size())
    {
      return false;
    }
    Iterator<JavaType> others = otherTypes.iterator();
    for (JavaType type : types)
    {
      if (!isSameAdapted(type, others.next(), method, other))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * A type variable of a generic class that encloses the overridden method's class, as the
   * overrider's class or a class enclosing it inherits that generic class: A of J<E, A> is int[]
   * in a class nested in one extending J<Integer, int[]>.
   */
  private static JavaType getOuterArgument(JavaType typeVariable, JavaType owner)
  {
    // The owner first, then each class that encloses it; the first binding found wins.
    for (JavaType scope = owner; scope != null; scope = scope.getOwningClass())
    {
      for (JavaType supertype : scope.getHierarchy())
      {
        JavaType erasure = supertype.getTypeErasure();
        int index = (erasure != null) ? indexOf(erasure.getTypeParameters(), typeVariable) : -1;
        // A raw supertype, or one with too few arguments, is passed over and the search goes on.
        if (index >= 0 && supertype.hasActualTypeArguments()
            && index < supertype.getActualTypeArguments().size())
        {
          return (JavaType)supertype.getActualTypeArguments().toArray()[index];
        }
      }
    }
    return null;
  }

  /**
   * -1 when the variable is absent. Items are cast one by one to JavaType.
   */
  private static int indexOf(Collection typeParameters, JavaType typeVariable)
  {
    int index = 0;
    for (Object parameter : typeParameters)
    {
      if (CommonUtilities.equals((JavaType)parameter, typeVariable))
      {
        return index;
      }
      index++;
    }
    return -1;
  }

  /**
   * Widening reference or unchecked conversion (to a wildcard: to its bound); a type variable, or
   * type arguments that mention one, fit whatever their erasure allows.
   */
  private static boolean isReferenceConvertible(JavaType from, JavaType to)
  {
    if (CommonUtilities.isAssignableFrom(to, from))
    {
      return true;
    }
    // To a wildcard: the lower bound if there is one, else the first upper bound; with no bound at
    // all, anything fits. Only the first bound is checked.
    if (to.getElementKind() == 11)
    {
      JavaWildcardType wildcard = (JavaWildcardType)to;
      Collection<JavaType> bounds =
        wildcard.getLowerBounds().isEmpty() ? wildcard.getUpperBounds() : wildcard.getLowerBounds();
      return bounds.isEmpty() || isReferenceConvertible(from, bounds.iterator().next());
    }
    if (to.getElementKind() == 10)
    {
      // A wildcard with a lower bound fits any type variable; otherwise the erasures must be
      // related one way or the other.
      if (from.getElementKind() == 11)
      {
        return !((JavaWildcardType)from).getLowerBounds().isEmpty() || isErasureSubtype(from, to)
               || isErasureSubtype(to, from);
      }
      return isErasureSubtype(from, to);
    }
    // From a type variable, subtyping of the erasures in either direction is enough.
    if (from.getElementKind() == 10)
    {
      return isErasureSubtype(from, to) || isErasureSubtype(to, from);
    }
    // Array to Object or Serializable has already passed above. Here both must be arrays with
    // reference components, so int[] never converts to Object[].
    if (from.isArray() || to.isArray())
    {
      JavaType component = from.getComponentType();
      JavaType toComponent = to.getComponentType();
      if (component == null || toComponent == null)
      {
        return false;
      }
      return !component.isPrimitive() && !toComponent.isPrimitive() && isReferenceConvertible(component, toComponent);
    }
    // Kind 3 is a class. A supertype with the same erasure but other arguments passes only when
    // either side's arguments mention a type variable.
    for (JavaType member : CommonUtilities.getHierarchy(from))
    {
      if (member.getElementKind() == 3 && CommonUtilities.equals(member.getTypeErasure(), to.getTypeErasure()))
      {
        return CommonUtilities.mentionsTypeVariable(member.getActualTypeArguments())
               || CommonUtilities.mentionsTypeVariable(to.getActualTypeArguments());
      }
    }
    return false;
  }

  private static boolean isErasureSubtype(JavaType from, JavaType to)
  {
    return CommonUtilities.isSubtypeOf(from.getTypeErasure(), to.getTypeErasure());
  }

  /**
   * JLS 5.5.1 between reference types, on erasures; type arguments are not compared.
   */
  private static boolean isReferenceCastable(JavaType from, JavaType to)
  {
    if (isReferenceConvertible(from, to) || isReferenceConvertible(to, from))
    {
      return true;
    }
    // Kinds 10 and 11 are type variables and wildcards. Casts to or from them are never refused.
    if (from.getElementKind() == 10 || to.getElementKind() == 10 || from.getElementKind() == 11
        || to.getElementKind() == 11)
    {
      return true;
    }
    if (from.isArray() || to.isArray())
    {
      JavaType component = from.getComponentType();
      JavaType toComponent = to.getComponentType();
      if (component == null || toComponent == null)
      {
        return false;
      }
      // Primitive components must be equal: int[] casts to int[] only.
      return (component.isPrimitive() || toComponent.isPrimitive()) ? CommonUtilities.equals(component, toComponent)
             : isReferenceCastable(component, toComponent);
    }
    JavaType erasure = from.getTypeErasure();
    JavaType toErasure = to.getTypeErasure();
    // Bit 0x10 of the modifiers is final. Two interfaces always cast; an interface and a class
    // only when the class is not final, so Runnable to String fails while Runnable to ArrayList
    // passes.
    if (erasure.isInterface() && toErasure.isInterface())
    {
      return true;
    }
    if (erasure.isInterface())
    {
      return (toErasure.getModifiers() & 0x10) == 0;
    }
    if (toErasure.isInterface())
    {
      return (erasure.getModifiers() & 0x10) == 0;
    }
    // Two unrelated classes never cast.
    return false;
  }

  private static boolean isVoid(JavaType type)
  {
    return type.isPrimitive() && "void".equals(type.getQualifiedName());
  }

  private static boolean isNullType(JavaType type)
  {
    return type.isPrimitive() && "null".equals(type.getQualifiedName());
  }

  private static PrimitiveType asPrimitive(JavaType type)
  {
    if (type instanceof PrimitiveType)
    {
      return (PrimitiveType)type;
    }
    // Null for a reference type. A primitive is found by its qualified name.
    return type.isPrimitive() ? PrimitiveType.lookupPrimitive(type.getQualifiedName()) : null;
  }
}
