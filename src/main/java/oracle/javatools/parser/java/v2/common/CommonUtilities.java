package oracle.javatools.parser.java.v2.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import oracle.javatools.parser.java.v2.JavaProvider;
import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;
import oracle.javatools.parser.java.v2.internal.symbol.ClassBodySym;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.EnumConstantSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeParameterSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.JavaWildcardType;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;

public class CommonUtilities
{
  // The last provider a type was made with: where an interface finds Object's methods.
  private static JavaProvider knownProvider;

  public static String getDescriptor(EnumConstantSym constant)
  {
    return getDescriptor(constant.getResolvedType());
  }

  public static String getSignature(EnumConstantSym constant)
  {
    return getTypeSignature(constant.getResolvedType());
  }

  /**
   * The owning class's VM name, a dot and the constant's name: "p/E.RED".
   */
  public static String getUniqueIdentifier(EnumConstantSym constant)
  {
    JavaType owner = constant.getOwningClass();
    // Without an owning class the result starts with the dot: ".RED".
    return ((owner != null) ? getVMName(owner) : "") + '.' + constant.getName();
  }

  /**
   * The element of a full source tree (container) that stands where element stands in a light
   * tree: the same kind at the same place in document order below the container's counterpart.
   */
  public static SourceElement getSourceElement(SourceElement element, SourceElement container)
  {
    Sym sym = (Sym)element;
    // The search starts at the parent, so the element itself never counts as the root. It stops at
    // the first ancestor of the container's kind; finding none gives null.
    Sym root = sym.getParentSym();
    while (root != null && root.symKind != ((Sym)container).symKind)
    {
      root = root.getParentSym();
    }
    if (root == null)
    {
      return null;
    }
    List lightSyms = (List)root.getChildrenRecursive(sym.symKind);
    List fullSyms = (List)((Sym)container).getChildrenRecursive(sym.symKind);
    int index = lightSyms.indexOf(sym);
    // Position in document order carries across: the third sym of that kind under the light root
    // maps to the third under the container. The result is null when the full tree has fewer.
    return (0 <= index && index < fullSyms.size()) ? (SourceElement)fullSyms.get(index) : null;
  }

  /**
   * The anonymous classes in the code of a class body, not those of its nested classes.
   */
  public static List<SourceClass> getSourceAnonymousClasses(ClassBodySym body)
  {
    return collectClasses(body, true, new ArrayList<SourceClass>());
  }

  /**
   * The classes declared in blocks of a class body, not those of its nested classes.
   */
  public static List<SourceClass> getSourceLocalClasses(ClassBodySym body)
  {
    return collectClasses(body, false, new ArrayList<SourceClass>());
  }

  private static List<SourceClass> collectClasses(TreeSym parent, boolean anonymous, List<SourceClass> found)
  {
    // Recursion stops at every class, so classes inside a found class, or inside a nested class,
    // are never collected.
    for (Sym child : parent.treeChildren)
    {
      if (child.symKind == 3)
      {
        ClassSym classSym = (ClassSym)child;
        if (parent.symKind != 4 && classSym.isAnonymousClass() == anonymous)
        {
          found.add(classSym);
        }
      }
      else if (child instanceof TreeSym)
      {
        collectClasses((TreeSym)child, anonymous, found);
      }
    }
    return found;
  }

  /**
   * True when the annotation's type is annotated with @Inherited.
   */
  public static boolean isInheritedAnnotation(AnnotateSym annotation)
  {
    return findMetaAnnotation(annotation.getResolvedType(), "java.lang.annotation.Inherited") != null;
  }

  /**
   * True when the annotation's type has TYPE_USE among its @Target kinds; whenUnknown when its
   * type does not resolve.
   */
  public static boolean isTypeUseAnnotation(SourceAnnotation annotation, boolean whenUnknown)
  {
    JavaType type = annotation.getResolvedType();
    if (type == null)
    {
      return whenUnknown;
    }
    JavaAnnotation target = findMetaAnnotation(type, "java.lang.annotation.Target");
    if (target == null)
    {
      return false;
    }
    // This is a plain text search of the @Target annotation: any mention of TYPE_USE counts. An
    // annotation type without @Target gives false, whatever whenUnknown is.
    String text = (target instanceof Sym) ? ((Sym)target).getText() : String.valueOf(target);
    return text != null && text.contains("TYPE_USE");
  }

  private static JavaAnnotation findMetaAnnotation(JavaType annotationType, String qualifiedName)
  {
    if (annotationType != null)
    {
      for (JavaAnnotation meta : annotationType.getAnnotations())
      {
        JavaType metaType = meta.getResolvedType();
        // Meta-annotations match by qualified name; the first match is returned.
        if (metaType != null && qualifiedName.equals(metaType.getQualifiedName()))
        {
          return meta;
        }
      }
    }
    return null;
  }

  /**
   * The type of "new C<>(...)" before inference: C with an empty list of type arguments.
   */
  public static JavaType createDiamondParameterizedType(JavaProvider2 provider, JavaType type)
  {
    // The empty array, not null, marks the diamond: the type arguments are still to be inferred.
    return createParameterizedType(provider, type, JavaType.EMPTY_ARRAY);
  }

  public static JavaType createParameterizedType(JavaProvider2 provider, JavaType type, JavaType[] typeArguments)
  {
    if (type == null)
    {
      return null;
    }
    // Every factory given a provider records it for the lookups that have none.
    remember(provider);
    // Built on the erasure, so a type that already has type arguments gets the new ones in their
    // place instead of around them. A null erasure falls back to the type itself.
    JavaType genericClass = type.getTypeErasure();
    return new ParameterizedClass(provider, (genericClass != null) ? genericClass : type, typeArguments);
  }

  /**
   * A generic class used without type arguments (a raw type): its erasure.
   */
  public static JavaType createTypeErasedClass(JavaProvider2 provider, JavaType type)
  {
    return (type != null) ? type.getTypeErasure() : null;
  }

  /**
   * A class type with type annotations. Primitive, array, type variable and wildcard types come
   * back as they are.
   */
  public static JavaType createAnnotatedJavaType(JavaType type, List<JavaAnnotation> annotations)
  {
    if (type == null || annotations == null || annotations.isEmpty() || type.isPrimitive() || type.isArray()
        || type.getElementKind() == 10 || type.getElementKind() == 11)
    {
      return type;
    }
    // A parameterized type is copied so the original keeps its own annotations. The list is copied
    // so later changes to the caller's list do not reach the type.
    ParameterizedClass annotated = (type instanceof ParameterizedClass) ? ((ParameterizedClass)type).copy()
                                     : new ParameterizedClass(null, type, null);
    annotated.setTypeAnnotations(new ArrayList<JavaAnnotation>(annotations));
    return annotated;
  }

  /**
   * An array type of dims dimensions; dimensionAnnotations lists each dimension's type annotations,
   * outermost first.
   */
  public static JavaType createArrayType(JavaProvider2 provider, JavaType type, int dims,
                                         List<List<JavaAnnotation>> dimensionAnnotations)
  {
    if (type == null)
    {
      return null;
    }
    remember(provider);
    // Built from the inside out so that dimension 0 ends up outermost. With dims 2 and annotations
    // [[A], [B]], the outer array carries A and its component array carries B. Dimensions past the
    // end of the list get no annotations, and dims 0 returns the type unchanged.
    for (int i = dims - 1; i >= 0; i--)
    {
      List<JavaAnnotation> annotations = null;
      if (dimensionAnnotations != null && i < dimensionAnnotations.size())
      {
        annotations = dimensionAnnotations.get(i);
      }
      type = new ArrayType(provider, type, annotations);
    }
    return type;
  }

  public static JavaType createArrayType(JavaProvider2 provider, JavaType type, int dims)
  {
    return createArrayType(provider, type, dims, null);
  }

  /**
   * bound 0 gives the type itself, 1 "? extends type", 2 "? super type", 3 "?".
   */
  public static JavaType createWildcardType(byte bound, JavaType type, JavaProvider2 provider)
  {
    if (bound == 0)
    {
      return type;
    }
    remember(provider);
    // An unbounded wildcard drops the type given.
    return new WildcardType(provider, bound, (bound == 3) ? null : type);
  }

  /**
   * The method with its type parameters replaced by typeArguments.
   */
  public static JavaMethod createParameterizedMethod(JavaProvider2 provider, JavaMethod method,
                                                     JavaType[] typeArguments)
  {
    return new CastedMethod(method, null, provider, typeArguments, null);
  }

  private static void remember(JavaProvider provider)
  {
    if (provider != null)
    {
      knownProvider = provider;
    }
  }

  /**
   * Puts typeArguments in for the typeParameters they stand for, anywhere in type.
   */
  public static JavaType substitute(JavaProvider provider, JavaType type, Collection typeParameters,
                                    JavaType[] typeArguments)
  {
    // Without type parameters there is nothing to put in.
    if (type == null || typeParameters == null || typeParameters.isEmpty())
    {
      return type;
    }
    if (type.getElementKind() == 10)
    {
      int i = 0;
      for (Object parameter : typeParameters)
      {
        // Parameters match arguments by position; a missing or null argument leaves the variable
        // as it is.
        if (i < typeArguments.length && typeArguments[i] != null && equals((JavaElement)parameter, type))
        {
          return typeArguments[i];
        }
        i++;
      }
      return type;
    }
    if (type instanceof WildcardType)
    {
      WildcardType wildcard = (WildcardType)type;
      JavaType bound = substitute(provider, wildcard.boundType, typeParameters, typeArguments);
      // Every branch returns the very same object when nothing inside changed, and
      // CastedMethod.getParameters relies on that identity.
      return (bound == wildcard.boundType) ? type : new WildcardType(provider, wildcard.bound, bound);
    }
    if (type.isArray())
    {
      JavaType component = substitute(provider, type.getComponentType(), typeParameters, typeArguments);
      // The new array keeps this dimension's type annotations.
      return (component == type.getComponentType()) ? type
             : new ArrayType(provider, component, new ArrayList<JavaAnnotation>(type.getTypeAnnotations()));
    }
    Collection<JavaType> arguments = type.getActualTypeArguments();
    if (!type.hasActualTypeArguments() || arguments.isEmpty())
    {
      return type;
    }
    JavaType[] substituted = new JavaType[arguments.size()];
    boolean changed = false;
    int i = 0;
    for (JavaType argument : arguments)
    {
      substituted[i] = substitute(provider, argument, typeParameters, typeArguments);
      changed |= substituted[i++] != argument;
    }
    // Rebuilt on the erasure, and only when at least one argument changed.
    return changed ? new ParameterizedClass(provider, type.getTypeErasure(), substituted) : type;
  }

  /**
   * Capture conversion (JLS 5.1.10) as far as member lookup needs it: an unbounded wildcard
   * argument takes the bound of its type parameter, so "Stamp<?>" with "D extends Dated" gives
   * "Stamp<? extends Dated>".
   */
  public static JavaType captureWildcards(JavaType type)
  {
    // Only a ParameterizedClass with type arguments is captured; any other type comes back as it
    // is.
    if (!(type instanceof ParameterizedClass) || !type.hasActualTypeArguments())
    {
      return type;
    }
    JavaType[] arguments = type.getActualTypeArguments().toArray(JavaType.EMPTY_ARRAY);
    Collection parameters = type.getTypeParameters();
    JavaType[] captured = arguments.clone();
    boolean changed = false;
    int i = 0;
    for (Object parameter : parameters)
    {
      if (i < arguments.length && arguments[i] instanceof WildcardType &&
          ((WildcardType)arguments[i]).bound == 3 && parameter instanceof JavaTypeVariable)
      {
        Iterator<JavaType> bounds = ((JavaTypeVariable)parameter).getBounds().iterator();
        JavaType bound = bounds.hasNext() ? bounds.next() : null;
        // A bound of Object adds nothing, so "?" stays. The bound itself gets the arguments put
        // in: "Node<?>" with "N extends Comparable<N>" gives "Node<? extends Comparable<?>>".
        if (bound != null && !isObject(bound))
        {
          // The type carries no provider here, so the last one recorded is used.
          captured[i] = new WildcardType(knownProvider, (byte)1,
                                         substitute(knownProvider, bound, parameters, arguments));
          changed = true;
        }
      }
      i++;
    }
    return changed ? new ParameterizedClass(knownProvider, type.getTypeErasure(), captured) : type;
  }

  /**
   * The types the context of an expression expects it to have: the variable an initializer or an
   * assignment's right side goes to, the parameter types of the candidate methods or constructors
   * an argument goes to, the return type of the enclosing method or lambda, a cast's type, the
   * component type of an array initializer's target. Empty when the context expects none.
   */
  public static Collection<JavaType> getTargetType(Expr expr, Object reserved)
  {
    List<JavaType> targets = new ArrayList<JavaType>();
    addTargetTypes(expr, targets);
    // Each pass removes one null, so the loop ends once none are left.
    while (targets.remove(null))
    {
    }
    return targets;
  }

  private static void addTargetTypes(Expr expr, List<JavaType> targets)
  {
    Sym parent = expr.getParentSym();
    if (parent == null)
    {
      return;
    }
    switch (parent.symKind)
    {
      case 10:
      case 17:
        targets.add(((JavaHasType)parent).getResolvedType());
        break;
      case 44:
        addReturnTargets(parent, targets);
        break;
      case 52:
        // Only operand 1 gets a target: the type of operand 0. Operand 0 itself gets none.
        if (((Expr)parent).getNthOperandSym(1) == expr)
        {
          targets.add(((Expr)parent).getNthOperandSym(0).getResolvedType());
        }
        break;
      case 55:
        Expr list = (Expr)parent;
        // A list of exprOptcode 5 takes its targets from its own context. Each array among them
        // gives its component type, so nested lists go one dimension down per level.
        if (list.exprOptcode == 5)
        {
          List<JavaType> arrays = new ArrayList<JavaType>();
          addTargetTypes(list, arrays);
          for (JavaType array : arrays)
          {
            if (array != null && array.isArray())
            {
              addNew(targets, array.getComponentType());
            }
          }
        }
        else
        {
          addArgumentTargets(list, expr, targets);
        }
        break;
      case 58:
      case 63:
        TypeSym typeSym = ((TreeSym)parent).getTypeSym();
        // A parent of kind 63 without a type sym of its own uses its first operand's.
        if (typeSym == null && parent.symKind == 63)
        {
          typeSym = ((Expr)parent).getNthOperandSym(0).getTypeSym();
        }
        if (typeSym != null)
        {
          targets.add(typeSym.getResolvedType());
        }
        break;
      case 60:
        // Operand 0 gets no target; any other operand takes the parent expression's targets.
        if (((Expr)parent).getNthOperandSym(0) != expr)
        {
          addTargetTypes((Expr)parent, targets);
        }
        break;
      case 65:
        // The operand takes its parent's targets unchanged.
        addTargetTypes((Expr)parent, targets);
        break;
      case 67:
        addLambdaReturnTargets((Expr)parent, targets);
        break;
      default:
        break;
    }
  }

  private static void addNew(List<JavaType> targets, JavaType type)
  {
    // List.contains uses the semantic equals of these types, so equal types made separately are
    // added once.
    if (!targets.contains(type))
    {
      targets.add(type);
    }
  }

  private static void addReturnTargets(Sym returnSym, List<JavaType> targets)
  {
    // The nearest enclosing method or lambda decides. Reaching a sym of kind 3, 5 or 6 first ends
    // the walk with no target.
    for (Sym sym = returnSym.getParentSym(); sym != null; sym = sym.getParentSym())
    {
      switch (sym.symKind)
      {
        case 19:
          targets.add(((JavaMethod)sym).getReturnType());
          return;
        case 67:
          addLambdaReturnTargets((Expr)sym, targets);
          return;
        case 3:
        case 5:
        case 6:
          return;
        default:
          break;
      }
    }
  }

  private static void addLambdaReturnTargets(Expr lambda, List<JavaType> targets)
  {
    List<JavaType> lambdaTargets = new ArrayList<JavaType>();
    // The lambda's own targets are the types it may take; each functional one gives its method's
    // return type.
    addTargetTypes(lambda, lambdaTargets);
    for (JavaType lambdaTarget : lambdaTargets)
    {
      JavaMethod method = getFunctionalInterfaceMethod(lambdaTarget);
      // A void method gives no target for a returned value.
      if (method != null && !PrimitiveType.getVoidType().equals(method.getReturnType()))
      {
        addNew(targets, method.getReturnType());
      }
    }
  }

  private static void addArgumentTargets(Expr list, Expr argument, List<JavaType> targets)
  {
    Sym invoke = list.getParentSym();
    int count = list.getOperandCount();
    int index = 0;
    // The argument is found by identity; if it is not in the list, nothing is added.
    while (index < count && list.getNthOperandSym(index) != argument)
    {
      index++;
    }
    if (invoke == null || index == count)
    {
      return;
    }
    Collection<JavaMethod> methods = new ArrayList<JavaMethod>();
    JavaType type;
    switch (invoke.symKind)
    {
      case 1:
        type = ((JavaHasType)invoke).getResolvedType();
        // With exactly one operand, the target is the return type of the type's value() method,
        // when it declares one.
        JavaMethod value = (type != null && count == 1) ? type.getDeclaredMethod("value", JavaType.EMPTY_ARRAY) : null;
        if (value != null)
        {
          targets.add(value.getReturnType());
        }
        return;
      case 7:
        addConstructors(((EnumConstantSym)invoke).getOwningClass(), methods);
        break;
      case 57:
        methods = getCandidateMethods((Expr)invoke, list);
        break;
      case 59:
        TypeSym typeSym = ((TreeSym)invoke).getTypeSym();
        addConstructors((typeSym != null) ? typeSym.getResolvedType() : null, methods);
        break;
      default:
        return;
    }
    for (JavaMethod method : methods)
    {
      JavaType[] parameterTypes = method.getParameterTypes();
      int last = parameterTypes.length - 1;
      // Take format(String, Object...), so last is 1. With three arguments, index 1 and 2 get
      // Object. With two, index 1 gets Object[] and Object, since either may be passed. With one,
      // index 0 gets String. A varargs method given fewer than last arguments, or a fixed-arity
      // one given another count, adds nothing.
      boolean varargs = method.isVarargs() && last >= 0 && count >= last;
      if (varargs && index >= last)
      {
        if (count == parameterTypes.length)
        {
          addNew(targets, parameterTypes[last]);
        }
        addNew(targets, parameterTypes[last].getComponentType());
      }
      else if (varargs || count == parameterTypes.length)
      {
        addNew(targets, parameterTypes[index]);
      }
    }
  }

  private static void addConstructors(JavaType type, Collection<JavaMethod> constructors)
  {
    if (type instanceof JavaClass)
    {
      constructors.addAll(((JavaClass)type).getDeclaredConstructors());
    }
  }

  /**
   * The methods of that name a call may invoke; a method overridden by another of them is left
   * out, as its own type variables would give a second, equal target.
   */
  private static Collection<JavaMethod> getCandidateMethods(Expr call, Expr arguments)
  {
    List<JavaMethod> methods = new ArrayList<JavaMethod>();
    String name = call.getName();
    Expr lhs = call.getNthOperandSym(0);
    ClassSym scope = call.getOwningClassSym();
    if ("this".equals(name) || "super".equals(name))
    {
      // this(...) looks in the enclosing class, super(...) in its superclass. Without an enclosing
      // class, no constructors are found.
      addConstructors(("this".equals(name) || scope == null) ? scope : scope.getSuperclass(), methods);
    }
    else if (lhs != null && lhs != arguments)
    {
      // When operand 0 is the argument list itself, the call has no qualifier and falls to the
      // search below.
      methods.addAll(collectMethods(lhs.getResolvedType(), name));
    }
    else
    {
      // Unqualified calls search outward through the enclosing classes and stop at the first class
      // that has any method of that name.
      for (; scope != null && methods.isEmpty(); scope = scope.getOwningClassSym())
      {
        methods.addAll(collectMethods(scope, name));
      }
    }
    List<JavaMethod> overridden = new ArrayList<JavaMethod>();
    for (JavaMethod method : methods)
    {
      for (JavaMethod other : methods)
      {
        // A method is dropped when another with the same erased signature comes from a proper
        // subtype of its class. Every pair is compared, so the cost grows with the square of the
        // candidates.
        if (getErasedSignature(other).equals(getErasedSignature(method))
            && !equals(other.getOwningClass(), method.getOwningClass())
            && isSubtypeOf(other.getOwningClass(), method.getOwningClass()))
        {
          overridden.add(method);
        }
      }
    }
    methods.removeAll(overridden);
    return methods;
  }

  /**
   * The single abstract method of a functional interface (JLS 9.8), with the interface's type
   * arguments put in; null for null, for a class, or for an interface without exactly one.
   */
  public static JavaMethod getFunctionalInterfaceMethod(JavaType type)
  {
    if (type == null || !type.isInterface())
    {
      return null;
    }
    // Wildcards are replaced first, so the method found has concrete types put in.
    type = withoutWildcards(type);
    Map<String, JavaMethod> methods = new LinkedHashMap<String, JavaMethod>();
    for (JavaType member : getHierarchy(type))
    {
      // Classes in the hierarchy, Object among them, add no methods.
      if (!member.isInterface())
      {
        continue;
      }
      for (JavaMethod method : member.getDeclaredMethods())
      {
        String key = getErasedSignature(method);
        JavaMethod previous = methods.get(key);
        // The hierarchy lists the type first, so the most specific declaration of each erased
        // signature enters first. A later declaration replaces it only when it comes from a
        // subtype of that owner. Static methods never count.
        if (!method.isStatic() && (previous == null || isSubtypeOf(method.getOwningClass(), previous.getOwningClass())))
        {
          methods.put(key, method);
        }
      }
    }
    JavaMethod found = null;
    for (JavaMethod method : methods.values())
    {
      // Exactly one abstract method must remain once equals, hashCode and toString are set aside.
      // Comparator's abstract equals(Object) does not count, so compare is found.
      if (method.isAbstract() && !isPublicObjectMethod(method))
      {
        if (found != null)
        {
          return null;
        }
        found = method;
      }
    }
    return found;
  }

  /**
   * Whether the type mentions one of the variables, or a type variable not declared by the sym or
   * an element around it: one an inference left standing for itself.
   */
  public static boolean mentionsOpenVariable(JavaType type, Sym sym, Collection variables)
  {
    List<JavaType> mentioned = new ArrayList<JavaType>();
    addTypeVariables(type, mentioned);
    for (JavaType variable : mentioned)
    {
      // A variable is closed when its declaring sym is the given sym or one around it. A variable
      // that is not a Sym has no declarer and always counts as open.
      Sym declarer = (variable instanceof Sym) ? ((Sym)variable).getParentSym() : null;
      Sym scope = sym;
      while (scope != null && scope != declarer)
      {
        scope = scope.getParentSym();
      }
      if (scope == null || variables.contains(variable))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Whether one of the types is or mentions a type variable.
   */
  public static boolean mentionsTypeVariable(Collection<JavaType> types)
  {
    List<JavaType> mentioned = new ArrayList<JavaType>();
    for (JavaType type : types)
    {
      addTypeVariables(type, mentioned);
    }
    return !mentioned.isEmpty();
  }

  private static boolean mentionsAny(JavaType type, Collection variables)
  {
    List<JavaType> mentioned = new ArrayList<JavaType>();
    addTypeVariables(type, mentioned);
    // retainAll uses the semantic equals, so a variable made separately still matches.
    mentioned.retainAll(variables);
    return !mentioned.isEmpty();
  }

  /**
   * Adds the type variables the type is or mentions in its component, type arguments or wildcard
   * bounds.
   */
  private static void addTypeVariables(JavaType type, List<JavaType> variables)
  {
    if (type == null)
    {
      return;
    }
    if (type.getElementKind() == 10)
    {
      variables.add(type);
      return;
    }
    if (type.isArray())
    {
      addTypeVariables(type.getComponentType(), variables);
      return;
    }
    // A variable met twice is added twice; callers only test for emptiness or membership.
    List<JavaType> parts = new ArrayList<JavaType>(type.getActualTypeArguments());
    if (type instanceof JavaWildcardType)
    {
      parts.addAll(((JavaWildcardType)type).getUpperBounds());
      parts.addAll(((JavaWildcardType)type).getLowerBounds());
    }
    for (JavaType part : parts)
    {
      addTypeVariables(part, variables);
    }
  }

  /**
   * JLS 9.9: "? extends B" and "? super B" give B, "?" the type parameter's bound.
   */
  private static JavaType withoutWildcards(JavaType type)
  {
    Collection<JavaType> arguments = type.getActualTypeArguments();
    if (!type.hasActualTypeArguments() || arguments.isEmpty())
    {
      return type;
    }
    JavaType[] replaced = new JavaType[arguments.size()];
    Object[] parameters = type.getTypeParameters().toArray();
    boolean changed = false;
    int i = 0;
    for (JavaType argument : arguments)
    {
      replaced[i] = argument;
      if (argument instanceof WildcardType)
      {
        WildcardType wildcard = (WildcardType)argument;
        replaced[i] = wildcard.boundType;
        if (wildcard.bound == 3)
        {
          // Function<? super String, ? extends Number> becomes Function<String, Number>. A "?"
          // takes the erasure of its type parameter, or the wildcard's superclass when there are
          // more arguments than parameters.
          replaced[i] = (i < parameters.length) ? ((JavaType)parameters[i]).getTypeErasure() : wildcard.getSuperclass();
        }
        changed = true;
      }
      i++;
    }
    return changed ? new ParameterizedClass(knownProvider, type.getTypeErasure(), replaced) : type;
  }

  private static boolean isPublicObjectMethod(JavaMethod method)
  {
    String key = getErasedSignature(method);
    // Keys carry no return type, so any equals(Object) matches whatever it returns.
    return key.equals("equals(Ljava/lang/Object;)") || key.equals("hashCode()") || key.equals("toString()");
  }

  public static String getErasedSignature(JavaMethod method)
  {
    // The key is the name and the parameter descriptors, without the return type:
    // "equals(Ljava/lang/Object;)". Methods whose parameters differ only in type arguments get the
    // same key.
    StringBuilder key = new StringBuilder(method.getName()).append('(');
    for (JavaType type : method.getParameterTypes())
    {
      key.append(getDescriptor(type));
    }
    return key.append(')').toString();
  }

  /**
   * Test and add: true when an equal type is already in processed, else adds it.
   */
  public static boolean classProcessed(ArrayList processed, JavaType type)
  {
    for (Object done : processed)
    {
      // A linear scan with semantic equality, so it suits small lists.
      if (equals((JavaElement)done, type))
      {
        return true;
      }
    }
    processed.add(type);
    return false;
  }

  /**
   * Every method of that name in the class and its supertypes, inherited ones with the type
   * arguments of the supertype put in; an interface also gets Object's public methods. The static
   * methods of a superinterface are not inherited (JLS 8.4.8).
   */
  public static Collection getMethods(JavaClass javaClass, String name)
  {
    return collectMethods(javaClass, name);
  }

  private static List<JavaMethod> collectMethods(JavaType type, String name)
  {
    List<JavaMethod> methods = new ArrayList<JavaMethod>();
    if (type == null)
    {
      return methods;
    }
    boolean reachesObject = false;
    for (JavaType member : getHierarchy(type))
    {
      reachesObject |= isObject(member);
      // Static methods of the type itself are kept; only those of its superinterfaces are left
      // out. Methods overridden further down are kept too.
      boolean superinterface = member != type && member.isInterface();
      for (JavaMethod method : member.getDeclaredMethods())
      {
        if (name.equals(method.getName()) && !(superinterface && method.isStatic()))
        {
          methods.add(method);
        }
      }
    }
    // A type from a parsed file uses its file's provider; any other type falls back to the last
    // one recorded.
    JavaProvider provider = (type instanceof Sym) ? ((Sym)type).symFile.getProvider() : knownProvider;
    // An interface whose hierarchy never reached Object gets Object's public methods. Object's own
    // lookup reaches Object, so this recurses only once. A null result from the provider gives no
    // methods.
    if (!reachesObject && type.isInterface() && provider != null)
    {
      for (JavaMethod method : collectMethods(provider.getClassByVMName("java/lang/Object"), name))
      {
        if ((method.getModifiers() & 1) != 0)
        {
          methods.add(method);
        }
      }
    }
    return methods;
  }

  /**
   * The declared method of that name whose parameter types have the same erasures.
   */
  public static JavaMethod getDeclaredMethod(JavaType type, String name, JavaType[] parameterTypes)
  {
    for (JavaMethod method : type.getDeclaredMethods())
    {
      if (name.equals(method.getName()) && sameErasures(method.getParameterTypes(), parameterTypes))
      {
        return method;
      }
    }
    return null;
  }

  private static boolean sameErasures(JavaType[] types, JavaType[] otherTypes)
  {
    if (types.length != otherTypes.length)
    {
      return false;
    }
    for (int i = 0; i < types.length; i++)
    {
      // A null type on either side never matches.
      if (types[i] == null || otherTypes[i] == null
          || !types[i].getTypeErasure().equals(otherTypes[i].getTypeErasure()))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * JLS 8.1.2: a type parameter whose bound is a type parameter of the same declaration that leads
   * back to it.
   */
  public static boolean hasBoundsCircularity(TypeParameterSym parameter)
  {
    Sym owner = parameter.getParentSym();
    if (!(owner instanceof TreeSym))
    {
      return false;
    }
    List siblings = ((TreeSym)owner).getChildren((byte)26);
    TypeParameterSym current = parameter;
    // The walk takes at most one step per sibling, so a chain that loops without passing through
    // parameter ends with false instead of running forever. For A extends B, B extends A, A gives
    // true. For A extends B, B extends C, C extends B, A gives false.
    for (int steps = 0; steps < siblings.size(); steps++)
    {
      TypeSym bound = current.getFirstBoundSym();
      // A missing or array bound ends the chain.
      if (bound == null || bound.getArrayDimension() > 0)
      {
        return false;
      }
      current = null;
      for (Object sibling : siblings)
      {
        // When siblings share a name, the last one is followed.
        if (((TypeParameterSym)sibling).getName().equals(bound.getName()))
        {
          current = (TypeParameterSym)sibling;
        }
      }
      if (current == null)
      {
        return false;
      }
      if (current == parameter)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Semantic equality: types by erased qualified name, type arguments and array dimensions (a type
   * variable by name and declaring element); fields by owner and name; methods by owner, name and
   * parameter types; anything else by identity.
   */
  public static boolean equals(JavaElement one, JavaElement two)
  {
    if (one == two)
    {
      return true;
    }
    // Elements of different kinds are never equal, whatever their names.
    if (one == null || two == null || one.getElementKind() != two.getElementKind())
    {
      return false;
    }
    if (one instanceof JavaType && two instanceof JavaType)
    {
      return sameType((JavaType)one, (JavaType)two);
    }
    if (one instanceof JavaMethod && two instanceof JavaMethod)
    {
      JavaMethod m1 = (JavaMethod)one;
      JavaMethod m2 = (JavaMethod)two;
      // Parameter types are compared pairwise with each type's own equals, and their counts must
      // match.
      return m1.getName().equals(m2.getName()) && equals(m1.getOwningClass(), m2.getOwningClass())
             && Arrays.equals(m1.getParameterTypes(), m2.getParameterTypes());
    }
    if (one instanceof JavaField && two instanceof JavaField)
    {
      return ((JavaField)one).getName().equals(((JavaField)two).getName())
             && equals(((JavaField)one).getOwningClass(), ((JavaField)two).getOwningClass());
    }
    return false;
  }

  /**
   * The hash code that goes with equals: the erased qualified name's.
   */
  public static int hashCode(JavaType type)
  {
    // Types differing only in type arguments share a hash code, which equals allows.
    return getErasedName(type).hashCode();
  }

  private static boolean sameType(JavaType one, JavaType two)
  {
    int kind = one.getElementKind();
    if (kind == 10)
    {
      return sameName(one.getName(), two.getName()) && sameDeclaration(one.getOwner(), two.getOwner());
    }
    if (kind == 11)
    {
      return sameTypes(((JavaWildcardType)one).getUpperBounds(), ((JavaWildcardType)two).getUpperBounds())
             && sameTypes(((JavaWildcardType)one).getLowerBounds(), ((JavaWildcardType)two).getLowerBounds());
    }
    // Primitive types match only other primitives, by name. An array matches only another array
    // with an equal component.
    if (one.isPrimitive() || two.isPrimitive())
    {
      return one.isPrimitive() && two.isPrimitive() && sameName(one.getQualifiedName(), two.getQualifiedName());
    }
    if (one.isArray() || two.isArray())
    {
      return one.isArray() && two.isArray() && equals(one.getComponentType(), two.getComponentType());
    }
    // Class types match by erased name and then argument by argument, so raw List and List<String>
    // differ.
    return getErasedName(one).equals(getErasedName(two))
           && sameTypes(one.getActualTypeArguments(), two.getActualTypeArguments());
  }

  private static boolean sameName(String one, String two)
  {
    return one != null && one.equals(two);
  }

  private static boolean sameTypes(Collection<JavaType> one, Collection<JavaType> two)
  {
    if (one.size() != two.size())
    {
      return false;
    }
    Iterator<JavaType> others = two.iterator();
    for (JavaType type : one)
    {
      if (!equals(type, others.next()))
      {
        return false;
      }
    }
    return true;
  }

  private static boolean sameDeclaration(JavaElement one, JavaElement two)
  {
    // A missing declaration on either side counts as the same.
    if (one == two || one == null || two == null)
    {
      return true;
    }
    if (one instanceof JavaType && two instanceof JavaType)
    {
      return getErasedName((JavaType)one).equals(getErasedName((JavaType)two));
    }
    if (one instanceof JavaMethod && two instanceof JavaMethod)
    {
      return sameName(((JavaMethod)one).getName(), ((JavaMethod)two).getName())
             && sameDeclaration(((JavaMethod)one).getOwningClass(), ((JavaMethod)two).getOwningClass());
    }
    return false;
  }

  static String getErasedName(JavaType type)
  {
    // Only kind 10 and types with arguments are erased. String.valueOf turns a null name into
    // "null".
    JavaType erasure = (type.getElementKind() == 10 || type.hasActualTypeArguments()) ? type.getTypeErasure() : type;
    return String.valueOf(((erasure != null) ? erasure : type).getQualifiedName());
  }

  static boolean isObject(JavaType type)
  {
    int kind = type.getElementKind();
    // Arrays and elements of kind 10 or 11 never count, whatever name they report.
    return kind != 10 && kind != 11 && !type.isArray() && "java.lang.Object".equals(type.getQualifiedName());
  }

  /**
   * The type and all its supertypes, transitively, with type arguments put in; the type first.
   */
  public static Set<JavaType> getHierarchy(JavaType type)
  {
    Set<JavaType> hierarchy = new LinkedHashSet<JavaType>();
    Deque<JavaType> pending = new ArrayDeque<JavaType>();
    if (type != null)
    {
      // The walk is breadth first from the type. The set's semantic equality lists a supertype
      // reached twice only once, and it ends cycles.
      pending.add(type);
    }
    while (!pending.isEmpty())
    {
      JavaType next = pending.poll();
      if (hierarchy.add(next))
      {
        JavaType superclass = next.getSuperclass();
        if (superclass != null)
        {
          pending.add(superclass);
        }
        for (Object superinterface : next.getInterfaces())
        {
          if (superinterface != null)
          {
            pending.add((JavaType)superinterface);
          }
        }
      }
    }
    return hierarchy;
  }

  /**
   * JLS 4.10: primitive widening, the null type below every reference type, reference supertypes
   * (type arguments compared by containment, JLS 4.5.1), arrays, type variables and wildcards by
   * their bounds. A raw type is not a subtype of a parameterized one (that takes an unchecked
   * conversion). The type of an array initializer, an array of the null type, is below every
   * array type.
   */
  public static boolean isSubtypeOf(JavaType subtype, JavaType supertype)
  {
    if (subtype == null || supertype == null)
    {
      return false;
    }
    if (equals(subtype, supertype))
    {
      return true;
    }
    if (subtype.isPrimitive())
    {
      // A primitive named "null" is the null type: below every reference type and below no
      // primitive.
      if ("null".equals(subtype.getQualifiedName()))
      {
        return !supertype.isPrimitive();
      }
      return subtype instanceof PrimitiveType && supertype instanceof PrimitiveType
             && ((PrimitiveType)subtype).isSubtypeOf((PrimitiveType)supertype);
    }
    if (supertype.isPrimitive())
    {
      return false;
    }
    int superKind = supertype.getElementKind();
    if (superKind == 11)
    {
      JavaType bound = getWildcardBound(supertype);
      // Below a wildcard means below its bound; "?" takes everything.
      return bound == null || isSubtypeOf(subtype, bound);
    }
    if (isObject(supertype))
    {
      return true;
    }
    if (subtype.isArray())
    {
      if (supertype.isArray())
      {
        JavaType component = subtype.getComponentType();
        JavaType superComponent = supertype.getComponentType();
        // An array of the null type, the type of an array initializer, is below every array type.
        if ("null".equals(component.getQualifiedName()))
        {
          return true;
        }
        // Primitive components must be equal: int[] is not below long[].
        return (component.isPrimitive() || superComponent.isPrimitive()) ? equals(component, superComponent)
               : isSubtypeOf(component, superComponent);
      }
      String name = getErasedName(supertype);
      // Besides Object, handled above, an array's only supertypes are Cloneable and Serializable.
      return name.equals("java.lang.Cloneable") || name.equals("java.io.Serializable");
    }
    for (JavaType member : getHierarchy(subtype))
    {
      int kind = member.getElementKind();
      // Arrays and members of kind 10 or 11 count only when equal to the supertype or, for an
      // array, below it. The subtype itself was already compared at the top.
      if (kind == 10 || kind == 11 || member.isArray())
      {
        if (member != subtype && (equals(member, supertype) || (member.isArray() && isSubtypeOf(member, supertype))))
        {
          return true;
        }
      }
      else if (superKind != 10 && !supertype.isArray() && getErasedName(member).equals(getErasedName(supertype)))
      {
        // The first class in the hierarchy with the supertype's erased name decides, by its type
        // arguments; no later member is tried.
        return containsArguments(supertype, member);
      }
    }
    return false;
  }

  private static boolean containsArguments(JavaType supertype, JavaType member)
  {
    Collection<JavaType> arguments = supertype.getActualTypeArguments();
    if (!supertype.hasActualTypeArguments() || arguments.isEmpty())
    {
      // A raw or non-generic supertype contains any arguments.
      return true;
    }
    Collection<JavaType> memberArguments = member.getActualTypeArguments();
    if (memberArguments.size() != arguments.size())
    {
      // A raw member has no arguments, so it is not below a parameterized supertype.
      return false;
    }
    Collection parameters = supertype.getTypeParameters();
    // Declared bounds are used only when parameters and arguments pair up one to one.
    Iterator parameterIterator = (parameters.size() == arguments.size()) ? parameters.iterator() : null;
    Iterator<JavaType> others = memberArguments.iterator();
    for (JavaType argument : arguments)
    {
      JavaType declaredBound = null;
      if (parameterIterator != null)
      {
        Object parameter = parameterIterator.next();
        Collection<JavaType> bounds =
          (parameter instanceof JavaTypeVariable) ? ((JavaTypeVariable)parameter).getBounds() : null;
        declaredBound = (bounds != null && bounds.size() == 1) ? bounds.iterator().next() : null;
        // A bound of Object adds nothing. A bound mentioning the declaration's own parameters,
        // such as E extends Comparable<E>, cannot stand alone. Neither kind is used to bound a
        // "?".
        if (declaredBound != null && (isObject(declaredBound) || mentionsAny(declaredBound, parameters)))
        {
          declaredBound = null;
        }
      }
      if (!containsArgument(argument, others.next(), declaredBound))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * JLS 4.5.1: "? extends T" contains what is below T, "? super T" what is above T, "?" all; any
   * other argument itself and a type that is the same by mutual subtyping (G<?> and
   * G<? extends B> where B is the bound of G's type parameter). A "?" in contained is bounded by
   * the type parameter's declaredBound (JLS 5.1.10).
   */
  private static boolean containsArgument(JavaType argument, JavaType contained, JavaType declaredBound)
  {
    if (argument == null || contained == null || argument.getElementKind() != 11)
    {
      return equals(argument, contained)
             || (argument != null && contained != null && argument.hasActualTypeArguments()
                 && contained.hasActualTypeArguments() && argument.getElementKind() == 3
                 && contained.getElementKind() == 3 && !argument.getActualTypeArguments().isEmpty()
                 && isSubtypeOf(argument, contained) && isSubtypeOf(contained, argument));
    }
    JavaType bound = getWildcardBound(argument);
    if (bound == null)
    {
      return true;
    }
    boolean lower = !((JavaWildcardType)argument).getLowerBounds().isEmpty();
    JavaType containedBound = contained;
    if (contained.getElementKind() == 11)
    {
      containedBound = getWildcardBound(contained);
      if (containedBound == null && !lower && ((JavaWildcardType)contained).getLowerBounds().isEmpty())
      {
        // A "?" inside "? extends B" is bounded by its parameter's declared bound, so G<?> is
        // below G<? extends Number> when G declares E extends Number.
        containedBound = declaredBound;
      }
      // A "? super" is never contained by a "? extends", or the other way round. A "?" with no
      // declared bound to stand in also fails.
      if (containedBound == null || lower == ((JavaWildcardType)contained).getLowerBounds().isEmpty())
      {
        return false;
      }
    }
    // "? extends Number" contains Integer and "? extends Integer"; "? super Integer" contains
    // Number and "? super Number".
    return lower ? isSubtypeOf(bound, containedBound) : isSubtypeOf(containedBound, bound);
  }

  /**
   * The lower bound of "? super T", the upper bound of "? extends T", null for "?" (and for
   * "? extends Object").
   */
  static JavaType getWildcardBound(JavaType wildcard)
  {
    JavaWildcardType type = (JavaWildcardType)wildcard;
    // Only the first bound on either side is looked at, and a lower bound wins.
    for (JavaType bound : type.getLowerBounds())
    {
      return bound;
    }
    for (JavaType bound : type.getUpperBounds())
    {
      return isObject(bound) ? null : bound;
    }
    return null;
  }

  /**
   * True when from is a subtype of type, or a raw type whose erasure is (an unchecked conversion).
   */
  public static boolean isAssignableFrom(JavaType type, JavaType from)
  {
    return isSubtypeOf(from, type) || isUncheckedConvertible(from, type);
  }

  /**
   * JLS 5.1.9 with widening: a type that is or extends a raw type (or the diamond form, as the
   * superclass of an anonymous class) to a parameterized supertype.
   */
  static boolean isUncheckedConvertible(JavaType from, JavaType to)
  {
    if (from == null || to == null || from.isPrimitive() || from.isArray()
        || to.getElementKind() == 10 || to.getElementKind() == 11)
    {
      return false;
    }
    JavaType erasure = to.getTypeErasure();
    for (JavaType member : getHierarchy(from))
    {
      // Raw ArrayList assigned to List<String> passes here: ArrayList has type parameters but no
      // arguments, and its erasure is below List.
      if (member.getElementKind() == 3 && member.hasTypeParameters()
          && member.getActualTypeArguments().isEmpty()
          && isSubtypeOf(member.getTypeErasure(), (erasure != null) ? erasure : to))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * The JVM descriptor: "I", "[I", "Ljava/lang/String;", "Ljava/util/Map$Entry;"; a type variable
   * or wildcard gives its erasure's.
   */
  public static String getDescriptor(JavaType type)
  {
    if (type == null)
    {
      return null;
    }
    if (type instanceof PrimitiveType)
    {
      return String.valueOf(((PrimitiveType)type).getDescriptorChar());
    }
    if (type.isArray())
    {
      // int[][] gives "[[I".
      return '[' + getDescriptor(type.getComponentType());
    }
    int kind = type.getElementKind();
    if (kind == 10 || kind == 11 || type.hasActualTypeArguments())
    {
      JavaType erasure = type.getTypeErasure();
      // The erasure stands in. With none, or when the type is its own erasure, the result is
      // Object's descriptor.
      return (erasure != null && erasure != type) ? getDescriptor(erasure) : "Ljava/lang/Object;";
    }
    return 'L' + getVMName(type) + ';';
  }

  /**
   * The generic signature: "Ljava/util/List<Ljava/lang/String;>;", "TT;", "+Ljava/lang/Number;".
   */
  public static String getTypeSignature(JavaType type)
  {
    if (type == null)
    {
      return null;
    }
    if (type instanceof PrimitiveType)
    {
      return getDescriptor(type);
    }
    if (type.isArray())
    {
      return '[' + getTypeSignature(type.getComponentType());
    }
    int kind = type.getElementKind();
    if (kind == 10)
    {
      return 'T' + type.getName() + ';';
    }
    if (kind == 11)
    {
      // "?" gives "*"; "? super Integer" gives "-Ljava/lang/Integer;".
      JavaType bound = getWildcardBound(type);
      if (bound == null)
      {
        return "*";
      }
      return (((JavaWildcardType)type).getLowerBounds().isEmpty() ? "+" : "-") + getTypeSignature(bound);
    }
    // The class name comes from the erasure and the arguments from the type: Map.Entry<K, V> gives
    // "Ljava/util/Map$Entry<TK;TV;>;".
    JavaType erasure = type.hasActualTypeArguments() ? type.getTypeErasure() : type;
    StringBuilder signature = new StringBuilder().append('L').append(getVMName((erasure != null) ? erasure : type));
    Collection<JavaType> arguments = type.getActualTypeArguments();
    if (!arguments.isEmpty())
    {
      signature.append('<');
      for (JavaType argument : arguments)
      {
        signature.append(getTypeSignature(argument));
      }
      signature.append('>');
    }
    return signature.append(';').toString();
  }

  private static String getVMName(JavaType type)
  {
    String qualifiedName = String.valueOf(type.getQualifiedName());
    JavaClass owner = type.getOwningClass();
    if (owner != null)
    {
      String ownerName = String.valueOf(owner.getQualifiedName());
      // Nested classes join their owner with "$": java.util.Map.Entry with owner java.util.Map
      // gives "java/util/Map$Entry", and deeper nesting recurses. A name that does not start with
      // its owner's name only has its dots turned into slashes.
      if (qualifiedName.startsWith(ownerName + '.'))
      {
        return getVMName(owner) + '$' + qualifiedName.substring(ownerName.length() + 1);
      }
    }
    return qualifiedName.replace('.', '/');
  }
}
