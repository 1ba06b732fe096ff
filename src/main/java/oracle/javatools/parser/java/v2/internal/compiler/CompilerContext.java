package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import oracle.javatools.parser.java.v2.JavaErrors;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.PrimitiveType;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.LambdaExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.MethodReferenceExpr;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.javatools.parser.java.v2.model.JavaWildcardType;
import oracle.javatools.parser.java.v2.util.Conversions;

/**
 * Where a resolution happens: the cookie's scopes, the names they declare, the access rules seen
 * from the cookie, and the choice of a method among overloads.
 */
public class CompilerContext
{
  public boolean suppressErrors;

  public Sym symCookie;

  private final CompilerDriver driver;

  private Sym currentScope;

  public CompilerContext(CompilerDriver driver, Sym cookie)
  {
    this.driver = driver;
    symCookie = cookie;
  }

  // ---------------------------------------------------------------------------------------------
  // The scope walk: the cookie and its parents outward to the file; a class body is passed over,
  // so its class answers first.

  public Sym cleanAndInitializeScope()
  {
    currentScope = skipBodies(symCookie);
    return currentScope;
  }

  public Sym nextScope()
  {
    // Once the walk passes the outermost sym, currentScope stays null and every later call returns
    // null.
    currentScope = (currentScope != null) ? skipBodies(currentScope.getParentSym()) : null;
    return currentScope;
  }

  public void cleanScope()
  {
    currentScope = null;
  }

  private static Sym skipBodies(Sym sym)
  {
    // Bodies in a row are all skipped, so a body is never returned as a scope.
    while (sym != null && sym.symKind == 4)
    {
      sym = sym.getParentSym();
    }
    return sym;
  }

  /**
   * The offset the "declared before" tests compare with: the cookie's, or that of its first
   * parent placed in the text.
   */
  private int cookieOffset()
  {
    // A sym with a negative start offset is not placed in the text; the nearest placed parent
    // stands in for it.
    for (Sym sym = symCookie; sym != null; sym = sym.getParentSym())
    {
      int offset = sym.getStartOffset();
      if (offset >= 0)
      {
        return offset;
      }
    }
    // With no placed sym on the path, every declaration counts as before the cookie.
    return Integer.MAX_VALUE;
  }

  private boolean isBeforeCookie(Sym declaration)
  {
    for (Sym sym = symCookie; sym != null; sym = sym.getParentSym())
    {
      // A declaration that encloses the cookie counts as before it, so a local is seen from its
      // own initializer; the cookie is never before itself.
      if (sym == declaration)
      {
        return sym != symCookie;
      }
    }
    // Any other declaration is ordered by its start offset.
    return declaration.getStartOffset() < cookieOffset();
  }

  private static List children(Sym sym, byte kind)
  {
    return ((TreeSym) sym).getChildren(kind);
  }

  private static Sym named(Collection syms, String name)
  {
    for (Iterator it = syms.iterator(); it.hasNext(); )
    {
      TreeSym sym = (TreeSym) it.next();
      if (name.equals(sym.getName()))
      {
        return sym;
      }
    }
    return null;
  }

  // ---------------------------------------------------------------------------------------------
  // Names declared in one scope

  /**
   * A type declared in the scope: a local class of a block, a type parameter of a method or
   * class, a top-level class of the file. A class's member types are found by findMemberType.
   */
  public JavaType findType(Sym scope, String name)
  {
    switch (scope.symKind)
    {
      case 2:
        Sym found = null;
        for (Object local : children(scope, (byte) 3))
        {
          // The last match is kept, so of two local classes of the name declared before the
          // cookie, the later one wins.
          if (name.equals(((ClassSym) local).getName()) && isBeforeCookie((Sym) local))
          {
            found = (Sym) local;
          }
        }
        return (JavaType) found;
      case 3:
      case 6:
      case 19:
        return (JavaType) named(children(scope, (byte) 26), name);
      case 11:
        return (JavaType) named(children(scope.symFile.getRoot(), (byte) 3), name);
      default:
        return null;
    }
  }

  public boolean findVisibleType(ClassSym classSym, String name)
  {
    return findMemberType(classSym, name) != null;
  }

  /**
   * A member type of the owner, declared or inherited (JLS 8.5): a supertype's member type that
   * is private, or out of reach from the cookie, is not inherited, and still hides the member
   * types of that name the supertype would inherit.
   */
  public JavaType findMemberType(JavaType owner, String name)
  {
    return findMemberType(owner, name, false, new ArrayList<String>());
  }

  private JavaType findMemberType(JavaType owner, String name, boolean inherited,
                                  List<String> visited)
  {
    // The erasure lets a parameterized owner be looked up through its generic class.
    JavaType erased = owner.getTypeErasure();
    if (erased == null)
    {
      erased = owner;
    }
    // visited holds qualified names and is shared by all branches, so a cycle ends and an
    // interface reached twice is searched once.
    if (erased.isPrimitive() || erased.isArray() || visited.contains(erased.getQualifiedName()))
    {
      return null;
    }
    visited.add(erased.getQualifiedName());
    JavaType found;
    if (erased instanceof ClassSym)
    {
      found = (JavaType) named(((ClassSym) erased).getSourceClasses(), name);
    }
    else
    {
      found = driver.provider.getClass(erased.getQualifiedName(), name);
    }
    // A hit stops the search even when it is not inherited and so comes back null; that is how it
    // hides the supertypes' types of that name.
    if (found != null)
    {
      int modifiers = found.getModifiers();
      // Only inherited types are filtered; a type declared in the owner itself comes back even
      // when private.
      return (inherited && ((modifiers & 2) != 0 || !allowAccess(erased, modifiers))) ? null
                                                                                       : found;
    }
    // The superclass is searched before the interfaces and the first hit wins; no ambiguity is
    // reported.
    JavaType superclass = erased.getSuperclass();
    if (superclass != null &&
        (found = findMemberType(superclass, name, true, visited)) != null)
    {
      return found;
    }
    for (Object superinterface : erased.getInterfaces())
    {
      if ((found = findMemberType((JavaType) superinterface, name, true, visited)) != null)
      {
        return found;
      }
    }
    return null;
  }

  /**
   * A variable declared in the scope: a local of a block, for or try statement, a catch
   * parameter, or a parameter of a method, constructor or lambda; the fields of a class scope are
   * found by CompilerLayer3a.findField. With declaredBefore, locals declared after the cookie are
   * left out; a local is seen from its own initializer.
   */
  public JavaVariable findVariable(Sym scope, String name, boolean declaredBefore)
  {
    switch (scope.symKind)
    {
      case 2:
      case 41:
      case 48:
        if (scope.symKind == 48)
        {
          Sym tryBlock = ((TreeSym) scope).getChild((byte) 2);
          // A resource of a try is out of scope once the cookie is at or past the end of the try
          // block.
          if (tryBlock != null && cookieOffset() >= tryBlock.getEndOffset())
          {
            return null;
          }
        }
        Sym found = null;
        for (Object declaration : children(scope, (byte) 18))
        {
          for (Object local : children((Sym) declaration, (byte) 17))
          {
            // The last match is kept; without declaredBefore, a local declared after the cookie
            // can be found.
            if (name.equals(((TreeSym) local).getName()) &&
                (!declaredBefore || isBeforeCookie((Sym) local)))
            {
              found = (Sym) local;
            }
          }
        }
        return (JavaVariable) found;
      case 35:
        return (JavaVariable) named(children(scope, (byte) 28), name);
      case 6:
      case 19:
      case 67:
        Sym formals = ((TreeSym) scope).getChild((byte) 12);
        if (formals == null)
        {
          return null;
        }
        // Both kinds of formals are searched in one list, the first kind first.
        List parameters = new ArrayList(children(formals, (byte) 13));
        parameters.addAll(children(formals, (byte) 31));
        return (JavaVariable) named(parameters, name);
      default:
        return null;
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Access (JLS 6.6)

  /**
   * Whether the cookie may name the type: arrays by their element type, a top-level class when
   * public or in the cookie's package, a member type when its owner is accessible and its
   * modifiers allow it.
   */
  public boolean allowAccess(JavaType type)
  {
    if (type.isArray())
    {
      // getBaseComponentType strips every dimension, so access to int[][] is decided as for int.
      type = type.getBaseComponentType();
    }
    int kind = type.getElementKind();
    if (type.isPrimitive() || kind == 10 || kind == 11)
    {
      return true;
    }
    JavaType erased = type.getTypeErasure();
    if (erased != null)
    {
      type = erased;
    }
    JavaType owner = type.getOwningClass();
    if (owner == null)
    {
      return (type.getModifiers() & 1) != 0 || samePackage(type);
    }
    // Every enclosing owner must be accessible as well, so a public member type of an inaccessible
    // class is inaccessible.
    return allowAccess(owner) && allowAccess(owner, type.getModifiers());
  }

  /**
   * Whether the cookie may use a member with these modifiers declared in the owner: public
   * members and interface members that are not private always, package and protected members
   * from the owner's package, protected members also from a subclass, private members from the
   * same top-level class.
   */
  public boolean allowAccess(JavaType owner, int modifiers)
  {
    // A null owner means no declaring class to check, so the member is allowed.
    if ((modifiers & 1) != 0 || owner == null || (owner.isInterface() && (modifiers & 2) == 0))
    {
      return true;
    }
    if ((modifiers & 2) != 0)
    {
      ClassSym outermost = null;
      // The last class sym met on the way out is the outermost class around the cookie; it is
      // compared with the owner's outermost class by qualified name, not by identity.
      for (Sym sym = symCookie; sym != null; sym = sym.getParentSym())
      {
        if (sym.symKind == 3)
        {
          outermost = (ClassSym) sym;
        }
      }
      return outermost != null &&
             outermost.getQualifiedName().equals(outermost(owner).getQualifiedName());
    }
    // The package test comes before the protected test, so protected members pass here from the
    // owner's package.
    if (samePackage(owner))
    {
      return true;
    }
    if ((modifiers & 4) != 0)
    {
      JavaType erasedOwner = (owner.getTypeErasure() != null) ? owner.getTypeErasure() : owner;
      // Any enclosing class that is a subtype grants access, so an inner class of a subclass
      // reaches protected members too.
      for (Sym sym = symCookie; sym != null; sym = sym.getParentSym())
      {
        if (sym.symKind == 3 && ((ClassSym) sym).isSubtypeOf(erasedOwner))
        {
          return true;
        }
      }
    }
    return false;
  }

  private static JavaType outermost(JavaType type)
  {
    JavaType erased = type.getTypeErasure();
    type = (erased != null) ? erased : type;
    while (type.getOwningClass() != null)
    {
      type = type.getOwningClass();
    }
    return type;
  }

  private boolean samePackage(JavaType type)
  {
    // The outermost class is taken first: for a compiled "p.Outer.Inner", the text before the last
    // dot would be "p.Outer"; from "p.Outer" it is "p".
    JavaType top = outermost(type);
    String packageName;
    if (top instanceof Sym)
    {
      packageName = ((Sym) top).symFile.getPackageName();
    }
    else
    {
      String qualifiedName = top.getQualifiedName();
      int dot = qualifiedName.lastIndexOf('.');
      // A compiled class with no dot in its name is in the unnamed package.
      packageName = (dot >= 0) ? qualifiedName.substring(0, dot) : "";
    }
    return packageName.equals(symCookie.symFile.getPackageName());
  }

  // ---------------------------------------------------------------------------------------------
  // Methods (JLS 15.12.2)

  /**
   * The method of the type that a call with these arguments invokes ("<init>" for a
   * constructor), chosen among the accessible methods of that name, inherited ones included.
   * An ambiguity is reported as ERROR_AMBIGUOUS_REF on the errorSym, else on the cookie. Null when
   * none applies; with an errorSym, that is reported there as ERROR_METHOD_NOT_FOUND, else an
   * inaccessible method is chosen when no accessible one applies, for the caller to report.
   */
  public JavaMethod findMethod(JavaType type, String name, JavaType[] typeArguments,
                               JavaHasType[] arguments, JavaType[] argumentTypes, Sym errorSym)
  {
    Collection methods;
    if ("<init>".equals(name))
    {
      // A type that is no JavaClass has no constructors, so a constructor call on it finds
      // nothing.
      methods = (type instanceof JavaClass) ? ((JavaClass) type).getDeclaredConstructors()
                                            : new ArrayList();
    }
    else
    {
      methods = new ArrayList();
      collectMethods(type, name, methods, new ArrayList<String>());
    }
    ArrayList<JavaMethod> candidates = new ArrayList<JavaMethod>();
    ArrayList<JavaMethod> rejected = new ArrayList<JavaMethod>();
    // A source constructor is named as written, so constructors are not filtered by name.
    findPotentiallyApplicableMethods(methods.iterator(), "<init>".equals(name) ? null : name,
                                     argumentTypes.length, candidates, typeArguments, true,
                                     rejected, false);
    JavaMethod method = selectMethod(candidates, typeArguments, arguments, argumentTypes, false,
                                     (errorSym != null) ? errorSym : symCookie);
    // Without an errorSym, the rejected methods get a second pass, so an inaccessible match comes
    // back for the caller to report; ambiguity among them is not reported.
    if (method == null && errorSym == null)
    {
      method = selectMethod(rejected, typeArguments, arguments, argumentTypes, false, null);
    }
    if (method == null && errorSym != null)
    {
      driver.error(errorSym, JavaErrors.ERROR_METHOD_NOT_FOUND, "<init>".equals(name) ? type.getName() : name,
                   argumentTypes, type);
    }
    return method;
  }

  private static void collectMethods(JavaType type, String name, Collection methods,
                                     List<String> visited)
  {
    // Supertypes are visited once each by qualified name.
    if (type == null || visited.contains(type.getQualifiedName()))
    {
      return;
    }
    visited.add(type.getQualifiedName());
    // The walk stops at a JavaClass; its supertypes are not visited from here.
    if (type instanceof JavaClass)
    {
      methods.addAll(CommonUtilities.getMethods((JavaClass) type, name));
      return;
    }
    collectMethods(type.getSuperclass(), name, methods, visited);
    for (Object superinterface : type.getInterfaces())
    {
      collectMethods((JavaType) superinterface, name, methods, visited);
    }
  }

  /**
   * Overload resolution over the given methods: applicable by strict invocation, else (unless
   * strictOnly) by loose invocation with boxing, else as variable arity; then the most specific.
   * A generic method called without type arguments comes back with its type arguments inferred
   * from the arguments. With reportAmbiguity, a choice left open is reported as
   * ERROR_AMBIGUOUS_REF on the cookie and the first is taken.
   */
  public <T> JavaMethod processMethodsImpl(ArrayList<JavaMethod> methods, JavaType[] typeArguments,
                                           JavaHasType[] arguments, JavaType[] argumentTypes,
                                           boolean strictOnly, boolean reportAmbiguity)
  {
    return selectMethod(methods, typeArguments, arguments, argumentTypes, strictOnly,
                        reportAmbiguity ? symCookie : null);
  }

  private JavaMethod selectMethod(List<JavaMethod> methods, JavaType[] typeArguments,
                                  JavaHasType[] arguments, JavaType[] argumentTypes,
                                  boolean strictOnly, Sym ambiguitySym)
  {
    // Phase 1 is strict, phase 2 adds boxing, phase 3 adds variable arity. The first phase with an
    // applicable method ends the search, so a boxing match never competes with a strict one.
    for (int phase = 1; phase <= (strictOnly ? 1 : 3); phase++)
    {
      ArrayList<JavaMethod> applicable = new ArrayList<JavaMethod>();
      for (JavaMethod method : methods)
      {
        if (isApplicable(method, arguments, argumentTypes, phase))
        {
          applicable.add(method);
        }
      }
      if (!applicable.isEmpty())
      {
        findMostSpecificMethod(applicable, argumentTypes, phase == 3);
        // An ambiguity is reported, yet the first method left is still returned.
        if (applicable.size() > 1 && ambiguitySym != null)
        {
          driver.error(ambiguitySym, JavaErrors.ERROR_AMBIGUOUS_REF);
        }
        JavaMethod method = applicable.get(0);
        // Explicit type arguments skip inference.
        return (typeArguments == null) ? inferTypeArguments(method, arguments, argumentTypes)
                                       : method;
      }
    }
    return null;
  }

  private boolean isApplicable(JavaMethod method, JavaHasType[] arguments,
                               JavaType[] argumentTypes, int phase)
  {
    JavaType[] parameterTypes = method.getParameterTypes();
    int count = parameterTypes.length;
    // Phase 3 needs a varargs method and at least all fixed parameters: m(String, int...) takes 1,
    // 2 or more arguments.
    if (phase < 3 ? argumentTypes.length != count
                  : !method.isVarargs() || argumentTypes.length < count - 1)
    {
      return false;
    }
    for (int i = 0; i < argumentTypes.length; i++)
    {
      // In phase 3 the last parameter and every argument past it are checked against the component
      // type, so an array passed in that slot must fit the component.
      JavaType parameterType = (phase < 3 || i < count - 1) ? parameterTypes[i]
                                 : parameterTypes[count - 1].getComponentType();
      // arguments may be null or shorter than argumentTypes; then only the types are compared.
      JavaHasType argument = (arguments != null && i < arguments.length) ? arguments[i] : null;
      if (!isCompatible(argument, argumentTypes[i], parameterType, phase > 1))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * A lambda or method reference is compatible with a functional interface (a lambda with as
   * many parameters as its method); a reference conditional when both branches are; an argument
   * of unknown type with anything.
   */
  private boolean isCompatible(JavaHasType argument, JavaType argumentType,
                               JavaType parameterType, boolean boxing)
  {
    if (argument instanceof Sym &&
        (((Sym) argument).symKind == 66 || ((Sym) argument).symKind == 67))
    {
      JavaMethod functional = (parameterType != null)
                                ? CommonUtilities.getFunctionalInterfaceMethod(parameterType)
                                : null;
      if (functional == null)
      {
        return false;
      }
      Sym formals = ((TreeSym) argument).getChild((byte) 12);
      // Only the other kind of functional argument has its parameter count checked, and only when
      // it has a formals child.
      return ((Sym) argument).symKind == 66 || formals == null ||
             ((TreeSym) formals).getChildren().size() == functional.getParameterTypes().length;
    }
    Expr[] branches = (argument instanceof Expr)
                        ? Conversions.getReferenceConditionalBranches((Expr) argument, driver.jdkVersion)
                        : null;
    // Only a reference parameter splits a conditional; against a primitive parameter the
    // conditional's own type is converted.
    if (branches != null && parameterType != null && !parameterType.isPrimitive())
    {
      for (Expr branch : branches)
      {
        // A functional branch is passed with no type, so only its fit to the functional interface
        // is tested.
        if (!isCompatible(branch, (branch.symKind == 66 || branch.symKind == 67) ? null
                                    : branch.getResolvedType(), parameterType, boxing))
        {
          return false;
        }
      }
      return true;
    }
    // A missing argument or parameter type never rules a method out.
    return argumentType == null || parameterType == null ||
           Conversions.applyMethodConversion(argumentType, parameterType, boxing,
                                             driver.provider, driver.jdkVersion);
  }

  /**
   * Keeps the methods of the given name (any when null) with a fitting number of parameters
   * (allowVarargs: a variable arity method also with fewer or more), a fitting number of type
   * parameters for explicit type arguments, static when staticOnly, and accessible from the
   * cookie; the others go to rejected when it is given.
   */
  public <T> void findPotentiallyApplicableMethods(Iterator<T> methods, String name,
                                                   int argumentCount, ArrayList<T> applicable,
                                                   JavaType[] typeArguments, boolean allowVarargs,
                                                   ArrayList<T> rejected, boolean staticOnly)
  {
    while (methods.hasNext())
    {
      T next = methods.next();
      JavaMethod method = (JavaMethod) next;
      int count = method.getParameterTypes().length;
      // An explicit type argument count is checked only against generic methods; a method that is
      // not generic accepts any.
      boolean potentiallyApplicable =
        (name == null || name.equals(method.getName())) &&
        (argumentCount == count ||
         (allowVarargs && method.isVarargs() && argumentCount >= count - 1)) &&
        (!staticOnly || method.isStatic()) &&
        (typeArguments == null || !method.hasTypeParameters() ||
         method.getTypeParameters().size() == typeArguments.length) &&
        allowAccess(method.getOwningClass(), method.getModifiers());
      if (potentiallyApplicable)
      {
        applicable.add(next);
      }
      else if (rejected != null)
      {
        rejected.add(next);
      }
    }
  }

  /**
   * Removes from the list every method that another one is strictly more specific than (JLS
   * 15.12.2.5; varargs compares the parameters expanded to the arguments' number). Of methods
   * left with the same parameter types, the one of the most derived class, preferably not
   * abstract, is kept.
   */
  public <T> void findMostSpecificMethod(ArrayList<JavaMethod> methods, JavaType[] argumentTypes,
                                         boolean varargs)
  {
    // Null argument types count as zero arguments.
    int count = (argumentTypes != null) ? argumentTypes.length : 0;
    ArrayList<JavaMethod> maximal = new ArrayList<JavaMethod>();
    for (JavaMethod method : methods)
    {
      boolean dominated = false;
      for (JavaMethod other : methods)
      {
        // A method is dropped when another is more specific and not the other way round, or when
        // both are equally specific and the other is preferred. With a String argument, m(String)
        // drops m(Object).
        if (other != method && isMoreSpecific(other, method, varargs, count) &&
            (!isMoreSpecific(method, other, varargs, count) || isPreferred(other, method)))
        {
          dominated = true;
          break;
        }
      }
      if (!dominated)
      {
        maximal.add(method);
      }
    }
    // When every method is dominated, the list is kept as it was rather than emptied.
    if (!maximal.isEmpty())
    {
      methods.retainAll(maximal);
    }
    // Of the equally specific methods left, those matching the first are removed and the first is
    // kept; counting down keeps the indices valid.
    for (int i = methods.size() - 1; i > 0; i--)
    {
      if (isMoreSpecific(methods.get(i), methods.get(0), varargs, count) &&
          isMoreSpecific(methods.get(0), methods.get(i), varargs, count))
      {
        methods.remove(i);
      }
    }
  }

  private static boolean isPreferred(JavaMethod method, JavaMethod other)
  {
    if (method.isAbstract() != other.isAbstract())
    {
      // A concrete method is preferred over an abstract one before the owners are compared.
      return !method.isAbstract();
    }
    JavaType owner = method.getOwningClass();
    JavaType otherOwner = other.getOwningClass();
    return owner != null && otherOwner != null && !owner.equals(otherOwner) &&
           owner.isSubtypeOf(otherOwner);
  }

  private static boolean isMoreSpecific(JavaMethod method, JavaMethod other, boolean varargs,
                                        int argumentCount)
  {
    JavaType[] parameters = method.getParameterTypes();
    JavaType[] otherParameters = other.getParameterTypes();
    // With varargs both lists are expanded to the longest of the arguments and both parameter
    // lists: 3 arguments, (int...) and (int, int...) compare 3 positions, each against the
    // component type.
    int count = varargs ? Math.max(argumentCount, Math.max(parameters.length,
                                                           otherParameters.length))
                        : parameters.length;
    // Fixed arity methods of different lengths are never more specific than each other.
    if (!varargs && otherParameters.length != count)
    {
      return false;
    }
    for (int i = 0; i < count; i++)
    {
      JavaType type = parameterAt(parameters, i, varargs);
      JavaType otherType = parameterAt(otherParameters, i, varargs);
      // A position with a missing type does not decide.
      if (type != null && otherType != null && !type.equals(otherType) &&
          !type.isSubtypeOf(otherType) && !isErasedSubtype(type, otherType))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Against a type variable of a generic or raw member, as T in compareTo(T) of a raw Comparable,
   * the erasures are compared.
   */
  private static boolean isErasedSubtype(JavaType type, JavaType otherType)
  {
    JavaType erasure = type.getTypeErasure();
    JavaType otherErasure = otherType.getTypeErasure();
    // The erasures are compared only when the other type differs from its own erasure.
    return erasure != null && otherErasure != null && !otherErasure.equals(otherType) &&
           erasure.isSubtypeOf(otherErasure);
  }

  private static JavaType parameterAt(JavaType[] parameters, int index, boolean varargs)
  {
    if (!varargs || index < parameters.length - 1)
    {
      // A position past a fixed list gives null, which puts no constraint on it.
      return (index < parameters.length) ? parameters[index] : null;
    }
    return (parameters.length > 0) ? parameters[parameters.length - 1].getComponentType() : null;
  }

  // ---------------------------------------------------------------------------------------------
  // Inference of type arguments

  /**
   * The class's type arguments for a diamond creation, from the constructor's arguments and then
   * from the type the creation is assigned to; empty when some cannot be inferred.
   */
  public JavaType[] inferDiamondTypeArguments(JavaType type, JavaMethod constructor,
                                              JavaHasType[] arguments, JavaType[] argumentTypes)
  {
    JavaType generic = type.getTypeErasure();
    List variables = new ArrayList((generic != null ? generic : type).getTypeParameters());
    JavaType[] inferred = new JavaType[variables.size()];
    if (constructor != null)
    {
      JavaType[] parameterTypes = constructor.getParameterTypes();
      for (int i = 0; i < argumentTypes.length; i++)
      {
        // A constructor's parameters are expanded only when the argument count differs from the
        // parameter count.
        JavaType parameterType = parameterAt(parameterTypes, i, constructor.isVarargs() &&
                                             argumentTypes.length != parameterTypes.length);
        infer(parameterType, argumentTypes[i], variables, inferred);
        inferFromFunctional(parameterType, arguments, i, variables, inferred);
      }
    }
    Sym creator = symCookie;
    // Class and body syms are passed over, so the cookie of an anonymous class body reaches its
    // creation.
    while (creator != null && (creator.symKind == 3 || creator.symKind == 4))
    {
      creator = creator.getParentSym();
    }
    if ((creator != null && creator.symKind != 59) && creator instanceof TreeSym)
    {
      // When the sym reached is not the creation, its creation child is taken instead.
      creator = ((TreeSym) creator).getChild((byte) 59);
    }
    JavaType target = (creator != null) ? targetType(creator) : null;
    if (target != null && generic != null && !target.isPrimitive())
    {
      JavaType erasedTarget = target.getTypeErasure();
      if (erasedTarget != null &&
          generic.getQualifiedName().equals(erasedTarget.getQualifiedName()))
      {
        Object[] targetArguments = target.getActualTypeArguments().toArray();
        for (int i = 0; i < Math.min(targetArguments.length, inferred.length); i++)
        {
          // For the same class, the variables map to the target's arguments by position:
          // ArrayList<String> binds E to String.
          inferMissing((JavaType) variables.get(i), (JavaType) targetArguments[i], variables,
                       inferred);
        }
      }
      else
      {
        // For another class, the generic class's supertype of the target's class is matched:
        // List<E> of ArrayList against List<String> binds E to String.
        inferMissing(supertypeNamed(generic, target), target, variables, inferred);
      }
    }
    for (JavaType argument : inferred)
    {
      if (argument == null)
      {
        // Inference is all or nothing: a single variable left open gives an empty array.
        return JavaType.EMPTY_ARRAY;
      }
    }
    return inferred;
  }

  /**
   * The generic method with its type arguments inferred from the argument types, then from the
   * type the call is assigned to when the cookie is the call; the method itself when it is not
   * generic or nothing is inferred. A type variable left open stands for itself.
   */
  private JavaMethod inferTypeArguments(JavaMethod method, JavaHasType[] arguments,
                                        JavaType[] argumentTypes)
  {
    if (!method.hasTypeParameters() || method.hasActualTypeArguments())
    {
      return method;
    }
    List variables = new ArrayList(method.getTypeParameters());
    JavaType[] inferred = new JavaType[variables.size()];
    JavaType[] parameterTypes = method.getParameterTypes();
    // The varargs slot is expanded when the counts differ, or when the last argument has a known
    // type that is not an array; a single array argument fills it as is.
    boolean expanded = method.isVarargs() &&
      (argumentTypes.length != parameterTypes.length ||
       (argumentTypes.length > 0 && argumentTypes[argumentTypes.length - 1] != null &&
        !argumentTypes[argumentTypes.length - 1].isArray()));
    for (int i = 0; i < argumentTypes.length; i++)
    {
      infer(parameterAt(parameterTypes, i, expanded), argumentTypes[i], variables, inferred);
      inferFromFunctional(parameterAt(parameterTypes, i, expanded), arguments, i, variables, inferred);
    }
    // The target only applies when the cookie is the call or creation itself, not an expression
    // inside it.
    if (symCookie != null && (symCookie.symKind == 57 || symCookie.symKind == 59))
    {
      JavaType target = targetType(symCookie);
      if (target != null)
      {
        inferFromTarget(method.getReturnType(), target, variables, inferred);
      }
    }
    boolean any = false;
    for (int i = 0; i < inferred.length; i++)
    {
      any |= inferred[i] != null;
      if (inferred[i] == null)
      {
        // An open variable stands for itself; if none was inferred, the method comes back
        // unchanged.
        inferred[i] = (JavaType) variables.get(i);
      }
    }
    return any ? CommonUtilities.createParameterizedMethod(driver.provider, method, inferred)
               : method;
  }

  /**
   * A lambda argument with an expression body gives its body's type for the functional method's
   * return type when its parameters' types do not wait on the variables (JLS 18.2.1); a method
   * reference gives the referenced method's result when that mentions no variable left open
   * (a generic class's constructor is left to inference).
   */
  private void inferFromFunctional(JavaType parameterType, JavaHasType[] arguments, int index,
                                   List variables, JavaType[] inferred)
  {
    JavaMethod functional = CommonUtilities.getFunctionalInterfaceMethod(parameterType);
    if (functional == null || arguments == null || index >= arguments.length)
    {
      return;
    }
    if (arguments[index] instanceof MethodReferenceExpr)
    {
      MethodReferenceExpr reference = (MethodReferenceExpr) arguments[index];
      JavaMethod referenced = reference.getResolvedMethod();
      JavaType result = (referenced == null) ? null
                          : referenced.isConstructor() ? referenced.getOwningClass()
                                                       : referenced.getReturnType();
      // The result of a generic class's constructor reference is left to inference, since its type
      // arguments are still open.
      if (result != null && !(referenced.isConstructor() && result.hasTypeParameters()) &&
          !CommonUtilities.mentionsOpenVariable(result, reference, variables))
      {
        infer(functional.getReturnType(), result, variables, inferred);
      }
      return;
    }
    if (!(arguments[index] instanceof LambdaExpr))
    {
      return;
    }
    LambdaExpr lambda = (LambdaExpr) arguments[index];
    JavaHasType target = lambda.getResolvedObject();
    Expr body = lambda.getNthOperandSym(0);
    // Only a lambda whose target method resolved and that has an expression body gives a result.
    if (!(target instanceof JavaMethod) || body == null || lambda.getChild((byte) 2) != null)
    {
      return;
    }
    JavaType[] types = functional.getParameterTypes();
    JavaType[] targetTypes = ((JavaMethod) target).getParameterTypes();
    for (int i = 0; i < types.length; i++)
    {
      // If any parameter mentions an open variable or differs from the target's, the body's type
      // may depend on it, so nothing is inferred.
      if (i >= targetTypes.length || CommonUtilities.mentionsOpenVariable(types[i], lambda, variables) ||
          !CommonUtilities.equals(types[i], targetTypes[i]))
      {
        return;
      }
    }
    infer(functional.getReturnType(), body.getResolvedType(), variables, inferred);
  }

  /**
   * The type an expression is assigned to, when it initializes a variable, is assigned or is
   * returned, also through parentheses or as a branch of a conditional.
   */
  private static JavaType targetType(Sym expression)
  {
    Sym parent = expression.getParentSym();
    if (parent == null || (parent.symKind != 10 && parent.symKind != 17 &&
                           parent.symKind != 52 && parent.symKind != 44 &&
                           parent.symKind != 60 && parent.symKind != 65))
    {
      return null;
    }
    Collection<JavaType> targets = CommonUtilities.getTargetType((Expr) expression, null);
    // Only the first target type is used.
    return (targets != null && !targets.isEmpty()) ? targets.iterator().next() : null;
  }

  /**
   * The return type is compatible with the target (JLS 18.5.2): a type argument of the return
   * type that is a variable equals the target's argument that is not a wildcard, over a subtype
   * inferred from the arguments; other variables are inferred as inferMissing does.
   */
  private void inferFromTarget(JavaType returnType, JavaType target, List variables,
                               JavaType[] inferred)
  {
    JavaType match = (returnType != null && returnType.hasActualTypeArguments() &&
                      target.hasActualTypeArguments()) ? supertypeNamed(returnType, target) : null;
    if (match != null && match.hasActualTypeArguments())
    {
      Object[] formalArguments = match.getActualTypeArguments().toArray();
      Object[] targetArguments = target.getActualTypeArguments().toArray();
      for (int i = 0; i < Math.min(formalArguments.length, targetArguments.length); i++)
      {
        JavaType formal = (JavaType) formalArguments[i];
        JavaType actual = (JavaType) targetArguments[i];
        int index = (formal.getElementKind() == 10) ? variables.indexOf(formal) : -1;
        // A target argument replaces a subtype inferred from the arguments: for <T> List<T> m(T)
        // called with an Integer and assigned to List<Number>, T becomes Number.
        if (index >= 0 && actual.getElementKind() != 11 &&
            (inferred[index] == null || inferred[index].isSubtypeOf(actual)))
        {
          inferred[index] = actual;
        }
      }
    }
    // Variables still open are then inferred from the return type against the target.
    inferMissing(returnType, target, variables, inferred);
  }

  /**
   * Infers as infer does, keeping what is already inferred.
   */
  private void inferMissing(JavaType formal, JavaType actual, List variables, JavaType[] inferred)
  {
    // A separate array keeps fresh bindings from being merged with earlier ones through infer's
    // least upper bound.
    JavaType[] more = new JavaType[inferred.length];
    infer(formal, actual, variables, more);
    for (int i = 0; i < inferred.length; i++)
    {
      inferred[i] = (inferred[i] != null) ? inferred[i] : more[i];
    }
  }

  /**
   * The type or supertype of the given type that is of the same class as the model.
   */
  private static JavaType supertypeNamed(JavaType type, JavaType model)
  {
    JavaType erasedModel = model.getTypeErasure();
    String rawName = ((erasedModel != null) ? erasedModel : model).getQualifiedName();
    for (JavaType supertype : type.getHierarchy())
    {
      JavaType erased = supertype.getTypeErasure();
      if (rawName.equals(((erased != null) ? erased : supertype).getQualifiedName()))
      {
        return supertype;
      }
    }
    return null;
  }

  /**
   * Binds the variables that the formal type mentions so that the actual type fits it: a
   * variable takes the actual type (boxed; two bindings meet in their least upper bound; one of
   * the variables themselves, left open in an argument's type, binds nothing), an
   * array its component, a parameterized type the arguments of the actual type's supertype of
   * the same class.
   */
  private void infer(JavaType formal, JavaType actual, List variables, JavaType[] inferred)
  {
    if (formal == null || actual == null)
    {
      return;
    }
    int index = (formal.getElementKind() == 10) ? variables.indexOf(formal) : -1;
    if (index >= 0)
    {
      if (actual instanceof PrimitiveType)
      {
        // Only primitive codes below 8 are boxed; any other primitive binds nothing.
        actual = (((PrimitiveType) actual).primCode < 8)
                   ? PrimitiveType.applyBoxingConversion((PrimitiveType) actual, driver.provider,
                                                         driver.jdkVersion)
                   : null;
      }
      if (actual == null || actual.getElementKind() == 11 || variables.contains(actual))
      {
        return;
      }
      // Integer then Number gives Number; Number then Integer keeps Number; Integer then String
      // gives their least upper bound.
      if (inferred[index] == null || inferred[index].isSubtypeOf(actual))
      {
        inferred[index] = actual;
      }
      else if (!actual.isSubtypeOf(inferred[index]))
      {
        inferred[index] =
          CompilerUtilities.leastUpperBound(driver.provider, inferred[index], actual);
      }
      return;
    }
    if (formal instanceof JavaWildcardType)
    {
      JavaWildcardType wildcard = (JavaWildcardType) formal;
      // Both the upper and the lower bounds of a wildcard are inferred against the same actual
      // type.
      for (JavaType bound : wildcard.getUpperBounds())
      {
        infer(bound, actual, variables, inferred);
      }
      for (JavaType bound : wildcard.getLowerBounds())
      {
        infer(bound, actual, variables, inferred);
      }
      return;
    }
    if (formal.isArray())
    {
      if (actual.isArray())
      {
        infer(formal.getComponentType(), actual.getComponentType(), variables, inferred);
      }
      return;
    }
    // A formal type without type arguments has nothing to bind.
    if (!formal.hasActualTypeArguments() || actual.isPrimitive())
    {
      return;
    }
    if (actual instanceof JavaWildcardType)
    {
      Collection<JavaType> bounds = ((JavaWildcardType) actual).getUpperBounds();
      if (bounds.isEmpty())
      {
        return;
      }
      // A wildcard actual is replaced by its first upper bound.
      actual = bounds.iterator().next();
    }
    JavaType match = supertypeNamed(actual, formal);
    // An actual type with no supertype of the formal's class, or only a raw one, binds nothing.
    if (match == null || !match.hasActualTypeArguments())
    {
      return;
    }
    Object[] formalArguments = formal.getActualTypeArguments().toArray();
    Object[] actualArguments = match.getActualTypeArguments().toArray();
    for (int i = 0; i < Math.min(formalArguments.length, actualArguments.length); i++)
    {
      infer((JavaType) formalArguments[i], (JavaType) actualArguments[i], variables, inferred);
    }
  }
}
