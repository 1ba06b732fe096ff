/*
 * Resolves expression symbols to the model objects they denote: simple and dotted names, method
 * calls including this(...) and super(...), lambdas, method references and class instance
 * creation. Each resolve overload first resolves the qualifier through processLhsOperand, which
 * returns null when there is no qualifier and the kEmptyResult sentinel when the qualifier failed,
 * so callers can stay quiet about errors already reported. Several steps swap in a fresh
 * CompilerContext and restore the saved one in a finally block, so nested resolution never leaks
 * context to the caller. Method-reference resolution also turns off context.suppressErrors around
 * trial lookups and restores it afterwards.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.javatools.parser.java.v2.common.CastedMethod;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.ParameterizedClass;
import oracle.javatools.parser.java.v2.common.PrimitiveType;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeArgumentSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ClassCreatorExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.DotExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.InvokeExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.LambdaExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ListExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.MethodCallExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.MethodReferenceExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.SimpleNameExpr;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.javatools.parser.java.v2.model.JavaWildcardType;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;
import oracle.javatools.parser.java.v2.util.Conversions;

/**
 * Resolves the LHS of {@link Expr} symbols.
 * In order to adjust the context during resolution, the name and invocation
 * resolution will start a new context.
 *
 */
abstract class CompilerLayer3b extends CompilerLayer3a
{
  /**
   * Fallback overload for any expression kind that has no more specific resolve method; it hands
   * the expression to panic and returns null only if panic returns.
   */
  public final JavaHasType resolve(Expr e)
  {
    // Unsupported expression kind.
    panic(e);
    return null;
  }

  public final JavaHasType resolve(SimpleNameExpr e)
  {
    // A name that is not assigned to may also be read as a type, so type lookup is enabled only
    // for non-lvalues.
    final boolean seekType = !e.flag_lvalue();
    // A null qualifier makes the lookup start from the current scope rather than from a receiver.
    return resolveName(e, null, seekType);
  }

  public final JavaHasType resolve(DotExpr e)
  {
    final boolean seekType = !e.flag_lvalue();
    // null here means the expression has no left operand; kEmptyResult means the left operand
    // existed but did not resolve.
    final JavaHasType lhs = processLhsOperand(e);
    // The qualifier failed, so the dotted text can only still make sense as a qualified type name
    // built on a package prefix.
    if (lhs == kEmptyResult)
    {
      final Expr lhsSym = e.getLhsOperandSym();
      // If the qualifier could not be a package, its failure was already reported when it was
      // resolved, so no second error is issued.
      if (lhsSym == null || !lhsSym.flag_maybePackage())
      {
        // We processed it earlier.
        return null;
      }

      // The whole dotted text is tried as one type name, for example a qualified class name whose
      // leading segments are packages.
      final String searchString = e.getQualifiedName();
      if (seekType)
      {
        final JavaType found = resolveType(e, searchString);
        if (found != null)
        {
          recordUsage(e, found);
          return found;
        }

        // This expression may itself be a longer package prefix, so it returns null without an
        // error and leaves the decision to the enclosing dotted expression, which sees
        // kEmptyResult and repeats this check.
        if (e.flag_maybePackage())
        {
          return null;
        }
      }

      // Check parts of package name we might have already resolved
      if (!giveErrorAboutLeftMostErrorName(e))
      {
        // Not sure what to do here since this expression has a name
        // we couldn't resolve, but there was no way to find out which
        // part of the name was the problem
        Sym errorSym =
          e.symKind == 61 ?
            e : e.getNameSym();        
        error(errorSym, ERROR_NAME_NOT_FOUND, e.getName());
      }
      return null;
    }
    // Normal path: the member name is looked up on the resolved qualifier.
    return resolveName(e, lhs, seekType);
  }

  /**
   * Recurses down the left side of a qualified name first, so the leftmost bad segment is reported
   * and no more than one error is issued per name. Returns true once an error has been issued.
   * Example with a.b.c where a is a known package and a.b is neither a package nor a type: the
   * call on a.b finds a acceptable and returns false, then the call on a.b.c takes lhsName "a.b",
   * shortName "b", and reports b as not found.
   */
  private boolean giveErrorAboutLeftMostErrorName(DotExpr dotExpr)
  {
    if (dotExpr != null && dotExpr.isQualifiedName())
    {
      Expr lhsSym = dotExpr.getLhsOperandSym();
      String lhsName = null;
      Sym nameSym = null;      
      String shortName = null;
      // A kind-53 qualifier is itself a dotted expression (it is cast to DotExpr), so its own left
      // part is checked before it.
      if (lhsSym.symKind == 53)
      {
        if (giveErrorAboutLeftMostErrorName((DotExpr)lhsSym))
        {
          return true;
        }
        // Is the left hand side of this dot expression a full package name?
        if (((DotExpr)lhsSym).isQualifiedName())
        {
          // The qualifier's full text is tested as a package or type, but the error, if any, is
          // anchored on its last segment only.
          lhsName = ((DotExpr)lhsSym).getQualifiedName();
          nameSym = lhsSym.getNameSym();
          shortName = lhsSym.getNameSym().getName();
        }
      }
      else if (lhsSym.symKind == 61)
      {
        lhsName = lhsSym.getName();
        nameSym = lhsSym;
        shortName = lhsName;
      }      
        
      // A segment counts as an error only when it resolves neither as a known package nor as a
      // type; lhsName stays null for other qualifier kinds, which are never reported here.
      if (lhsName != null && !isKnownPackage(lhsName) &&
          resolveType(dotExpr, lhsName) == null)
      {
        // If this name was resolved as a dot expression try to get
        // the owning type if possible
        if (lhsSym.symKind == 53)
        {
          // When the segment's own qualifier resolved to a type, the more precise member-not-found
          // error naming that type is used instead of a bare name-not-found.
          JavaType lhsType = lhsSym.getLhsOperandSym().getResolvedType();
          if (lhsType != null)
          {
            error(nameSym, ERROR_MEMBER_NOT_FOUND,
                  shortName, lhsType, lhsType.getQualifiedName());
            return true;
          }
        }
        error(nameSym, ERROR_NAME_NOT_FOUND, shortName);
        return true;
      }
    }
    return false;
  }

  /**
   * A package name counts as known only when its owning package lists it among its subpackages.
   * The result of getPackage is dereferenced directly, so this relies on the provider returning a
   * package object for every name.
   */
  boolean isKnownPackage(String name)
  {
    JavaPackage javaPackage = provider.getPackage(name);
    JavaPackage owner = javaPackage.getOwningPackage();
    if (owner != null)
    {
      return owner.getPackages().contains(javaPackage);
    }
    // default package always returns true
    return true;
  }

  /**
   * Resolves a method invocation to the method it calls, adjusting the returned method where the
   * declared signature is not the type the call produces (parameterized generic calls, clone on
   * arrays, getClass). Returns null after reporting an error.
   */
  public final JavaMethod resolve(MethodCallExpr e)
  {
    final JavaHasType lhs = processLhsOperand(e);

    // The qualifier failed and its error was already reported.
    if (lhs == kEmptyResult)
    {
      return null;
    }

    final String name = e.getName();
    if (name.length() == 0)
    {
      error(e, ERROR_INVALID_NAME);
      return null;
    }

    JavaMethod method;
    // this(...) and super(...) are explicit constructor calls and are resolved in their own
    // context.
    if ("this".equals(name) || "super".equals(name))
    {
      method = resolveExplicitConstructor(e, lhs, e.getNameSym(), name);
      if (method == null)
      {
        return null;
      }
    }
    else
    {
      // Neither helper gets a hidden first argument here (null is passed), so arguments and
      // argument types stay aligned one-to-one with the call's operands.
      final JavaType[] typeArguments = processTypeArguments(e);
      final JavaType[] argumentTypes = getArgumentTypes(e, null);
      final JavaHasType[] arguments = getArguments(e, null, null);
      method = resolveMethodCall(e, lhs, typeArguments, arguments, argumentTypes, false);
      if (method == null)
      {
        return null;
      }
      // From JDK 8, an abstract method called through an interface qualifier is rejected when the
      // qualifier expression has symbol kind 64 and expression code 49.
      if (jdkVersion.isJdk8OrAbove())
      {
        if (method.isAbstract())
        {
          JavaType lhsType = lhs != null ? lhs.getResolvedType() : null;
          SourceExpression lhsExpression = e.getLhsOperand();
          if (lhsType != null && lhsType.isInterface() &&
              lhsExpression.getSymbolKind() == 64 &&
              lhsExpression.getExpressionCode() == 49)
          {
            error(e.getNameSym(), 
                ERROR_ABSTRACT_METHOD_CALL, name, argumentTypes, lhsType);
            return null;
          }
        }
      }
      // Explicit type arguments replace the method with a parameterized copy, whose bounds are
      // then checked by checkTypeArguments; if none resolve, the plain method is kept.
      if (typeArguments != null)
      {
        final JavaType[] resolvedTypeArguments =
          resolveTypeArguments(e.getNameSym(), method,
            e.isGeneric() ? e.getTypeArguments() :
            Collections.<TypeArgumentSym>emptyList());
        if (resolvedTypeArguments != null && resolvedTypeArguments.length > 0)
        {
          method =
            CommonUtilities.createParameterizedMethod(provider, method,
              resolvedTypeArguments);
          checkTypeArguments(method);
        }
      }
      // clone() on an array receiver is re-typed to the array type, so int[].clone() yields int[]
      // instead of the declared return type.
      if ("clone".equals(method.getName()))
      {
        JavaType lhsType;
        if (lhs != null)
        {
          lhsType = lhs.getResolvedType();
        }
        else
        {
          lhsType = null;
        }
        if (lhsType != null && lhsType.isArray())
        {
          method = CastedMethod.newInstance(method, lhsType);
        }
      }
      else if ("getClass".equals(method.getName()) &&
        method.getParameters().size() == 0)
      {
        JavaType lhsType = null;
        if (lhs != null)
        {
          lhsType = lhs.getResolvedType();          
        }
        else
        {
          final ClassSym classSym = e.getOwningClassSym();
          if (classSym != null)
          {
            lhsType = classSym.getResolvedType();
          }
        }
        if (lhsType != null)
        {
          // If java/lang/Class cannot be found the method is left as declared.
          final JavaClass classClass = provider.getClassByVMName("java/lang/Class");
          if (classClass != null)
          {
            final JavaType wildcard =
              CommonUtilities.createWildcardType((byte) 1, lhsType,
                provider);
            final JavaType returnType =
              CommonUtilities.createParameterizedType(provider, classClass,
                new JavaType[]{wildcard});
            method = CastedMethod.newInstance(method, returnType);
          }
        }
      }
    }
    // Exceptions are resolved against the final method, after any parameterization or re-typing
    // above.
    resolveExceptions(e, method);
    return method;
  }

  /**
   * Finds the single functional-interface method a lambda can implement. Candidates come from the
   * target types given by the surrounding context; they are filtered by parameter shape, then by
   * return compatibility, then narrowed to the most specific. Returns that method, or null after
   * reporting no match or ambiguity.
   */
  public final JavaHasType resolve(LambdaExpr e, JavaType lambdaReturnType, 
                                   boolean isValueCompatible)
  {
    Sym errorSym = e.getFormalsSym();
    // Errors are anchored on the formal parameter list when it exists and is not a skeleton,
    // otherwise on the whole lambda.
    if (errorSym == null || errorSym.isSkeleton())
    {
      errorSym = e;
    }
    Collection<JavaType> targetTypes = CommonUtilities.getTargetType(e, null);
    if (targetTypes.isEmpty())
    {
      error(errorSym, ERROR_TARGET_NOT_FUNCTIONAL_INTERFACE);
      return null;
    }
    Map<JavaMethod, JavaType> targetMethodMap = new HashMap<JavaMethod, JavaType>();
    ArrayList<JavaMethod> targetMethods = new ArrayList<JavaMethod>();
    Iterator<JavaType> iter = targetTypes.iterator();
    while (iter.hasNext())
    {
      JavaType targetType = iter.next();
      // Target types without a functional method are dropped; the map keeps which target type each
      // method came from.
      JavaMethod targetMethod = CommonUtilities.getFunctionalInterfaceMethod(targetType);
      if (targetMethod != null)
      {
        targetMethods.add(targetMethod);
        targetMethodMap.put(targetMethod, targetType);
      }
    }
    if (targetMethods.isEmpty())
    {
      error(errorSym, ERROR_TARGET_NOT_FUNCTIONAL_INTERFACE);
      return null;
    }
    CompilerContext context = getCompilerContext();
    // Explicitly typed formals must agree with the target method in varargs-ness and count, and
    // each declared type must equal the target parameter type unless that target parameter has
    // element kind 10 or 11. For example a lambda with two formals drops every target method
    // taking one parameter.
    if (e.hasFormalParameters())
    {
      JavaType[] lambdaParameterTypes = e.getFormalParameterTypes();
      Iterator<JavaMethod> targetMethodIter = targetMethods.iterator();
      while (targetMethodIter.hasNext())
      {
        JavaMethod targetMethod = targetMethodIter.next();
        JavaType[] targetMethodParameterTypes = targetMethod.getParameterTypes();
        if (targetMethod.isVarargs() != e.isVarargs() || 
            targetMethodParameterTypes.length != lambdaParameterTypes.length)
        {
          // Iterator removal is needed because the list is filtered in place while being walked.
          targetMethodIter.remove();
          continue;
        }
        for (int x = 0; x < lambdaParameterTypes.length; ++x)
        {
          if (targetMethodParameterTypes[x].getElementKind() == 10)
          {
            // Do not reject the parameter since we have a type variable.
          }
          else if (targetMethodParameterTypes[x].getElementKind() == 11)
          {
            // Do not reject the parameter since we have a wildcard
          }
          else if (!lambdaParameterTypes[x].equals(targetMethodParameterTypes[x]))
          {
            targetMethodIter.remove();
            break;
          }
        }
      }
    }
    else
    {
      // Implicitly typed formals carry no types, so only the parameter count can filter
      // candidates; the survivors are written into output and replace the list.
      ArrayList<JavaMethod> output = new ArrayList<JavaMethod>();
      ArrayList<JavaMethod> rejected = new ArrayList<JavaMethod>();
      context.<JavaMethod>findPotentiallyApplicableMethods(targetMethods.iterator(),
                                                 null,
                                                 e.getFormalParameters().size(),
                                                 output, null, false, rejected, false);
      targetMethods = output;
    }
    if (targetMethods.size() > 0)
    {
      // An explicit return type decides void-ness directly; without one, a lambda that is not
      // value-compatible is treated as void.
      final boolean lambdaReturnTypeIsVoid;
      if (lambdaReturnType != null)
      {
        lambdaReturnTypeIsVoid = PrimitiveType.getVoidType().equals(lambdaReturnType);
      }
      else
      {
        lambdaReturnTypeIsVoid = !isValueCompatible;
      }
      // A void lambda only fits target methods that return void; a target with a null return type
      // is removed too.
      if (lambdaReturnTypeIsVoid)
      {
        Iterator<JavaMethod> targetMethodIter = targetMethods.iterator();
        while (targetMethodIter.hasNext())
        {
          JavaMethod targetMethod = targetMethodIter.next();
          JavaType targetReturnType = targetMethod.getReturnType();
          if (targetReturnType == null || !PrimitiveType.getVoidType().equals(targetReturnType))
          {
            targetMethodIter.remove();
          }
        }
      }
      else
      {
        // A first pass keeps only targets reachable without boxing; boxing is allowed only when
        // that pass removes every target, so a strict match is always preferred.
        ArrayList<JavaMethod> targetMethodsCopy = 
          weedOutIncompatibleMethods(targetMethods, lambdaReturnType, lambdaReturnTypeIsVoid, false);
        if (targetMethodsCopy.size() == 0)
        {
          targetMethodsCopy =
            weedOutIncompatibleMethods(targetMethods, lambdaReturnType, lambdaReturnTypeIsVoid, true);
        }
        targetMethods = targetMethodsCopy;
      }
    }
    if (targetMethods.size() > 0)
    {
      if (targetMethods.size() > 1)
      {
        // The list is checked again right after, so any narrowing by findMostSpecificMethod has to
        // happen in the list itself.
        context.<Object>findMostSpecificMethod(targetMethods, e.getFormalParameterTypes(),
                                     false);      
      }
      if (targetMethods.size() > 1)
      {
        error(errorSym, ERROR_AMBIGUOUS_REF);
        return null;
      }
      // Exactly one target method remains here.
      return targetMethods.get(0);      
    }
    else
    {
      error(e, ERROR_INCOMPATIBLE_WITH_FUNCTIONAL_INTERFACE_TARGET);
      return null;
    }
  }

  /**
   * Works on a copy so the caller's list is still whole for the retry with boxing. Void-returning
   * targets survive only when the lambda is void, which never holds at the current call sites, so
   * they are always removed. When lambdaReturnType is null every non-void target is kept.
   */
  private ArrayList<JavaMethod> weedOutIncompatibleMethods(ArrayList<JavaMethod> targetMethods, JavaType lambdaReturnType, boolean lambdaReturnTypeIsVoid, boolean allowBoxing)
  {
    ArrayList<JavaMethod> targetMethodsCopy = new ArrayList<JavaMethod>(targetMethods);
    Iterator<JavaMethod> iter = targetMethodsCopy.iterator();
    while (iter.hasNext())
    {
      JavaMethod targetMethod = iter.next();
      JavaType targetReturnType = targetMethod.getReturnType();
      if (PrimitiveType.getVoidType().equals(targetReturnType))
      {
        if (!lambdaReturnTypeIsVoid)
        {
          iter.remove();
        }
        continue;
      }
      if (lambdaReturnType != null &&
          !Conversions.applyMethodConversion(lambdaReturnType, 
                                             targetReturnType, allowBoxing, provider, jdkVersion))
      {
        iter.remove();
      }                                                       
    }
    return targetMethodsCopy;
  }

  /**
   * Resolves a method reference against its functional-interface target and returns that target
   * type, with its type arguments refined where possible. The chosen method and whether boxing was
   * needed are stored on the expression. Each target method is tried against the candidates in up
   * to three shapes: all target parameters passed as arguments, the first target parameter used as
   * the receiver, or an enclosing instance prepended for an inner-class constructor.
   */
  public final JavaType resolve(MethodReferenceExpr e)
  {
    JavaHasType lhs = processLhsOperand(e);
    JavaType lhsResolvedType = lhs != null ? lhs.getResolvedType() : null;
    String name = e.getName();
    if (name.length() == 0)
    {
      error(e, ERROR_INVALID_NAME);
      return null;      
    }
    if ("new".equals(name))
    {
      // A constructor reference looks up constructors under their internal name.
      name = "<init>"; 
      if (lhsResolvedType != null)
      { 
        // An abstract class cannot be instantiated, so resolution stops; an enum gets an error but
        // resolution continues.
        if (lhsResolvedType.isAbstract())
        {
          error(e, ERROR_ABSTRACT_CLASS);
          return null;          
        }
        if (lhsResolvedType.isEnum())
        {
          error(e, ERROR_CANNOT_INSTANTIATE_ENUMS);
        }
      }
    }    
    final JavaType[] typeArguments = processTypeArguments(e);
    Collection<JavaType> targetTypes = CommonUtilities.getTargetType(e, null);
    if (targetTypes.isEmpty())
    {
      error(e, ERROR_TARGET_NOT_FUNCTIONAL_INTERFACE);
      return null;
    }
    // A type qualifier (Type::m) allows unbound-receiver and constructor forms that an expression
    // qualifier does not.
    boolean lhsIsType = lhs instanceof JavaType;    
    // Candidates are every method of that name on the qualifier; each target method below filters
    // this same list.
    List<JavaMethod> possibleResolvedMethods = resolveMethod(e, name, lhs, typeArguments);
    ArrayList<JavaMethod> targetMethods = new ArrayList<JavaMethod>();
    Map<JavaMethod, JavaType> targetMethodMap = new HashMap<JavaMethod, JavaType>();
    Iterator<JavaType> iter = targetTypes.iterator();
    while (iter.hasNext())
    {
      JavaType targetType = iter.next();
      JavaMethod targetMethod = CommonUtilities.getFunctionalInterfaceMethod(targetType);
      if (targetMethod != null)
      {
        targetMethods.add(targetMethod);
        targetMethodMap.put(targetMethod, targetType);
      }
    }
    if (targetMethods.isEmpty())
    {
      error(e, ERROR_TARGET_NOT_FUNCTIONAL_INTERFACE);
      return null;
    }
    CompilerContext context = getCompilerContext();
    JavaType[] resolvedTargetMethodParameterTypes = null;
    PrimitiveType voidType = PrimitiveType.getVoidType();
    // Each entry holds the chosen method, the target method it matched, its conversion count and
    // whether it was found in the boxing pass.
    List<Object[]> resolvedObjectsList = new ArrayList<Object[]>(targetMethods.size());
    // Pass 0 allows no boxing; pass 1 runs only when pass 0 matched no target method at all.
    for (int count = 0; count < 2; ++ count)
    {
      Iterator<JavaMethod> targetMethodIter =
        targetMethods.iterator();
      while (targetMethodIter.hasNext())
      {
        JavaMethod targetMethod = targetMethodIter.next();
        JavaType[] argumentTypes = targetMethod.getParameterTypes();
        // Target parameter types minus the first, used when the first target parameter becomes the
        // receiver; for a target taking (String, String) this is [String].
        JavaType[] argumentTypesNoFirst = new JavaType[argumentTypes.length > 0 ? argumentTypes.length - 1 : 0];
        for (int x = 1; x < argumentTypes.length; ++ x)
        {
          argumentTypesNoFirst[x-1] = argumentTypes[x];
        }
        Collection<JavaVariable> targetParameters = targetMethod.getParameters();
        Iterator<JavaVariable> targetParameterIter =
          targetParameters.iterator();
        JavaHasType[] arguments = new JavaHasType[targetParameters.size()];
        JavaHasType[] argumentsNoFirst = new JavaHasType[targetParameters.size() > 0 ? targetParameters.size() - 1 : 0];
        for (int x = 0; x < targetParameters.size(); ++ x)
        {
          arguments[x] = targetParameterIter.next();
          if (x > 0)
          {
            argumentsNoFirst[x-1] = arguments[x];
          }
        }
        JavaType firstTargetParameterType;
        if (targetParameters.size() == 0)
        {
          firstTargetParameterType = null;
        }
        else
        {
          // The first target parameter's type is the candidate receiver for an unbound reference
          // and the candidate enclosing instance for an inner constructor.
          firstTargetParameterType = targetParameters.iterator().next().getResolvedType();
        }
        JavaType targetReturnType = targetMethod.getReturnType();
        ArrayList<JavaMethod> possibleMethodsNoFirstParam = new ArrayList<JavaMethod>();
        ArrayList<JavaMethod> possibleMethodsExtraFirstParam = new ArrayList<JavaMethod>();
        ArrayList<JavaMethod> possibleMethodsAllParams = new ArrayList<JavaMethod>();
        Iterator<JavaMethod> possibleMethodIter =
          possibleResolvedMethods.iterator();
        while (possibleMethodIter.hasNext())
        {
          JavaMethod possibleMethod = possibleMethodIter.next();          
          boolean addExtraArgument = false;
          JavaType possibleMethodReturnType;
          // A constructor yields an instance of its class, so that class stands in for its return
          // type.
          if (possibleMethod.isConstructor())
          {
            possibleMethodReturnType = possibleMethod.getOwningClass();
          }
          else
          {
            possibleMethodReturnType = possibleMethod.getReturnType();            
          }
          if (possibleMethodReturnType != null && targetReturnType != null)
          {
            // A void candidate cannot serve a non-void target, and a non-void target needs the
            // candidate's return type to convert to it; a void target accepts any candidate
            // return. The check is skipped if either type is null.
            if ((voidType.equals(possibleMethodReturnType) &&
                 !voidType.equals(targetReturnType)) ||
                (!voidType.equals(targetReturnType) &&
                 !Conversions.applyMethodConversion(possibleMethodReturnType,
                                                    targetReturnType,
                                                    count > 0,
                                                    provider, jdkVersion)))
            {
              continue;
            }          
          }
          int possibleMethodParamCount = possibleMethod.getParameters().size();
          int targetParameterCount = targetParameters.size();
          // Static candidates and expression qualifiers skip this block and match against all
          // target parameters.
          if (lhsIsType && !possibleMethod.isStatic())
          {
            if (possibleMethod.isConstructor())
            {
              // Only constructors of inner member classes need an enclosing instance.
              if (lhsResolvedType != null && getOuterClassOfNonstaticInner(lhsResolvedType) != null)
              {
                boolean staticContext = false;
                Sym parent = e.getParentSym();
                Sym classContext = null;
                // Walks up to the first kind-3 parent, whose sym is compared with the owning class
                // below; each kind-5 or kind-19 parent passed on the way overwrites staticContext,
                // so the flag reflects the one nearest that class sym.
                while (parent != null)
                {
                  switch(parent.symKind)
                  {
                    case 3:
                      classContext = parent;
                      parent = null;
                      break;
                  case 5:
                  case 19:
                      staticContext = parent.isStatic();
                      break;
                  default:
                      break;
                  }
                  if (parent != null)
                  {
                    parent = parent.getParentSym();
                  }
                }
                JavaClass owningClass = lhsResolvedType.getOwningClass();
                // Inside non-static code of the owning class the enclosing instance is implicit,
                // so an extra leading argument is supplied; otherwise the first target parameter
                // must equal the owning class to provide it.
                if (!staticContext && owningClass == classContext)
                {
                  addExtraArgument = true;
                }
                else if (firstTargetParameterType == null ||
                         !firstTargetParameterType.equals(owningClass))
                {
                  continue;
                }
                // In that case one more parameter than the target declares is expected by the
                // arity check.
                if (!staticContext && !owningClass.isStatic())
                {
                  targetParameterCount = targetParameters.size() + 1;
                }
              }
            }
            else
            {
              if (firstTargetParameterType != null)
              {
                // The first target parameter must convert to the qualifier type. That parameter
                // then becomes the receiver, so one fewer parameter is left to match.
                if (Conversions.applyMethodConversion(firstTargetParameterType,
                                                      lhsResolvedType,
                                                      count > 0,
                                                      provider, jdkVersion))
                {
                  // Example: String::length against a target taking one String parameter; String
                  // converts to String, the count drops to 0 and matches length()'s zero
                  // parameters, placing it in the no-first-parameter group.
                  targetParameterCount = targetParameters.size() - 1;
                }
                else
                {
                  continue;
                }
              }
              else
              {
                continue;
              }
            }
          }
          // Arity rules: with equal varargs-ness, counts must be equal, or for two varargs methods
          // the target may supply at least as many; a varargs candidate against a fixed target
          // accepts one fewer, since the variable part may be empty. A varargs target with a fixed
          // candidate never passes. Example: a two-parameter target against m(String, Object...)
          // passes because 2 is at least 1.
          boolean paramArgCountOK = false;
          if (possibleMethod.isVarargs() == targetMethod.isVarargs())
          {            
            if (!possibleMethod.isVarargs())
            {
              if (targetParameterCount == possibleMethodParamCount)
              {
                paramArgCountOK = true;
              }
            }
            else
            {
              if (targetParameterCount >= possibleMethodParamCount)
              {
                paramArgCountOK = true;
              }              
            }
          }
          else 
          {
            if (possibleMethod.isVarargs())
            {
              if (targetParameterCount >= (possibleMethod.getParameters().size() - 1))
              {
                paramArgCountOK = true;
              }              
            }
          }
          if (paramArgCountOK)
          {
            // A reduced target count marks the unbound-receiver shape; the three groups are
            // resolved separately below.
            if (lhsIsType && 
                targetParameterCount < targetParameters.size())
            {
              possibleMethodsNoFirstParam.add(possibleMethod);
            }
            else if (addExtraArgument)
            {
              possibleMethodsExtraFirstParam.add(possibleMethod);
            }
            else
            {
              possibleMethodsAllParams.add(possibleMethod);
            }
          }
        }
        // Trial resolutions must not report errors; the saved flag is restored in finally,
        // including on the ambiguous early return.
        boolean savedSuppressErrors = context.suppressErrors;
        context.suppressErrors = true;
        JavaMethod choosenMethod = null;
        int choosenMethodConversions = 0;
        try
        {
          JavaType[] methodAllParamTypes = argumentTypes;
          JavaMethod methodAllParam =
            possibleMethodsAllParams.isEmpty() ? null : 
            context.<JavaVariable>processMethodsImpl(possibleMethodsAllParams, null, arguments, argumentTypes, count == 0,
                                           true);
          int methodAllParamConversions = countConversions(methodAllParam, argumentTypes, targetReturnType);
          JavaType[] methodNoFirstParamTypes = argumentTypesNoFirst;
          JavaMethod methodNoFirstParam =
            possibleMethodsNoFirstParam.isEmpty() ? null : 
            context.<JavaVariable>processMethodsImpl(possibleMethodsNoFirstParam, null, argumentsNoFirst, argumentTypesNoFirst, count == 0,
                                           true);
          int methodNoFirstParamConversions = countConversions(methodNoFirstParam, argumentTypesNoFirst, targetReturnType);
          JavaType[] methodExtraFirstParamTypes = null;
          JavaMethod methodExtraFirstParam = null;
          int methodExtraFirstParamConversions = 0;
          // Only the first constructor of that group supplies the prepended argument, built from
          // its first parameter's type and variable.
          if (!possibleMethodsExtraFirstParam.isEmpty())
          {
            JavaMethod possibleMethodExtraFirstParam = possibleMethodsExtraFirstParam.get(0);
            JavaType[] extraJavaTypes = possibleMethodExtraFirstParam.getParameterTypes();
            Collection<JavaVariable> extraParameters = possibleMethodExtraFirstParam.getParameters();
            JavaType[] newArgumentTypes = new JavaType[argumentTypes.length+1];
            newArgumentTypes[0] = extraJavaTypes[0];
            for (int i = 0; i < argumentTypes.length; ++i)
            {
              newArgumentTypes[i+1] = argumentTypes[i];
            }
            JavaHasType[] newArguments = new JavaHasType[arguments.length+1];
            newArguments[0] = extraParameters.iterator().next();
            for (int i = 0; i < arguments.length; ++i)
            {
              newArguments[i+1] = arguments[i];
            }
            methodExtraFirstParamTypes = newArgumentTypes;
            methodExtraFirstParam = 
              context.<JavaVariable>processMethodsImpl(possibleMethodsExtraFirstParam, null, newArguments, newArgumentTypes, count == 0,
                                             true);
            methodExtraFirstParamConversions =
              countConversions(methodExtraFirstParam, newArgumentTypes, targetReturnType);
          }
          int methodCount = 0;
          if (methodAllParam != null)
          {
            methodCount++;
          }
          if (methodNoFirstParam != null)
          {
            methodCount++;
          }
          if (methodExtraFirstParam != null)
          {
            methodCount++;
          }
          // If more than one shape resolved the reference is ambiguous; errors are re-enabled
          // first so this one is actually reported.
          if (methodCount > 1)
          {
            context.suppressErrors = false;
            error(e, ERROR_AMBIGUOUS_REF);
            e.setResolutionRequiredBoxing(false);
            return null;
          }
          else if (methodAllParam != null)
          {
            choosenMethod = methodAllParam;
            choosenMethodConversions = methodAllParamConversions;
            resolvedTargetMethodParameterTypes = methodAllParamTypes;
          }
          else if (methodNoFirstParam != null)
          {
            choosenMethod = methodNoFirstParam;
            choosenMethodConversions = methodNoFirstParamConversions;
            resolvedTargetMethodParameterTypes = methodNoFirstParamTypes;
          }
          else
          {
            choosenMethod = methodExtraFirstParam;
            choosenMethodConversions = methodExtraFirstParamConversions;
            resolvedTargetMethodParameterTypes = methodExtraFirstParamTypes;
          }
        }
        finally
        {
          context.suppressErrors = savedSuppressErrors;
        }        
        // A target method whose shapes all failed adds nothing, leaving room for other target
        // types.
        if (choosenMethod != null)
        {
          Object[] resolvedObjects = new Object[] {choosenMethod, targetMethod, choosenMethodConversions,
                                                count > 0};
          resolvedObjectsList.add(resolvedObjects);
        }
      }
      // Stops after the first pass that matched anything, so a boxing match is never compared with
      // a strict one.
      if (resolvedObjectsList.size() > 0)
      {
        break;
      }
    }
    if (resolvedObjectsList.size() > 0)
    {
      // With several matching target methods, the lowest conversion count wins and a tie at the
      // lowest is ambiguous. Example: counts 3, 1, 1 sort to 1, 1, 3 and are ambiguous; counts 3,
      // 1 sort to 1, 3 and the 1 is kept.
      if (resolvedObjectsList.size() > 1)
      {
        Collections.sort(resolvedObjectsList, new Comparator<Object[]>()
          {
            @Override
            public int compare(Object[] o1, Object[] o2)
            {
              int x = (Integer)o1[2];
              int y = (Integer)o2[2];
              return x < y ? -1 : x == y ? 0 : 1;
            }
          });
        if (resolvedObjectsList.get(0)[2].equals(resolvedObjectsList.get(1)[2]))
        {
          error(e, ERROR_AMBIGUOUS_REF);
          e.setResolutionRequiredBoxing(false);
          return null;
        }
        else
        {
          while (resolvedObjectsList.size() > 1)
          {
            resolvedObjectsList.remove(1);
          }
        }
      }
      Object[] resolvedObjects = resolvedObjectsList.get(0);
      e.setResolvedMethod((JavaMethod)resolvedObjects[0]);
      // The winning target method leads back to the target type it was taken from.
      JavaType targetType = targetMethodMap.get(resolvedObjects[1]);
      e.setResolutionRequiredBoxing((Boolean)resolvedObjects[3]);
      if (targetType instanceof ParameterizedClass)
      {
        // A parameterized target has its type arguments refined by matching the target method's
        // signature against the referenced method's.
        targetType = resolveTypeParametersWithMethodReference((ParameterizedClass)targetType, 
                                                              (JavaMethod)resolvedObjects[1],
                                                              resolvedTargetMethodParameterTypes,
                                                              (JavaMethod)resolvedObjects[0]);
      }
      return targetType;
    }
    else
    {
      error(e, ERROR_INCOMPATIBLE_WITH_FUNCTIONAL_INTERFACE_TARGET);
      return null;
    }
  }

  /**
   * Scores how closely a resolved method fits: the cost of its return type against the target
   * return type plus the cost of each argument against its parameter. A varargs tail is compared
   * with the last parameter's component type. Returns 0 when no method was resolved.
   */
  private int countConversions(JavaMethod resolvedMethod, JavaType[] argumentTypes,
                               JavaType targetReturnType)
  {
    if (resolvedMethod == null)
    {
      return 0;
    }
    JavaType resolvedMethodReturnType;
    if (resolvedMethod.isConstructor())
    {
      resolvedMethodReturnType = resolvedMethod.getOwningClass();
    }
    else
    {
      resolvedMethodReturnType = resolvedMethod.getResolvedType();      
    }
    // Example of a total: a return type equal to the target costs 0, and two arguments costing 1
    // and 0 make the score 1.
    int conversions = countConversions(resolvedMethodReturnType, targetReturnType);
    JavaType[] parameterTypes = resolvedMethod.getParameterTypes();
    int parameterTypesLength = parameterTypes.length;
    for (int x = 0; x < argumentTypes.length; ++ x)
    {
      JavaType argumentType = argumentTypes[x];
      JavaType parameterType = null;
      // Arguments past the declared parameters map to the varargs component; if the last parameter
      // is not an array or there are no parameters, parameterType stays null and that argument
      // costs 1000.
      if (x <= (parameterTypesLength - 1))
      {
        parameterType = parameterTypes[x];
      }
      else if (resolvedMethod.isVarargs() && parameterTypesLength > 0)
      {
        parameterType = parameterTypes[parameterTypesLength - 1];
        if (parameterType.isArray())
        {
          parameterType = parameterType.getComponentType();
        }
        else
        {
          parameterType = null;
        }
      }
      conversions += countConversions(argumentType, parameterType);
    }
    return conversions;
  }

  /**
   * Pairwise cost: 0 for equal types, plus 1 for each side that unboxes, plus 1 if assignment
   * conversion then succeeds or 2 if it fails. A missing type costs 1000, so an unknown type
   * always ranks behind any known cost.
   */
  private int countConversions(JavaType subject, JavaType target)
  {
    if (subject != null && target != null)
    {
      if (subject.equals(target))
      {
        return 0;
      }
      int conversions = 0;
      if (!subject.isPrimitive())
      {
        JavaType subjectUnboxed = PrimitiveType.applyUnboxingConversion(subject, jdkVersion);
        if (subjectUnboxed != null)
        {
          ++conversions;
          subject = subjectUnboxed;
        }
      }
      if (!target.isPrimitive())
      {
        JavaType targetUnboxed = PrimitiveType.applyUnboxingConversion(target, jdkVersion);
        if (targetUnboxed != null)
        {
          ++conversions;
          target = targetUnboxed;
        }
      }
      if (Conversions.applyAssignmentConversion(subject, target, false, null))
      {
        ++conversions;
      }
      else
      {
        conversions += 2;
      }
      return conversions;
    }
    return 1000;
  }

  /**
   * Rebuilds a parameterized target type, replacing each type argument of element kind 10, or a
   * kind-11 wildcard with such a bound, by a type found in the referenced method's signature.
   * Other arguments are copied unchanged, and the original type is returned when nothing was
   * replaced. Example: a target whose method returns its type argument T, matched with a method
   * returning Integer, gets Integer in place of T.
   */
  private ParameterizedClass resolveTypeParametersWithMethodReference(ParameterizedClass originalType, 
                                                                      JavaMethod targetMethod,
                                                                      JavaType[] targetParameterTypes,
                                                                      JavaMethod methodReference)
  {
    Collection<JavaType> currentTypeArguments = originalType.getActualTypeArguments();
    JavaType[] newTypeArguments = new JavaType[currentTypeArguments.size()];
    int boundArgCount = 0;
    boolean replaceParams = false;
    Iterator<JavaType> typeArgIter = currentTypeArguments.iterator();    
    while (typeArgIter.hasNext())
    {
      JavaType currentTypeArgument = typeArgIter.next();      
      JavaType resolvedTypeArg = null;
      if (currentTypeArgument != null)
      {
        boolean hasUnresolvedTypeParam = false;
        int typeArgElemKind = currentTypeArgument.getElementKind();      
        switch (typeArgElemKind)
        {
        case 10:
          hasUnresolvedTypeParam = true;
          break;
        case 11:
          JavaWildcardType wildcard = (JavaWildcardType)currentTypeArgument;
          // Lower bounds are checked before upper bounds; the break only leaves the inner loop,
          // but the flag is already set.
          for (int x = 0; x < 2; ++x)
          {
            Collection<JavaType> bounds = 
              x == 0 ?
              wildcard.getLowerBounds() : wildcard.getUpperBounds();            
            Iterator<JavaType> boundsIter = bounds.iterator();            
            while (boundsIter.hasNext())
            {
              JavaType bound = boundsIter.next();
              if (bound != null)
              {
                if (bound.getElementKind() == 10)
                {
                  hasUnresolvedTypeParam = true;
                  break;
                }
              }
            }
          }
          break;
        }
        if (hasUnresolvedTypeParam)
        {
          resolvedTypeArg = resolveTypeParametersWithMethodReference(currentTypeArgument, 
                                                                     targetMethod,
                                                                     targetParameterTypes,
                                                                     methodReference);
        }
      }
      if (resolvedTypeArg != null)
      {
        newTypeArguments[boundArgCount] = resolvedTypeArg;
        replaceParams = true;
      }
      else
      {
        newTypeArguments[boundArgCount] = currentTypeArgument;        
      }
      ++boundArgCount;
    }
    if (replaceParams)
    {
      // The new type is built on the erasure and takes a copy of the original's type annotations,
      // so they are not lost in the rebuild.
      ParameterizedClass newType = 
        (ParameterizedClass)CommonUtilities.createParameterizedType(provider, originalType.getTypeErasure(),
                                                                    newTypeArguments);
      // add annotations
      newType.setTypeAnnotations(new ArrayList<JavaAnnotation>(originalType.getTypeAnnotations()));
      return newType;
    }
    else
    {
      return originalType;
    }
  }
  
  /**
   * Looks for a replacement for one type argument: first by matching the two methods' return
   * types, then parameter by parameter in index order, unwrapping varargs tails to component
   * types. The first match wins; null means the argument stays as it was.
   */
  private JavaType resolveTypeParametersWithMethodReference(JavaType originalTypeArg, 
                                                                 JavaMethod targetMethod,
                                                                 JavaType[] targetParameterTypes,
                                                                 JavaMethod methodReference)
  {
    if (originalTypeArg == null)
    {
      return null;
    }
    JavaType matchedType = matchTypeParameters(originalTypeArg, targetMethod.getResolvedType(), 
                                               methodReference.getResolvedType());
    if (matchedType != null)
    {
      return matchedType;
    }
    JavaType[] methodRefParamTypes = methodReference.getParameterTypes();
    if (methodRefParamTypes.length > 0 && targetParameterTypes.length > 0)
    {
      for (int x = 0; x < targetParameterTypes.length; ++x)
      {
        JavaType targetParamType = targetParameterTypes[x];
        // The last target parameter of a varargs method, and any index past it, is compared
        // through its component type.
        if (targetMethod.isVarargs() && x >= (targetParameterTypes.length - 1) && (targetParamType != null))
        {
          targetParamType = targetParamType.getComponentType();
        }
        JavaType methodRefParamType = null;
        if (methodReference.isVarargs() && (x >= (methodRefParamTypes.length - 1)))
        {
          methodRefParamType = methodRefParamTypes[methodRefParamTypes.length - 1];
          if (methodRefParamType != null)
          {
            methodRefParamType = methodRefParamType.getComponentType();
          }
        }
        else if (x < methodRefParamTypes.length)
        {
          methodRefParamType = methodRefParamTypes[x];
        }
        matchedType = matchTypeParameters(originalTypeArg, targetParamType, methodRefParamType);
        if (matchedType != null)
        {
          return matchedType;
        }
      }
    }
    return null;
  }
  
  /**
   * Structurally walks the target type and the referenced method's type in step, returning the
   * part of the method's type that sits where the target holds originalTypeArg. Example: original
   * T, target List<T>, method type List<String>: neither has kind 10 or 11, both have one type
   * argument, and recursing on (T, T, String) returns String.
   */
  private JavaType matchTypeParameters(JavaType originalTypeArg, JavaType targetType,
                                       JavaType methodRefType)
  {
    if (targetType != null && methodRefType != null)
    {
      int targetElemKind = targetType.getElementKind();
      // A kind-10 target matches when it is the original argument itself, or a bound of the
      // original when that is a wildcard.
      if (targetElemKind == 10)
      {
        int originalElemKind = originalTypeArg.getElementKind();
        if (originalElemKind == 10)
        {
          if (originalTypeArg.equals(targetType))
          {
            return methodRefType;
          }
          else
          {
            return null;
          }
        }
        else if (originalElemKind == 11)
        {
          JavaWildcardType wildcard = (JavaWildcardType)originalTypeArg;
          for (int x = 0; x < 2; ++x)
          {
            Collection<JavaType> bounds = 
              x == 0 ?
              wildcard.getLowerBounds() : wildcard.getUpperBounds();            
            Iterator<JavaType> boundsIter = bounds.iterator();            
            while (boundsIter.hasNext())
            {
              JavaType bound = boundsIter.next();
              if (bound != null && bound.getElementKind() == 10)
              {
                if (targetType.equals(bound))
                {
                  return methodRefType;
                }
              }
            }
          }
          return null;
        }
        else
        {
          return null;
        }
      }
      else if (targetElemKind == 11)
      {
        // A wildcard target is matched through each of its bounds, lower bounds first.
        JavaWildcardType wildcard = (JavaWildcardType)targetType;
        for (int x = 0; x < 2; ++x)
        {
          Collection<JavaType> bounds = 
            x == 0 ?
            wildcard.getLowerBounds() : wildcard.getUpperBounds();            
          Iterator<JavaType> boundsIter = bounds.iterator();            
          while (boundsIter.hasNext())
          {
            JavaType bound = boundsIter.next();            
            JavaType match = matchTypeParameters(originalTypeArg, 
                                                bound, methodRefType);
            if (match != null)
            {
              return match;
            }
          }
        }
        return null;
      }
      else if (targetType.hasActualTypeArguments() && 
               methodRefType.hasActualTypeArguments())
      {
        Collection<JavaType> targetTypeArgs = targetType.getActualTypeArguments();
        Collection<JavaType> methodRefTypeArgs = methodRefType.getActualTypeArguments();
        // Argument lists of different length cannot be paired, so no match is reported.
        if (targetTypeArgs.size() != methodRefTypeArgs.size())
        {
          return null;
        }
        Iterator<JavaType> targetTypeArgsIter = targetTypeArgs.iterator();
        Iterator<JavaType> methodRefTypeArgsIter = methodRefTypeArgs.iterator();
        while (targetTypeArgsIter.hasNext())
        {
          JavaType targetTypeArg = targetTypeArgsIter.next();
          JavaType methodRefTypeArg = methodRefTypeArgsIter.next();
          JavaType matchedType = matchTypeParameters(originalTypeArg, targetTypeArg, 
                                             methodRefTypeArg);
          if (matchedType != null)
          {
            return matchedType;
          }
        }
        return null;
      }
      else
      {
        return null;
      }
    }
    return null;
  }
  
  /**
   * Tests whether a type is the given type parameter or a wildcard with that parameter as a direct
   * bound, upper bounds first; type arguments nested inside other types are not searched.
   */
  boolean javaTypeContainsTypeParameter(JavaType javaType, 
                                                JavaTypeVariable typeParam)
  {
    if (javaType == null)
    {
      return false;
    }
    if (javaType.equals(typeParam))
    {
      return true;
    }
    else if (javaType.getElementKind() == 11)
    {
      JavaWildcardType wildcard = (JavaWildcardType)javaType;      
      for (int x = 0; x < 2; ++x)
      {
        Collection<JavaType> bounds = 
          x == 0 ?
          wildcard.getUpperBounds() : wildcard.getLowerBounds();
        Iterator<JavaType> iter = bounds.iterator();
        while (iter.hasNext())
        {
          JavaType boundType = iter.next();
          if (boundType == null)
          {
            continue;
          }
          JavaType resolvedType = boundType.getResolvedType();          
          if (resolvedType.equals(typeParam))
          {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Resolves a class instance creation to its constructor, re-typed to the created class or to the
   * anonymous class when there is a body. Unqualified creation resolves the type directly;
   * qualified creation looks the name up as a member type of the qualifier. On several failures
   * the type's this-value is returned instead of a method so callers still get a type.
   */
  public final JavaHasType resolve(ClassCreatorExpr e)
  {
    final ClassSym anonymous = e.getClassSym();
    JavaHasType lhs = processLhsOperand(e);
    JavaType targetType;
    final TypeSym typeSym = e.getTypeSym();
    if (typeSym == null)
    {
      return null;
    }
    if (lhs == null)
    {
      targetType = (JavaType) typeSym.resolve((CompilerDriver) this);
      if (targetType == null)
      {
        return null;
      }
      // An empty actual type argument list marks diamond syntax, which is reported as illegal when
      // combined with an anonymous body.
      if (anonymous != null &&
        targetType.hasActualTypeArguments() &&
        targetType.getActualTypeArguments().size() == 0)
      {
        error(typeSym, ERROR_ILLEGAL_DIAMOND);
      }
      // Wildcard type arguments are not allowed in creation; only the first is reported, anchored
      // on its type-argument sym by position or on the whole expression when there are fewer syms.
      if (targetType.hasActualTypeArguments())
      {
        final Collection<JavaType> typeArgumentTypes =
          targetType.getActualTypeArguments();
        final List typeArgumentSyms =
          typeSym.isGeneric() ? typeSym.<TypeArgumentSym>getTypeArguments() :
          Collections.<TypeArgumentSym>emptyList();
        int count = 0;
        for (JavaType actualTypeArgument : typeArgumentTypes)
        {
          if (actualTypeArgument != null &&
            actualTypeArgument.getElementKind() == 11)
          {
            final Sym errorSym =
              count < typeArgumentSyms.size() ?
              (Sym) typeArgumentSyms.get(count) :
              e;
            error(errorSym,
              ERROR_TYPE_ARGUMENT_MISMATCH,
              targetType.getTypeErasure());
            break;
          }
          ++count;
        }
      }
      // An inner class of a non-static outer needs an enclosing instance, looked up from the
      // surrounding scope when no qualifier is written.
      final JavaType outerClass = getOuterClassOfNonstaticInner(targetType);
      if (outerClass != null)
      {
        // Search for an enclosing scope expression.
        lhs = resolveEnclosingScope(e, outerClass);
        if (lhs == null)
        {
          error(e, ERROR_REQUIRE_OUTER_CLASS,
            outerClass);
          // Resolution continues with the type's this-value so later code still has a type.
          return targetType.getThisValue();
        }
      }
    }
    else
    {
      final String name = typeSym.getName();
      if (name.length() == 0)
      {
        // The error's result is returned as the value.
        return (JavaHasType)error(e, ERROR_INVALID_NAME);
      }
        // The qualifier failed earlier and was already reported.
        if (lhs == kEmptyResult)
        {
          return null;
        }
        final CompilerContext savedContext = getCompilerContext();
        try
        {
          // Adjust the compiler's context for the inner type creation
          setCompilerContext(newContext(e));
          // Combine the types.
          targetType = processInnerCreatorType(e, lhs, name);
        }
        finally
        {
          // Restore the old context
          setCompilerContext(savedContext);
        }
        if (targetType == null)
        {
          // Compiler has issued a message on the problem.
          return null;
        }
    }

    JavaType lhsType = null;
    if (lhs != null)
    {
      lhsType = lhs.getResolvedType();
    }
    if (anonymous != null && targetType.isInterface() && 
        e.getArgumentCount() == 0)
    {
      /* In the case of an anonymous class on an interface
       * with no parentheses, we return the type as 
       * the implemented interface. 
       */
      return targetType.getThisValue();
    } 
    final JavaType[] typeArguments = processTypeArguments(e);
    // The enclosing instance, when known, is passed as a hidden first argument; getArgumentTypes
    // and getArguments both prepend it only when lhsType is non-null, so the two arrays stay
    // aligned.
    final JavaType[] argumentTypes = getArgumentTypes(e, lhsType);
    final JavaHasType[] arguments = getArguments(e, lhs, lhsType);
    // Adjust the compiler's context for the creator's arguments
    // Start a context to process the constructor arguments.
    final CompilerContext savedContext = getCompilerContext();
    try
    {
    // These steps sit inside the try so the saved context is restored even if an anonymous-class
    // context was installed.
    if (targetType.isEnum())
    {
      error(e, ERROR_CANNOT_INSTANTIATE_ENUMS);
    }
    if (anonymous != null)
    {
      // Constructor arguments of an anonymous class are resolved in the context of its body.
      setCompilerContext(newContext(anonymous.getBodySym()));
    }
    if (anonymous == null && targetType.isAbstract())
    {
      error(e, ERROR_ABSTRACT_CLASS);
    }
    JavaMethod method =
      resolveMethodCall(e, targetType, typeArguments,
        arguments, argumentTypes);
    
    // No matching constructor: the type's this-value keeps the expression typed.
    if (method == null)
    {
      return targetType.getThisValue();
    }
    if (typeArguments != null)
    {
      final JavaType[] resolvedTypeArguments =
        resolveTypeArguments(e.getNameSym(), method,
          e.isGeneric() ? e.getTypeArguments() :
          Collections.<TypeArgumentSym>emptyList());
      if (resolvedTypeArguments != null && resolvedTypeArguments.length > 0)
      {
        method =
          CommonUtilities.createParameterizedMethod(provider, method,
            resolvedTypeArguments);
        checkTypeArguments(method);
      }
    }
    // A generic type created with empty type arguments uses diamond, so its arguments are inferred
    // from the chosen constructor and the call's arguments; type annotations are carried over to
    // the parameterized type.
    if (targetType.hasTypeParameters() &&
        targetType.hasActualTypeArguments() &&
        targetType.getActualTypeArguments().isEmpty())
    {
      // No type arguments, apply Diamond
      final CompilerContext context = getCompilerContext();
      final JavaType[] diamondTypeArguments =
        context.inferDiamondTypeArguments(targetType, method,
        arguments, argumentTypes);
      if (diamondTypeArguments.length > 0)
      {
        // Create parameterized type
        Collection<JavaAnnotation> typeAnnotations = targetType.getTypeAnnotations();
        targetType = targetType.getTypeErasure();
        targetType = CommonUtilities.createParameterizedType(provider,
                                                             targetType, diamondTypeArguments);
        // now add annotations
        ((ParameterizedClass)targetType).setTypeAnnotations(new ArrayList<JavaAnnotation>(typeAnnotations));
      }
    }
    resolveExceptions(e, method);
    final JavaMethod castedMethod;
    // The constructor is re-typed so the expression's type is the anonymous class rather than its
    // supertype.
    if (anonymous != null)
    {
      castedMethod = CastedMethod.newInstance(method, anonymous);
    }
    else
    {
      castedMethod = CastedMethod.newInstance(method, targetType);
    }
    return castedMethod;
    }
    finally
    {
      setCompilerContext(savedContext);
    }
  }

  /**
   * Runs explicit constructor resolution in a context made from the call expression and always
   * restores the previous context.
   */
  private JavaMethod resolveExplicitConstructor(MethodCallExpr e,
                                                JavaHasType lhs, Sym nameSym, String name)
  {
    // Use a new context for resolving the explicit constructor
    final CompilerContext savedContext = getCompilerContext();
    // Set the new context
    try
    {
      setCompilerContext(newContext(e));
      // Process the expression type.
      return processExplicitConstructor(e, lhs, nameSym, name);
    }
    finally
    {
      // Restore the compiler context
      setCompilerContext(savedContext);
    }
  }

  /**
   * Three-way result: null when the expression has no left operand, the resolved value when it
   * resolves, and kEmptyResult when it fails. Callers must compare against kEmptyResult before
   * using the value.
   */
  private JavaHasType processLhsOperand(Expr e)
  {
    final Expr lhs = (Expr) e.getLhsOperand();
    if (lhs == null)
    {
      return null;
    }
    JavaHasType result = (JavaHasType)lhs.resolve((CompilerDriver) this);
    if (result != null)
    {
      return result;
    }
    return kEmptyResult;
  }

  private JavaType[] getArgumentTypes(final Expr e, JavaType firstArgument)
  {
    // The argument list is the child with code 55 and must be a ListExpr.
    return getArgumentTypes((ListExpr) e.getChild((byte) 55), firstArgument);
  }

  /**
   * Gets the argument types of the condensed operand list
   * @param argumentList List of arguments. Must be a type with condensed operands.
   * @return Array of Java types.
   */
  protected JavaType[] getArgumentTypes(final ListExpr argumentList, JavaType firstArgument)
  {
    // firstArgument, when non-null, is prepended as the hidden enclosing-instance argument.
    // Example: two operands with firstArgument Outer give [Outer, type1, type2]; no operands give
    // [Outer] or the shared empty array.
    int opc = argumentList.getOperandCount();
    if (opc == 0)
    {
      if (firstArgument == null)
      {
        return JavaType.EMPTY_ARRAY;
      }
      JavaType[] out = new JavaType[1];
      out[0] = firstArgument;
      return out;
    }
    if (firstArgument != null) opc++;
    JavaType[] out = new JavaType[opc];
    int i = 0;
    if (firstArgument != null) out[i++] = firstArgument;
    final Iterator iterator = argumentList.getOperands().iterator();
    while (iterator.hasNext())
    {
      Expr operand = (Expr) iterator.next();
      // Only operands of symbol kind 67 may resolve to a type rather than a value.
      boolean allowTypes = operand != null && operand.symKind == 67;
      out[i++] = processExpressionType(operand, allowTypes);
    }
    return out;
  }

  /**
   * Resolves an explicit constructor expression, that is, a MethodCallExpr
   * where the method name is 'this' or 'super'.
   * @param e An expression.
   * @return The resolved constructor, or null.
   */
  private JavaMethod processExplicitConstructor(MethodCallExpr e,
                                                JavaHasType qualifier, Sym nameSym, String name)
  {

    // Finds the class whose constructor is being called, then resolves the constructor with an
    // enclosing instance added when the class needs one.
    final JavaHasType thisSuper;
    /* Dot operator could be either a qualified type or an expression... */
    if (qualifier != null && qualifier.getElementKind() == 14 &&
        "this".equals(((SelfVariable)qualifier).getName()))
    {
      // Find a suitable constructor
      thisSuper = resolveName(e, null, nameSym, name, true);
    }
    else 
    {
      // Find a suitable constructor.
      thisSuper = resolveName(e, qualifier, nameSym, name, true);
    }
    final JavaType targetType =
      thisSuper != null ? thisSuper.getResolvedType() : null;
    // The error names the qualifier's resolved type when there is one, otherwise its unresolved
    // simplified name.
    if (targetType == null)
    {
      final Expr lhsSym =
        e.getLhsOperandSym();
      final JavaType scope =
        lhsSym != null ? lhsSym.getResolvedType() : null;
      final String scopeName =
        scope != null ? scope.getQualifiedName() :
        (lhsSym != null ? lhsSym.getUnresolvedType().getSimplifiedName() : null);
      return (JavaMethod) error(nameSym, ERROR_METHOD_NOT_FOUND,
        name, JavaType.EMPTY_ARRAY, scope, scopeName);
    }

    final JavaType lhsType;
    JavaHasType lhs = qualifier;
    // Without a qualifier, a target class with a non-static outer class needs an enclosing
    // instance taken from the class that contains this call.
    if (lhs == null)
    {
      JavaType outerClass = getOuterClassOfNonstaticInner(targetType);
      if (outerClass != null)
      {
        ClassSym enclosingClass = e.getOwningClassSym();
        if (enclosingClass != null)
        {
          lhs = resolveEnclosingScope(enclosingClass,
          outerClass);
        }
        if (lhs == null)
        {
          error(e, ERROR_REQUIRE_OUTER_CLASS, 
            outerClass);
          return null;
        }
      }
    }
    if (lhs != null)
    {
      lhsType = lhs.getResolvedType();
    }
    else
    {
      lhsType = null;
    }
    // Because we called a constructor to resolve this class, we can
    // guarantee it is a MethodCallExpr and not LValueExpr.
    final JavaType[] argumentTypes = getArgumentTypes(e, lhsType);

    final JavaHasType[] arguments = getArguments(e, lhs, lhsType);

    // Unlike ordinary method calls, the final flag here is true.
    final JavaMethod method =
      resolveMethodCall(e, targetType, null, arguments,
        argumentTypes, true);
    resolveExceptions(e, method);
    return method;
  }
  
  /**
   * Builds the argument array for an invocation, with lhs prepended as a hidden first argument
   * whenever lhsType is non-null; the array length is the operand count plus one in that case.
   */
  private JavaHasType[] getArguments(InvokeExpr invokeExpression,
    JavaHasType lhs, JavaType lhsType)
  {
    final boolean hasHiddenArgument = lhsType != null;
    final JavaHasType[] arguments =
      new JavaHasType[invokeExpression.getArgumentCount() +
        (hasHiddenArgument ? 1 : 0)];
    int x = 0;
    if (hasHiddenArgument)
    {
      arguments[x++] = lhs;
    }
    SourceListExpression argumentList =
      invokeExpression.getArgumentList();
    for (int i = 0; i < argumentList.getOperandCount(); ++x, ++i)
    {
      arguments[x] = argumentList.getOperandAt(i);
    }
    return arguments;
  }

  /**
   * Returns null both when the expression is not generic and when its type-argument list is empty,
   * so callers treat null as no explicit type arguments. The arguments are resolved in a context
   * made from the expression, which is then restored.
   */
  private JavaType[] processTypeArguments(final Expr e)
  {
    JavaType[] array = null;
    if (e.isGeneric())
    {
      final List typeArguments = e.getTypeArguments();
      if (typeArguments.isEmpty())
      {
        return array;
      }
      final CompilerContext context = getCompilerContext();
      try
      {
        setCompilerContext(newContext(e));
        array = new JavaType[typeArguments.size()];
        int i = 0;
        final Iterator argumentIterator = typeArguments.iterator();
        while (argumentIterator.hasNext())
        {
          final TypeArgumentSym sym =
            (TypeArgumentSym) argumentIterator.next();
          array[i++] = sym.getResolvedType();
        }
      }
      finally
      {
        setCompilerContext(context);
      }
    }
    return array;
  }

  /**
   * Resolves the type of an inner class created on the given qualifying
   * expression.
   * @param lhsExpr The qualifying expression.
   * @param name The name of the inner class.
   * @return The inner class type, or null.
   */
  @Override
  protected final JavaType processInnerCreatorType(final Expr lhsExpr,
    final String name)
  {
    // Resolves the qualifying expression first and gives up with null if it fails, then looks the
    // inner class up on its value.
    JavaHasType lhs = processExpression(lhsExpr);
    if (lhs == null)
    {
      return null;
    }
    return processInnerCreatorType(lhsExpr, lhs, name);
  }

  /**
   * The qualifier must be a value, not a type; a type qualifier is reported through cookie, the
   * error anchor. The member type is found by name on the qualifier's resolved type, and null is
   * returned when there is no resolved type or no current context.
   */
  protected final JavaType processInnerCreatorType(final Sym cookie,
                                                   JavaHasType lhs, final String name)
  {
    if (lhs instanceof JavaType)
    {
      error(cookie, ERROR_REQUIRE_OBJECT, lhs);
      return null;
    }
    // Find type of inner class.
    final JavaType owningType = lhs.getResolvedType();
    if (owningType == null)
    {
      return null;
    }
    final CompilerContext context = getCompilerContext();
    if (context != null)
    {
      return context.findMemberType(owningType, name);
    }
    return null;
  }
}
