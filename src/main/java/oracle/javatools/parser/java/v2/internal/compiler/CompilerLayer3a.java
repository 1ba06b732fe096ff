package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import oracle.javatools.parser.java.v2.common.CastedMethod;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.PrimitiveType;
import oracle.javatools.parser.java.v2.common.QuickComponent;
import oracle.javatools.parser.java.v2.common.QuickLocalVariable;
import oracle.javatools.parser.java.v2.common.QuickMethod;
import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;
import oracle.javatools.parser.java.v2.internal.symbol.ClassBodySym;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.ImportSym;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.internal.symbol.ObjectBinding;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.internal.symbol.VariableSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.AnnotateExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ArrayAccessExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ArrayCreatorExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.AssignExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ClassCreatorExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.DotExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.InfixExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.LambdaExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ListExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.LiteralExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.MethodCallExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.MethodReferenceExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.QuestionExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.SimpleNameExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.TypeExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.TypecastExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.UnaryExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.WrapperExpr;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;

/**
 * Resolves names, calls and the exceptions they throw, and dispatches each expression to its
 * resolve overload once: the result is kept in compiler binding 5 of the expression.
 */
abstract class CompilerLayer3a extends CompilerLayer2
{
  /**
   * Every Expr of the file keeps its resolved meaning under this slot; anything else stored in
   * slot 5 on an Expr would replace it.
   */
  private static final int kExprBinding = 5;

  /** Held in the binding while the expression resolves, so a nested request returns null. */
  private static final Object kInProgress = new Object();

  /**
   * A simple name (lhs null) or a member of the qualifier lhs: a variable, field, this or super,
   * type, annotation element or enum case constant; null for a name that may be a package.
   */
  public JavaHasType resolveName(Expr e, JavaHasType lhs, boolean seekType)
  {
    final String name = e.getName();
    // Errors go on the name part; an expression of kind 61 is itself the name.
    final Sym nameSym = e.symKind == 61 ? e : e.getNameSym();
    // An empty name resolves to null without an error.
    if (name.length() == 0)
    {
      return null;
    }
    final CompilerContext savedContext = getCompilerContext();
    try
    {
      // Scope walks and access checks are made from e; the caller's context is put back even when
      // a cancellation is thrown.
      setCompilerContext(newContext(e));
      return lhs == null ? resolveSimpleName(e, nameSym, name, seekType) :
        resolveMemberName(e, lhs, nameSym, name);
    }
    finally
    {
      setCompilerContext(savedContext);
    }
  }

  private JavaHasType resolveSimpleName(Expr e, Sym nameSym, String name, boolean seekType)
  {
    // Checked before any scope, so the name in name = value is looked up in the annotation type,
    // never taken as a variable.
    final AnnotateSym annotation = getAnnotationOfElementName(e);
    if (annotation != null)
    {
      // An unknown element name is reported by the annotation's own check (110).
      final JavaType annotationType = annotation.getAnnotationType();
      final JavaMethod element =
        annotationType != null ? annotationType.getDeclaredMethod(name, JavaType.EMPTY_ARRAY) : null;
      return element != null ? QuickComponent.createComponent(element) : null;
    }
    // A case constant of an enum switch is unqualified, so it is looked up in the enum before the
    // enclosing scopes.
    final JavaType enumType = getEnumSwitchType(e);
    if (enumType != null)
    {
      // A case label of a switch on an enum names one of its constants.
      final JavaField constant = findField(enumType, name);
      if (constant == null)
      {
        error(nameSym, ERROR_MEMBER_NOT_FOUND, name, enumType, enumType.getQualifiedName());
        return null;
      }
      recordUsage(e, constant);
      return constant;
    }
    final boolean isThis = "this".equals(name);
    final ClassSym owningClass = e.getOwningClassSym();
    // Outside any class, this and super go through the ordinary lookup below.
    if ((isThis || "super".equals(name)) && owningClass != null)
    {
      if (isStaticContext(e))
      {
        error(nameSym, ERROR_ONLY_STATIC_ACCESS, name);
        return null;
      }
      if (isThis)
      {
        return owningClass.getThisVariable();
      }
      final JavaType superclass = owningClass.getSuperclass();
      // super resolves to a variable typed as the superclass; null when there is none.
      return superclass != null ? new SelfVariable(name, superclass, owningClass) : null;
    }
    final CompilerContext context = getCompilerContext();
    boolean staticContext = false;
    boolean fromInnerClass = false;
    boolean fromLambda = false;
    // Innermost scope first. Every exit from this walk calls cleanScope, the found ones included.
    for (Sym scope = context.cleanAndInitializeScope(); scope != null; scope = context.nextScope())
    {
      if (scope.symKind == 3)
      {
        final ClassSym classSym = (ClassSym) scope;
        final JavaField field = findField(classSym, name);
        if (field != null)
        {
          context.cleanScope();
          // An inaccessible or non-static field is reported but still returned and recorded, so
          // the rest of the expression keeps resolving.
          if (!context.allowAccess(field.getOwningClass(), field.getModifiers()))
          {
            error(nameSym, ERROR_NOT_ACCESSIBLE, field);
          }
          else if (staticContext && (field.getModifiers() & 8) == 0)
          {
            error(nameSym, ERROR_ONLY_STATIC_ACCESS, name);
          }
          recordUsage(e, field);
          return field;
        }
        // Passing a class that lacks the name means a variable found further out is used from an
        // inner class; passing a static class makes any outer field a static-context use.
        fromInnerClass = true;
        staticContext |= isStaticClass(classSym);
        continue;
      }
      final JavaVariable variable = context.findVariable(scope, name, true);
      if (variable != null)
      {
        context.cleanScope();
        // The final check applies only when a class or lambda boundary lies between the use and
        // the variable.
        if (fromInnerClass || fromLambda)
        {
          checkFinalLocal(nameSym, variable, fromInnerClass);
        }
        recordUsage(e, variable);
        return variable;
      }
      if (scope.symKind == 67)
      {
        fromLambda = true;
      }
      else if (scope.is((byte) 85) && scope.isStatic())
      {
        staticContext = true;
      }
    }
    context.cleanScope();
    // Static imports come after every scope, so a local, parameter or field of that name shadows
    // them.
    final JavaElement imported = findStaticImport(e, name, false);
    if (imported != null)
    {
      recordUsage(e, imported);
      // With method false the search adds only fields, so the cast holds.
      return (JavaField) imported;
    }
    if (seekType)
    {
      final JavaType type = resolveType(e, name);
      if (type != null)
      {
        recordUsage(e, type);
        return type;
      }
      // A name that may be a package is left unreported, so the caller can read it as one.
      if (e.flag_maybePackage())
      {
        return null;
      }
    }
    error(nameSym, ERROR_NAME_NOT_FOUND, name);
    return null;
  }

  private JavaHasType resolveMemberName(Expr e, JavaHasType lhs, Sym nameSym, String name)
  {
    final JavaType type = lhs.getResolvedType();
    if (type == null)
    {
      return null;
    }
    final boolean typeQualifier = lhs instanceof JavaType;
    // length exists only on an array value; int[].length, with a type qualifier, falls through to
    // the not-found error, as does any member of a primitive.
    if (type.isArray())
    {
      if (!typeQualifier && "length".equals(name))
      {
        return PrimitiveType.PRIMITIVE_objects[4].getThisValue();
      }
    }
    else if (!type.isPrimitive())
    {
      // Wildcards are captured so a field of a type like List<? extends T> gets a usable type.
      final JavaField field = findField(CommonUtilities.captureWildcards(type), name);
      if (field != null)
      {
        if (!getCompilerContext().allowAccess(field.getOwningClass(), field.getModifiers()))
        {
          error(nameSym, ERROR_NOT_ACCESSIBLE, field);
        }
        else if (typeQualifier && (field.getModifiers() & 8) == 0)
        {
          error(nameSym, ERROR_ONLY_STATIC_ACCESS, name);
        }
        recordUsage(e, field);
        return field;
      }
      // Member types are found only through a type qualifier, never through a value.
      if (typeQualifier)
      {
        final JavaType memberType = getCompilerContext().findMemberType(type, name);
        if (memberType != null)
        {
          recordUsage(e, memberType);
          return memberType;
        }
      }
    }
    error(nameSym, ERROR_MEMBER_NOT_FOUND, name, type, type.getQualifiedName());
    return null;
  }

  /**
   * The annotation whose element e names, when e is the left side of name = value in its
   * arguments; null otherwise.
   */
  private static AnnotateSym getAnnotationOfElementName(Expr e)
  {
    final Sym assign = e.getParentSym();
    // e must be the left operand of an assignment of kind 52 whose parent is, directly or past one
    // node of kind 55, the annotation.
    if (assign == null || assign.symKind != 52 || ((Expr) assign).getLhsOperandSym() != e)
    {
      return null;
    }
    Sym owner = assign.getParentSym();
    if (owner != null && owner.symKind == 55)
    {
      owner = owner.getParentSym();
    }
    return owner instanceof AnnotateSym ? (AnnotateSym) owner : null;
  }

  /**
   * A static field of that name (or, for a method, the class with static methods of that name)
   * brought in by a single or on-demand static import; the import is then used, and the members
   * are listed among its imported elements.
   */
  private JavaElement findStaticImport(Sym cookie, String name, boolean method)
  {
    // The first import in source order that has a matching member wins.
    for (Object item : cookie.symFile.getRoot().getSourceImports())
    {
      final ImportSym importSym = (ImportSym) item;
      if (!importSym.isStatic() || importSym.isInvalid())
      {
        continue;
      }
      // Imports are resolved on demand here; this only works when this object is a CompilerDriver,
      // which the cast requires.
      importSym.resolve((CompilerDriver) this);
      final ImportObj importObj = importSym.getImportObj();
      final JavaClass owner = importObj.importQualifyingType;
      final String importName = importSym.getName();
      // A single import matches only its last segment: import static p.C.max matches max, not min.
      // A name with no dot is compared whole.
      if (owner == null ||
        (importSym.isNarrow() && !name.equals(importName.substring(importName.lastIndexOf('.') + 1))))
      {
        continue;
      }
      final List<JavaElement> members = new ArrayList<JavaElement>();
      if (method)
      {
        for (Object member : CommonUtilities.getMethods(owner, name))
        {
          if (((JavaMethod) member).isStatic())
          {
            members.add((JavaMethod) member);
          }
        }
      }
      else
      {
        final JavaField field = findField(owner, name);
        if (field != null && (field.getModifiers() & 8) != 0)
        {
          members.add(field);
        }
      }
      if (!members.isEmpty())
      {
        importSym.setUsed();
        // Members are added once each, so repeated uses do not list a member twice; an import with
        // no list only gets marked used.
        if (importObj.importList != null)
        {
          for (JavaElement member : members)
          {
            if (!importObj.importList.contains(member))
            {
              importObj.importList.add(member);
            }
          }
        }
        // For a call the class is returned, so overload resolution chooses among its methods of
        // that name.
        return method ? owner : members.get(0);
      }
    }
    return null;
  }

  /**
   * The enum a switch selects on, when e is the expression of one of its case labels.
   */
  private JavaType getEnumSwitchType(Expr e)
  {
    final Sym label = e.getParentSym();
    if (label == null || label.symKind != 23)
    {
      return null;
    }
    Sym switchStmt = label.getParentSym();
    // The label may be nested below the switch, so the walk goes up to the nearest node of kind
    // 45.
    while (switchStmt != null && switchStmt.symKind != 45)
    {
      switchStmt = switchStmt.getParentSym();
    }
    final Expr selector = switchStmt != null ? ((TreeSym) switchStmt).getExpressionSym() : null;
    // Going through processExpression resolves the selector once, so each label does not report
    // its errors again.
    final JavaHasType selected = processExpression(selector);
    final JavaType type = selected != null ? selected.getResolvedType() : null;
    return type != null && type.isEnum() ? type : null;
  }

  /**
   * A field of the type or of its supertypes, the nearest first: the type's own, its superclass
   * chain's, then its interfaces'. A type variable or wildcard has the fields of its bounds.
   */
  final JavaField findField(JavaType type, String name)
  {
    return findField(type, name, new HashSet<String>());
  }

  private JavaField findField(JavaType type, String name, Set<String> visited)
  {
    // Element kinds 10 and 11 are kept as they are, not erased, so their bounds are searched
    // below.
    final boolean variable = type.getElementKind() == 10 || type.getElementKind() == 11;
    final JavaType erasure =
      type.getTypeErasure() != null && !variable ? type.getTypeErasure() : type;
    // Visited names stop a cycle and skip an interface reached twice, for example through both the
    // superclass and a direct interface.
    if (!visited.add(erasure.getQualifiedName()))
    {
      return null;
    }
    JavaField field;
    if (erasure instanceof ClassSym)
    {
      final Sym body = ((ClassSym) erasure).getBodySym();
      field = body instanceof ClassBodySym ? ((ClassBodySym) body).getSourceMemberVariable(name) : null;
    }
    else
    {
      field = null;
      // Without a source body the declared fields are scanned whole, so the last field of that
      // name wins.
      for (JavaField declared : erasure.getDeclaredFields())
      {
        if (name.equals(declared.getName()))
        {
          field = declared;
        }
      }
    }
    if (field != null)
    {
      // Arguments are put in only when the type has some; a raw or plain type gives the field as
      // declared.
      return type.hasActualTypeArguments() && !type.getActualTypeArguments().isEmpty() ?
        asMemberOf(field, type) : field;
    }
    // The supertypes are taken from type, not its erasure, so their type arguments carry the
    // caller's ones. The whole superclass chain is searched before any interface.
    final JavaType superclass = type.getSuperclass();
    if (superclass != null && (field = findField(superclass, name, visited)) != null)
    {
      return field;
    }
    for (Object item : type.getInterfaces())
    {
      if (item instanceof JavaType && (field = findField((JavaType) item, name, visited)) != null)
      {
        return field;
      }
    }
    return null;
  }

  /**
   * The field as a member of the parameterized type: its type with the type's arguments put in.
   */
  private JavaField asMemberOf(JavaField field, JavaType owner)
  {
    final JavaType declared = field.getResolvedType();
    final JavaType substituted = CommonUtilities.substitute(provider, declared,
      owner.getTypeErasure().getTypeParameters(), owner.getActualTypeArguments().toArray(JavaType.EMPTY_ARRAY));
    // A new wrapper is made only when substitution changed the type; otherwise the field itself is
    // returned.
    return substituted == null || substituted.equals(declared) ? field : new MemberField(field, substituted);
  }

  private static boolean isStaticClass(ClassSym classSym)
  {
    // Interfaces and enums count as static whatever their modifiers.
    return classSym.isStatic() || classSym.isInterface() || classSym.isEnum();
  }

  /**
   * True when e is in a static member (method, initializer, field) of its class or in a static
   * class nested in it, before any enclosing class.
   */
  private static boolean isStaticContext(Sym e)
  {
    // Stops at the first enclosing class, which is not itself checked.
    for (Sym scope = e.getParentSym(); scope != null && scope.symKind != 3; scope = scope.getParentSym())
    {
      if (scope.is((byte) 85) && scope.isStatic())
      {
        return true;
      }
    }
    return false;
  }

  /**
   * A local variable or parameter used from an inner class or a lambda must be final (69), or
   * from JDK 8 on effectively final (102). flag_nonFinalLocalVars set to true allows any local,
   * set to false requires final even on JDK 8.
   */
  private void checkFinalLocal(Sym nameSym, JavaVariable variable, boolean fromInnerClass)
  {
    // Only source locals are checked; flag_nonFinalLocalVars set to true turns the check off.
    if (!(variable instanceof VariableSym) || Boolean.TRUE.equals(flag_nonFinalLocalVars))
    {
      return;
    }
    final VariableSym local = (VariableSym) variable;
    if (local.isFinal())
    {
      return;
    }
    // When the flag is null, JDK 8 and above allow effectively final from inner classes too. A
    // lambda always accepts an effectively final local, whatever the flag.
    final boolean effectivelyFinalAllowed =
      flag_nonFinalLocalVars == null && jdkVersion.isJdk8OrAbove();
    if (!effectivelyFinalAllowed && fromInnerClass)
    {
      error(nameSym, ERROR_REQUIRE_FINAL, local.getName());
    }
    else if (!isEffectivelyFinal(local))
    {
      error(nameSym, ERROR_REQUIRE_FINAL_OR_EFFECTIVELY_FINAL, local.getName());
    }
  }

  /**
   * JLS 4.12.4: never the operand of ++ or --, and assigned only by its initializer, or when it
   * has none, at most once on any path: assignments in the then and else parts of one if
   * statement exclude each other (a parameter's value is its initializer).
   */
  private boolean isEffectivelyFinal(VariableSym local)
  {
    final Sym owner = local.getOwningMemberSym() != null ? local.getOwningMemberSym() : local.getParentSym();
    // A variable with neither owner nor parent cannot be assigned anywhere, so it counts as
    // effectively final.
    if (owner == null)
    {
      return true;
    }
    // Only a kind 17 variable without an initializer may be assigned once; any other variable, a
    // parameter for one, counts as initialized, so one assignment is enough to fail.
    final boolean initialized = local.symKind != 17 || local.getExpressionSym() != null;
    final List<Sym> assignments = new ArrayList<Sym>();
    for (Object item : owner.getChildrenRecursive((byte) 89))
    {
      final Expr expr = (Expr) item;
      // Kind 64 with operator codes 45 to 48 are the increment and decrement forms the rule
      // excludes.
      final boolean increment = expr.symKind == 64 && expr.exprOptcode >= 45 && expr.exprOptcode <= 48;
      if (expr.symKind != 52 && !increment)
      {
        continue;
      }
      Expr target = expr.getLhsOperandSym();
      // Wrapping nodes of kind 65 are stepped through to reach the assigned name.
      while (target != null && target.symKind == 65)
      {
        target = target.getLhsOperandSym();
      }
      // The name is compared first, so only matching targets are resolved.
      if (target != null && target.symKind == 61 && local.getName().equals(target.getName()) &&
        processExpression(target) == local)
      {
        if (increment || initialized)
        {
          return false;
        }
        // Each assignment must lie in the other branch of one if from every earlier one: if (c) x
        // = 1; else x = 2; passes, x = 1; x = 2; fails.
        for (Sym other : assignments)
        {
          if (!inOtherBranches(expr, other))
          {
            return false;
          }
        }
        assignments.add(expr);
      }
    }
    return true;
  }

  private static boolean inOtherBranches(Sym one, Sym other)
  {
    for (Sym sym = one.getParentSym(); sym != null; sym = sym.getParentSym())
    {
      // Kind 42 is an if; its then part has role 88, its else part role 38.
      if (sym.symKind == 42)
      {
        final Sym thenPart = ((TreeSym) sym).getChild((byte) 88);
        final Sym elsePart = ((TreeSym) sym).getChild((byte) 38);
        if (isWithin(one, thenPart) && isWithin(other, elsePart) ||
          isWithin(one, elsePart) && isWithin(other, thenPart))
        {
          return true;
        }
      }
    }
    return false;
  }

  private static boolean isWithin(Sym sym, Sym part)
  {
    while (sym != null && sym != part)
    {
      sym = sym.getParentSym();
    }
    // A missing part, such as an absent else, contains nothing.
    return part != null && sym == part;
  }

  /**
   * The method a call invokes: in the qualifier's type, or unqualified in the innermost enclosing
   * class that has a method of that name (JLS 15.12.1) or a static import; a constructor of lhs
   * for this(...) and super(...).
   */
  public JavaMethod resolveMethodCall(MethodCallExpr e, JavaHasType lhs, JavaType[] typeArguments,
    JavaHasType[] arguments, JavaType[] argumentTypes, boolean explicitConstructor)
  {
    final String name = e.getName();
    final Sym nameSym = e.getNameSym() != null ? e.getNameSym() : e;
    final CompilerContext savedContext = getCompilerContext();
    try
    {
      final CompilerContext context = newContext(e);
      setCompilerContext(context);
      if (explicitConstructor)
      {
        final JavaType type = lhs.getResolvedType();
        // Example: 2 argument types for 1 written argument; the first, the enclosing instance, is
        // dropped before matching the declared constructors. lhs must not be null here.
        if (type != null && hasUnlistedEnclosingInstance(type, argumentTypes.length, e.getArgumentCount()))
        {
          return findMethod(context, e, nameSym, type, "<init>", typeArguments,
            Arrays.copyOfRange(arguments, 1, arguments.length),
            Arrays.copyOfRange(argumentTypes, 1, argumentTypes.length));
        }
        return findMethod(context, e, nameSym, type, "<init>", typeArguments, arguments, argumentTypes);
      }
      boolean staticContext = false;
      JavaType type = null;
      if (lhs == null)
      {
        // JLS 15.12.1: the innermost enclosing class that has a method of that name.
        for (Sym scope = e.getParentSym(); scope != null && type == null; scope = scope.getParentSym())
        {
          if (scope.symKind == 3)
          {
            if (!CommonUtilities.getMethods((ClassSym) scope, name).isEmpty())
            {
              type = (ClassSym) scope;
            }
            else
            {
              staticContext |= isStaticClass((ClassSym) scope);
            }
          }
          else if (scope.is((byte) 85) && scope.isStatic())
          {
            staticContext = true;
          }
        }
        if (type == null)
        {
          // A static import is tried only when no enclosing class has a method of that name.
          type = (JavaType) findStaticImport(e, name, true);
        }
        if (type == null)
        {
          final ClassSym owner = e.getOwningClassSym();
          return (JavaMethod) error(nameSym, ERROR_METHOD_NOT_FOUND, name, argumentTypes, owner);
        }
      }
      else
      {
        type = CommonUtilities.captureWildcards(lhs.getResolvedType());
        if (type == null)
        {
          return null;
        }
        if (type.isPrimitive())
        {
          return (JavaMethod) error(nameSym, ERROR_INVALID_OPERATION, type);
        }
        // A call through a type name must pick a static method; the method is still returned after
        // the error.
        staticContext = lhs instanceof JavaType;
      }
      final JavaMethod method =
        findMethod(context, e, nameSym, type, name, typeArguments, arguments, argumentTypes);
      if (method != null && staticContext && !method.isStatic())
      {
        error(nameSym, ERROR_ONLY_STATIC_ACCESS, name);
      }
      return method;
    }
    finally
    {
      setCompilerContext(savedContext);
    }
  }

  /**
   * Overload resolution in the type, through the context, which reports 59 and 40 at the name,
   * unless an argument failed to resolve and was reported already. When every method of that
   * name is out of reach, the first is reported as 62.
   */
  private JavaMethod findMethod(CompilerContext context, Expr e, Sym nameSym, JavaType type,
    String name, JavaType[] typeArguments, JavaHasType[] arguments, JavaType[] argumentTypes)
  {
    if (type == null)
    {
      return null;
    }
    // Checked before overload resolution, so a name whose methods are all out of reach gives one
    // access error, not a not-found error.
    final JavaMethod inaccessible = getOnlyInaccessible(context, type, name);
    if (inaccessible != null)
    {
      error(nameSym, ERROR_NOT_ACCESSIBLE, inaccessible);
      return null;
    }
    final boolean savedSuppressErrors = context.suppressErrors;
    try
    {
      // OR keeps a suppression already set by the caller; the saved value is put back in finally.
      context.suppressErrors |= hasFailedArgument(arguments, argumentTypes);
      final JavaMethod method =
        context.findMethod(type, name, typeArguments, arguments, argumentTypes, nameSym);
      if (method != null)
      {
        recordUsage(e, method);
      }
      return method;
    }
    finally
    {
      context.suppressErrors = savedSuppressErrors;
    }
  }

  /**
   * The first method (or constructor, for "<init>") of that name of the type when none of them
   * may be used from the context's cookie; null otherwise.
   */
  private static JavaMethod getOnlyInaccessible(CompilerContext context, JavaType type, String name)
  {
    if (!(type instanceof JavaClass))
    {
      return null;
    }
    final Collection methods = "<init>".equals(name) ? ((JavaClass) type).getDeclaredConstructors() :
      CommonUtilities.getMethods((JavaClass) type, name);
    for (Object item : methods)
    {
      final JavaMethod method = (JavaMethod) item;
      if (context.allowAccess(method.getOwningClass(), method.getModifiers()))
      {
        return null;
      }
    }
    // With no methods of that name, null lets overload resolution report the missing method.
    return methods.isEmpty() ? null : (JavaMethod) methods.iterator().next();
  }

  /** An argument with no type that is not a lambda or method reference (typed by its target). */
  private static boolean hasFailedArgument(JavaHasType[] arguments, JavaType[] argumentTypes)
  {
    for (int i = 0; i < argumentTypes.length && i < arguments.length; i++)
    {
      Object argument = arguments[i];
      // Wrapping nodes of kind 65 are stepped through. Lambdas (67) and method references (66)
      // have no type yet by design, so they do not count as failed.
      while (argument instanceof Expr && ((Expr) argument).symKind == 65)
      {
        argument = ((Expr) argument).getNthOperandSym(0);
      }
      if (argumentTypes[i] == null && argument instanceof Expr &&
        ((Expr) argument).symKind != 66 && ((Expr) argument).symKind != 67)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Every checked exception the method or constructor throws must be caught or declared (48).
   */
  public void resolveExceptions(Expr e, JavaMethod method)
  {
    if (method == null)
    {
      return;
    }
    for (JavaType exceptionType : method.getExceptionTypes())
    {
      checkThrown(e, exceptionType);
    }
  }

  /**
   * Reports error 48 when a checked exception thrown at the cookie is neither caught by an
   * enclosing try nor allowed by the enclosing method, constructor, initializer or lambda.
   */
  protected final void checkThrown(Sym cookie, JavaType thrown)
  {
    // Runtime exceptions and errors, and an unresolved type, are never checked.
    if (thrown == null || !isCheckedException(thrown))
    {
      return;
    }
    Sym from = cookie;
    // from is always the child of scope on the path up from the cookie.
    for (Sym scope = cookie.getParentSym(); scope != null; from = scope, scope = scope.getParentSym())
    {
      switch (scope.symKind)
      {
      case 48:
        // An exception thrown inside a catch clause (35) is not caught by the same try's catch
        // clauses.
        if (from.symKind != 35 && isCaught((TreeSym) scope, from, thrown))
        {
          return;
        }
        break;
      case 19:
      case 6:
        // The nearest method or constructor decides: declared or error, and the walk ends there.
        if (isDeclared(thrown, ((MethodSym) scope).getExceptionTypes()))
        {
          return;
        }
        error(cookie, ERROR_CHECK_EXCEPTION, thrown);
        return;
      case 67:
        final JavaHasType target = processExpression((Expr) scope);
        // For a lambda its functional method's throws clause decides; when that method is
        // unresolved nothing is reported.
        if (!(target instanceof JavaMethod) ||
          isDeclared(thrown, ((JavaMethod) target).getExceptionTypes()))
        {
          return;
        }
        error(cookie, ERROR_CHECK_EXCEPTION, thrown);
        return;
      case 5:
      case 9:
      case 7:
        // JLS 11.2.3: an instance initializer may throw what every constructor declares; the
        // initializers of an anonymous class may throw anything.
        final ClassSym classSym = scope.getOwningClassSym();
        // Kind 7 and static initializers may throw no checked exception. A class with no source
        // constructors gets an error for an instance initializer that throws one, unless it is
        // anonymous.
        if (!scope.isStatic() && scope.symKind != 7 && classSym != null &&
          (classSym.isAnonymousClass() || isDeclaredByConstructors(classSym, thrown)))
        {
          return;
        }
        error(cookie, ERROR_CHECK_EXCEPTION, thrown);
        return;
      case 3:
        // Reaching a class without passing a member ends the check with nothing reported.
        return;
      default:
        break;
      }
    }
  }

  /** Not a RuntimeException nor an Error (preloaded classes 5 and 2). */
  private boolean isCheckedException(JavaType type)
  {
    return !type.isSubtypeOf(getPreloadedClass((byte) 5)) && !type.isSubtypeOf(getPreloadedClass((byte) 2));
  }

  /**
   * True when the cookie is in the try's resources or block (before its first catch clause) and
   * one of its catch clauses takes a supertype of the thrown type.
   */
  private static boolean isCaught(TreeSym tryStmt, Sym from, JavaType thrown)
  {
    boolean inTryPart = true;
    for (int i = 0; i < tryStmt.treeChildren.length; i++)
    {
      final Sym child = tryStmt.getNthChild(i);
      if (child == from && !inTryPart)
      {
        return false;
      }
      // Catch clauses are kind 35; a multi-catch lists several types of role 27 under its
      // parameter.
      if (child.symKind == 35)
      {
        inTryPart = false;
        final Sym parameter = ((TreeSym) child).getChild((byte) 28);
        if (parameter instanceof TreeSym)
        {
          for (Object item : ((TreeSym) parameter).getChildren((byte) 27))
          {
            final JavaType caughtType = ((TypeSym) item).getResolvedType();
            if (caughtType != null && thrown.isSubtypeOf(caughtType))
            {
              // The first clause whose type matches decides, and only when the cookie's branch
              // comes before that clause.
              return isBefore(tryStmt, from, child);
            }
          }
        }
      }
    }
    return false;
  }

  private static boolean isBefore(TreeSym parent, Sym first, Sym second)
  {
    for (int i = 0; i < parent.treeChildren.length; i++)
    {
      final Sym child = parent.getNthChild(i);
      if (child == first || child == second)
      {
        // Whichever of the two comes first among the children; false when neither is a child.
        return child == first;
      }
    }
    return false;
  }

  static boolean isDeclared(JavaType thrown, Collection<JavaType> declared)
  {
    if (declared != null)
    {
      for (JavaType type : declared)
      {
        // Null entries in the throws list are skipped.
        if (type != null && thrown.isSubtypeOf(type))
        {
          return true;
        }
      }
    }
    return false;
  }

  private static boolean isDeclaredByConstructors(ClassSym classSym, JavaType thrown)
  {
    final List constructors = classSym.getSourceConstructors();
    if (constructors.isEmpty())
    {
      // With no constructors in the source nothing is declared, so an instance initializer may
      // throw no checked exception.
      return false;
    }
    for (Object constructor : constructors)
    {
      if (!isDeclared(thrown, ((MethodSym) constructor).getExceptionTypes()))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * The candidates of a method reference: the methods of that name of the qualifier's type,
   * inherited ones included, or its constructors for "<init>", which give the qualifier's type
   * unless it is raw; an array type has one constructor, taking the length (JLS 15.13.1).
   */
  public List<JavaMethod> resolveMethod(MethodReferenceExpr e, String name, JavaHasType lhs,
    JavaType[] typeArguments)
  {
    final List<JavaMethod> methods = new ArrayList<JavaMethod>();
    JavaType type = lhs != null ? lhs.getResolvedType() : null;
    // A primitive or unresolved qualifier has no candidates: the list is empty, never null.
    if (type == null || type.isPrimitive())
    {
      return methods;
    }
    final boolean constructor = "<init>".equals(name);
    if (constructor && type.isArray())
    {
      final JavaVariable length =
        QuickLocalVariable.createLocalVariable(PrimitiveType.getPrimitiveType(4), "length");
      // An array type such as int[]::new gets one constructor taking a length parameter.
      methods.add(QuickMethod.createMethod(type, (char) 1, type, name, Arrays.asList(length), null));
      return methods;
    }
    final JavaType created = type;
    // A raw type keeps its constructors as declared; otherwise each is cast to the qualifier's
    // type so the reference creates that parameterized type.
    final boolean raw = type.hasTypeParameters() && !type.hasActualTypeArguments();
    if (!(type instanceof JavaClass) && type.getTypeErasure() instanceof JavaClass)
    {
      // A type that is not a class itself, such as a parameterized one, is searched through its
      // class erasure.
      type = type.getTypeErasure();
    }
    if (!(type instanceof JavaClass))
    {
      return methods;
    }
    final Collection found = constructor ? ((JavaClass) type).getDeclaredConstructors() :
      CommonUtilities.getMethods((JavaClass) type, name);
    for (Object method : found)
    {
      methods.add(constructor && !raw ? CastedMethod.newInstance((JavaMethod) method, created)
        : (JavaMethod) method);
    }
    return methods;
  }

  /**
   * The constructor a class instance creation invokes (the default one of a class without any).
   */
  public JavaMethod resolveMethodCall(ClassCreatorExpr e, JavaHasType type, JavaType[] typeArguments,
    JavaHasType[] arguments, JavaType[] argumentTypes)
  {
    final JavaType createdType = type.getResolvedType();
    final Sym nameSym = e.getTypeSym() != null ? e.getTypeSym() : e;
    JavaHasType[] actualArguments = arguments;
    JavaType[] actualTypes = argumentTypes;
    // As for this(...) and super(...): the enclosing instance in front of the written arguments is
    // dropped for a source class with declared constructors.
    if (hasUnlistedEnclosingInstance(createdType, argumentTypes.length, e.getArgumentCount()))
    {
      actualArguments = Arrays.copyOfRange(arguments, 1, arguments.length);
      actualTypes = Arrays.copyOfRange(argumentTypes, 1, argumentTypes.length);
    }
    final CompilerContext savedContext = getCompilerContext();
    try
    {
      // From inside an anonymous class body a protected constructor may be used (JLS 6.6.2.2).
      final CompilerContext context =
        newContext(e.getClassSym() != null ? e.getClassSym().getBodySym() : e);
      setCompilerContext(context);
      return findMethod(context, e, nameSym, createdType, "<init>", typeArguments, actualArguments,
        actualTypes);
    }
    finally
    {
      setCompilerContext(savedContext);
    }
  }

  /**
   * The enclosing instance is passed first, but the declared constructors of a source class do
   * not list it (its default constructor does).
   */
  private static boolean hasUnlistedEnclosingInstance(JavaType type, int given, int written)
  {
    final JavaType erasure = type.getTypeErasure();
    // given counts the enclosing instance, written does not. A source class without declared
    // constructors gets a default constructor that lists it.
    return given > written && erasure instanceof ClassSym &&
      !((ClassSym) erasure).getSourceConstructors().isEmpty();
  }

  /**
   * The type of the expression's value; a type name where a value is wanted is error 73 unless
   * allowTypes. A lambda has no type of its own here (null).
   */
  public JavaType processExpressionType(Expr e, boolean allowTypes)
  {
    if (e == null)
    {
      return null;
    }
    Expr inner = e;
    // Wrapping nodes of kind 65 are stepped through before the lambda test.
    while (inner != null && inner.symKind == 65)
    {
      inner = inner.getNthOperandSym(0);
    }
    // A lambda is typed by its target, so it is not pertinent to the applicability of the call it
    // is an argument of (JLS 15.12.2.2).
    if (inner != null && inner.symKind == 67)
    {
      return null;
    }
    final JavaHasType result = processExpression(e);
    if (result == null)
    {
      return null;
    }
    if (!allowTypes && result instanceof JavaType)
    {
      // A type name in value position is reported once; its type is not given.
      return (JavaType) error(e, ERROR_TYPE_NOT_ALLOWED, result);
    }
    return result.getResolvedType();
  }

  /**
   * The class whose constructor this(...) calls, or the superclass for super(...).
   */
  public JavaHasType resolveName(MethodCallExpr e, JavaHasType lhs, Sym nameSym, String name,
    boolean constructor)
  {
    final ClassSym classSym = e.getOwningClassSym();
    if (classSym == null)
    {
      return null;
    }
    if ("this".equals(name))
    {
      // this(...) yields the class's own type; any other name yields the superclass, which is null
      // when the class has none.
      return classSym.getResolvedType();
    }
    return classSym.getSuperclass();
  }

  /**
   * What the expression means, resolved once per compile through the resolve overload of its
   * class, so its errors are reported once; a cancelled compile stops here.
   */
  public JavaHasType processExpression(Expr e)
  {
    if (e == null)
    {
      return null;
    }
    final FileSym file = e.symFile;
    if (file != null)
    {
      // A null result is cached too, so a failed expression is not resolved again and its errors
      // are not repeated.
      final ObjectBinding cached = (ObjectBinding) file.getCompilerBinding(e, kExprBinding);
      if (cached != null)
      {
        final Object result = cached.getObject();
        return result == kInProgress ? null : (JavaHasType) result;
      }
    }
    // Checked only before real work, so cached results are still returned after a cancellation.
    if (isCanceled())
    {
      throw new CancellationException();
    }
    // Marked before dispatch, so a re-entrant request for the same expression gets null.
    storeResult(e, kInProgress);
    JavaHasType result = null;
    try
    {
      result = dispatch(e);
    }
    finally
    {
      // Runs when dispatch throws too; a cancelled expression is then left cached as null.
      storeResult(e, result);
    }
    return result;
  }

  private static void storeResult(Expr e, Object result)
  {
    // An expression without a file is never cached and is resolved again on each request.
    if (e.symFile != null)
    {
      e.symFile.setCompilerBinding(e, new ObjectBinding<Object>(kExprBinding, result));
    }
  }

  private JavaHasType dispatch(Expr e)
  {
    // An expression that is an instance of several of these classes takes the first branch; any
    // other goes to resolve(Expr).
    if (e instanceof SimpleNameExpr)
    {
      return resolve((SimpleNameExpr) e);
    }
    if (e instanceof DotExpr)
    {
      return resolve((DotExpr) e);
    }
    if (e instanceof MethodCallExpr)
    {
      return resolve((MethodCallExpr) e);
    }
    if (e instanceof ClassCreatorExpr)
    {
      return resolve((ClassCreatorExpr) e);
    }
    if (e instanceof MethodReferenceExpr)
    {
      // A method reference is a value of its functional interface type, not a type name.
      final JavaType type = resolve((MethodReferenceExpr) e);
      return (type != null) ? type.getThisValue() : null;
    }
    if (e instanceof LambdaExpr)
    {
      return resolveLambda((LambdaExpr) e);
    }
    if (e instanceof LiteralExpr)
    {
      return resolve((LiteralExpr) e);
    }
    if (e instanceof AnnotateExpr)
    {
      return resolve((AnnotateExpr) e);
    }
    if (e instanceof TypeExpr)
    {
      return resolve((TypeExpr) e);
    }
    if (e instanceof WrapperExpr)
    {
      return resolve((WrapperExpr) e);
    }
    if (e instanceof ListExpr)
    {
      return resolve((ListExpr) e);
    }
    if (e instanceof QuestionExpr)
    {
      return resolve((QuestionExpr) e);
    }
    if (e instanceof TypecastExpr)
    {
      return resolve((TypecastExpr) e);
    }
    if (e instanceof ArrayAccessExpr)
    {
      return resolve((ArrayAccessExpr) e);
    }
    if (e instanceof ArrayCreatorExpr)
    {
      return resolve((ArrayCreatorExpr) e);
    }
    if (e instanceof AssignExpr)
    {
      return resolve((AssignExpr) e);
    }
    if (e instanceof InfixExpr)
    {
      return resolve((InfixExpr) e);
    }
    if (e instanceof UnaryExpr)
    {
      return resolve((UnaryExpr) e);
    }
    return resolve(e);
  }

  /**
   * A lambda resolves to its functional method, chosen by its target types and by whether its
   * body gives a value. The body is not typed here: its implicitly typed parameters take their
   * types from this result.
   */
  private JavaHasType resolveLambda(LambdaExpr e)
  {
    final Sym block = e.getChild((byte) 2);
    if (block != null)
    {
      // A block body is value-compatible exactly when it contains a return with a value.
      return resolve(e, null, hasValueReturn(block));
    }
    final Expr body = e.getNthOperandSym(0);
    boolean valueCompatible = true;
    // Kinds 52, 57, 59 and the increment and decrement forms are statement expressions; any other
    // expression body only gives a value.
    if (body != null && (body.symKind == 52 || body.symKind == 57 || body.symKind == 59 ||
      (body.symKind == 64 && body.exprOptcode >= 45 && body.exprOptcode <= 48)))
    {
      // A statement expression also fits a void method: it gives a value only for a target
      // that returns one.
      valueCompatible = false;
      for (JavaType target : CommonUtilities.getTargetType(e, null))
      {
        final JavaMethod method = CommonUtilities.getFunctionalInterfaceMethod(target);
        // Any target whose functional method returns a value makes the body value-compatible; with
        // no targets it stays void-compatible.
        valueCompatible |= method != null && !isVoidType(method.getReturnType());
      }
    }
    return resolve(e, null, valueCompatible);
  }

  /** A return statement with a value in the block, outside nested lambdas and classes. */
  private static boolean hasValueReturn(Sym sym)
  {
    if (sym.symKind == 44 && ((TreeSym) sym).getExpressionSym() != null)
    {
      return true;
    }
    // Returns in nested lambdas (67) and classes (3) belong to those, so the search does not enter
    // them.
    if (sym.symKind == 67 || sym.symKind == 3 || !(sym instanceof TreeSym))
    {
      return false;
    }
    final TreeSym tree = (TreeSym) sym;
    for (int i = 0; i < tree.treeChildren.length; i++)
    {
      if (hasValueReturn(tree.getNthChild(i)))
      {
        return true;
      }
    }
    return false;
  }

  public abstract JavaHasType resolve(LiteralExpr e);

  public abstract JavaHasType resolve(AnnotateExpr e);

  public abstract JavaHasType resolve(TypeExpr e);

  public abstract JavaHasType resolve(WrapperExpr e);

  public abstract JavaHasType resolve(ListExpr e);

  public abstract JavaHasType resolve(QuestionExpr e);

  public abstract JavaHasType resolve(TypecastExpr e);

  public abstract JavaHasType resolve(ArrayAccessExpr e);

  public abstract JavaHasType resolve(ArrayCreatorExpr e);

  public abstract JavaHasType resolve(AssignExpr e);

  public abstract JavaHasType resolve(InfixExpr e);

  public abstract JavaHasType resolve(UnaryExpr e);

  public abstract JavaHasType resolve(Expr e);

  public abstract JavaHasType resolve(SimpleNameExpr e);

  public abstract JavaHasType resolve(DotExpr e);

  public abstract JavaMethod resolve(MethodCallExpr e);

  public abstract JavaHasType resolve(ClassCreatorExpr e);

  public abstract JavaType resolve(MethodReferenceExpr e);

  public abstract JavaHasType resolve(LambdaExpr e, JavaType lambdaReturnType, boolean isValueCompatible);

  /**
   * The nearest enclosing class of the cookie, reached without passing a static context, that is
   * the given class or a subclass of it; null when there is none.
   */
  public ClassSym resolveEnclosingScope(Sym cookie, JavaType outerType)
  {
    // Erased so a parameterized outer type matches its class.
    final JavaType outerErasure = outerType.getTypeErasure() != null ? outerType.getTypeErasure() : outerType;
    for (Sym scope = cookie.getParentSym(); scope != null; scope = scope.getParentSym())
    {
      if (scope.symKind == 3)
      {
        final ClassSym classSym = (ClassSym) scope;
        // A match is tested before the static test, so a static class can still be the result
        // itself.
        if (classSym.equals(outerErasure) || classSym.isSubtypeOf(outerErasure))
        {
          return classSym;
        }
        if (isStaticClass(classSym))
        {
          // A static class or static member between the cookie and the class leaves no enclosing
          // instance.
          return null;
        }
      }
      else if (scope.is((byte) 85) && scope.isStatic())
      {
        return null;
      }
    }
    return null;
  }

  /** A field seen through a parameterized type, with the type's arguments put in its type. */
  private static final class MemberField implements JavaField
  {
    private final JavaField field;
    private final JavaType type;

    MemberField(JavaField field, JavaType type)
    {
      this.field = field;
      this.type = type;
    }

    public JavaType getResolvedType()
    {
      return type;
    }

    public int getModifiers()
    {
      return field.getModifiers();
    }

    public JavaType getOwningClass()
    {
      return field.getOwningClass();
    }

    public Object getConstantValue()
    {
      return field.getConstantValue();
    }

    public String getName()
    {
      return field.getName();
    }

    public JavaElement getOwner()
    {
      return field.getOwner();
    }

    public int getElementKind()
    {
      return field.getElementKind();
    }

    public boolean isSourceElement()
    {
      // A wrapper always counts as not being a source element, even when its field is one.
      return false;
    }
  }
}
