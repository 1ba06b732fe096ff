/*
 * Turns parsed type references into resolved JavaType objects and checks how they are used.
 * resolve(TypeSym) is the central path: it resolves the base name, applies checks that depend on
 * the enclosing symbol, builds parameterized, diamond, raw or annotated forms, and finally wraps
 * the result in array dimensions. Name lookup tries the qualifying type, then enclosing scopes,
 * then imports, the file's package and java.lang. Each lookup runs under a CompilerContext built
 * for the symbol being resolved, and the previous context is restored in a finally block. The
 * imported-name cache is live only between initializeBeforeCompile and cleanupAfterCompile.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.javatools.parser.java.v2.CallerContext;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.PrimitiveType;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.FileSym;
import oracle.javatools.parser.java.v2.internal.symbol.ImportSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.SymFactory;
import oracle.javatools.parser.java.v2.internal.symbol.TypeArgumentSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ClassCreatorExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaIsGeneric;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.util.Conversions;

/**
 * Compiler layer that resolves the type names represented by
 * {@code TypeSym} to {@link JavaType} instances.
 */
abstract class CompilerLayer2 extends CompilerLayer1 {

  /**
   * Cache (per compile()) of imported type names.
   */
  private Map<String, JavaType> importedTypes;

  /** {@inheritDoc} */
  @Override
  public void initializeBeforeCompile() {
    super.initializeBeforeCompile();
    // A fresh cache for each compile means import results never carry over from one compile to the
    // next.
    importedTypes = new HashMap<String, JavaType>();
  }

  /** {@inheritDoc} */
  @Override
  public void cleanupAfterCompile() {
    super.cleanupAfterCompile();
    if (importedTypes != null) {
      importedTypes.clear();
      // Once this is null, findImportedType still works but searches the imports again on every
      // call.
      importedTypes = null;
    }
  }

  /**
   * Resolves a type name used in a class creator expression that is
   * qualified by an outer instance expression.
   *
   * @param lhs the qualifying expression of the creator
   * @param name type name to resolve
   * @return the resolved type, or null if not found
   */
  protected abstract JavaType processInnerCreatorType(Expr lhs, String name);

  /**
   * Resolves one type reference. Non-primitive names are looked up under a context built for
   * typeSym, so scope and access checks are made from that symbol's position.
   */
  public final JavaType resolve(TypeSym typeSym) {
    if (typeSym == null) {
      return null;
    }

    // The symbol is marked processed before any early return, so failed lookups are marked as
    // well.
    typeSym.setProcessed();
    short token = typeSym.typeToken;
    JavaType result;

    // Tokens 96 through 145 index the primitive lookup table; a null slot means the token is not a
    // valid primitive and error 74 is raised.
    if (96 <= token && token < 146) {
      result = PrimitiveType.PRIMITIVE_lookup[token - 96];
      if (result == null) {
        return (JavaType) error(typeSym, ERROR_TYPE_NOT_FOUND, typeSym.getName());
      }
    } else {
      final String name = typeSym.getName();
      // An empty name can never match a type, so it is reported before any lookup.
      if ( name.length() == 0 )
        return (JavaType) error(typeSym, ERROR_INVALID_NAME);

      String fqName;
      // Names with no dot, or with a dot only at index 0, are used unchanged. For "Outer.Inner"
      // the dot is at index 5, so the loop below runs.
      if (name.indexOf('.') <= 0) {
        fqName = name;
      } else {
        // Translate any names that use raw type names into and substitute
        // with the type names that we're using in IDE where inner classes
        // use simple names.
        String typeName = null;
        // Walks outward through the enclosing ClassSym symbols (kind 3). If one has a raw name
        // equal to the written dotted name, that class's own name is used instead.
        for (Sym parent = typeSym.getParentSym(); parent != null;
             parent = parent.getParentSym()) {
          if (parent.symKind == 3) {
            ClassSym classSymParent = (ClassSym) parent;
            if (name.equals(classSymParent.getRawName())) {
              typeName = classSymParent.getName();
              break;
            }
          }
        }
        fqName = (typeName != null) ? typeName : name;
      }

      CompilerContext savedContext = getCompilerContext();
      try {
        CompilerContext context = newContext(typeSym);
        setCompilerContext(context);

        JavaType qualifyingType = null;
        TypeSym qualifyingTypeSym = typeSym.getTypeSym();
        // A qualified reference depends on its qualifier being resolved first. If the qualifier
        // did not resolve, null is returned here and no second error is raised.
        if (qualifyingTypeSym != null) {
          qualifyingType = qualifyingTypeSym.getResolvedType();
          if (qualifyingType == null) {
            return null;
          }
        }
        result = processType(qualifyingType, fqName);

        if (result == null) {
          return (JavaType) error(typeSym, ERROR_TYPE_NOT_FOUND, fqName);
        } else if (!context.allowAccess(result)) {
          return (JavaType) error(typeSym, ERROR_NOT_ACCESSIBLE, result);
        }

        recordUsage(typeSym, result);
      } finally {
        // The caller's context is restored even when an error return or an exception leaves the
        // block.
        setCompilerContext(savedContext);
      }
    }

    // Rules based on the kind of the enclosing symbol are applied before any generic or array
    // wrapping, so they see the bare type.
    result = processTypeFilters(typeSym, result);
    if (result == null) {
      return null;
    }

    // A generic reference must name a type that declares type parameters. An empty argument list
    // produces a diamond type, and explicit arguments produce a parameterized type. If the
    // arguments fail to resolve, the unparameterized type is kept.
    if (typeSym.isGeneric()) {
      if (allowsTypeArguments(typeSym.getNameSym(), result)) {
        Collection arguments = typeSym.getTypeArguments();
        CompilerContext savedContext = getCompilerContext();
        try {
          setCompilerContext(newContext(typeSym));

          if (arguments.isEmpty()) {
            result = CommonUtilities.createDiamondParameterizedType(provider, result);
          } else {
            JavaType[] resolvedTypeArguments =
              resolveTypeArguments(typeSym.getNameSym(), result, arguments);
 
            if (resolvedTypeArguments != null) {
              result = CommonUtilities.createParameterizedType(provider, result, resolvedTypeArguments);
            }
          }
        } finally {
          setCompilerContext(savedContext);
        }
      }
    } else if (result.hasTypeParameters()) {
      result = CommonUtilities.createTypeErasedClass(provider, result);
    }

    if (result == null) {
      return null;
    } else if (jdkVersion.isJdk8OrAbove()) {
      Collection<SourceAnnotation> sourceAnnotations = typeSym.getSourceAnnotations();
      if (sourceAnnotations.size() > 0) {
        List<JavaAnnotation> annotations = new ArrayList(sourceAnnotations);
        result = CommonUtilities.createAnnotatedJavaType(result, annotations);
      }
    }

    int arrayDimension = typeSym.getArrayDimension();
    Collection<List<SourceAnnotation>> dimensionTypeAnnotations =
      typeSym.getArrayDimensionsTypeAnnotations();
    // When any dimension carries annotations, the result has one list per dimension. Each list
    // keeps only the annotations that CommonUtilities accepts as type-use annotations.
    if (!dimensionTypeAnnotations.isEmpty()) {
      List<List<JavaAnnotation>> javaTypeAnnotations = new ArrayList<List<JavaAnnotation>>();
      for (List<SourceAnnotation> dimensionTypeAnnotationList : dimensionTypeAnnotations) {
        List<JavaAnnotation> annotationTypes = new ArrayList(); 
        for (SourceAnnotation dimensionTypeAnnotation : dimensionTypeAnnotationList) {
          if (CommonUtilities.isTypeUseAnnotation(dimensionTypeAnnotation, false)) {
            annotationTypes.add(dimensionTypeAnnotation);
          }
        }
        javaTypeAnnotations.add(annotationTypes);
      }
      return CommonUtilities.createArrayType(provider, result, arrayDimension, javaTypeAnnotations);
    }
    
    // Only element kind 10 goes through CommonUtilities for arrays. Every other kind goes to the
    // provider, which is also called when arrayDimension is 0.
    if (result.getElementKind() == 10 && arrayDimension > 0) {
      return CommonUtilities.createArrayType(provider, result, arrayDimension);  
    } else {
      return provider.getArrayType(result, arrayDimension);
    }
  }

  /**
   * Second pass for a reference that has already been resolved. Argument bounds are checked only
   * when type arguments were written explicitly, so diamond and raw references are skipped.
   */
  public final void compile(TypeSym typeSym) {
    if (typeSym == null) {
      return;
    }

    JavaType type = typeSym.getResolvedType();
    if (type == null) {
      return;
    }

    if (typeSym.isGeneric()) {
      Collection arguments = typeSym.getTypeArguments();
      if (!arguments.isEmpty()) {
        CompilerContext savedContext = getCompilerContext();
        try {
          setCompilerContext(newContext(typeSym));
          
          // For an array such as List<String>[], the bounds are checked on its base component
          // type.
          if (type.isArray()) {
            type = type.getBaseComponentType();
          }
          if (type != null) {
            checkTypeArguments(type);
          }
        } finally {
          setCompilerContext(savedContext);
        }
      }
    }
  }

  /**
   * Builds a wildcard for one type argument. Bound value 3 produces a wildcard with no bound type.
   * Any other bound wraps the resolved bound type, and annotations on the argument are added when
   * present.
   */
  public final JavaType resolve(TypeArgumentSym sym) {
    byte bound = sym.argBound;

    if (bound == 3) {
      return CommonUtilities.createWildcardType((byte) 3, null, provider);
    } else {
      TypeSym typeSym = sym.getTypeSym();
      if (typeSym != null) {
        JavaType type = typeSym.getResolvedType();
        if (type != null) {
          type = CommonUtilities.createWildcardType(bound, type, provider);
          List<SourceAnnotation> sourceAnnotations = sym.getSourceAnnotations();
          if (sourceAnnotations.isEmpty()) {
            return type;
          } else {
            List<JavaAnnotation> javaAnnotations = new ArrayList(sourceAnnotations);
            return CommonUtilities.createAnnotatedJavaType(type, javaAnnotations);
          }
        }
      }
    }

    // Reached when the bound's TypeSym is missing or did not resolve.
    return null;
  }

  /**
   * Resolves a type from text. Text containing '[' or '<' is parsed into a fresh TypeSym through
   * the cookie's file. That needs a cookie, so a null cookie gives null. Other text is tried as a
   * primitive name first, then looked up as a plain name.
   */
  public final JavaType resolveType(Sym cookie, String name) {
    if ((name.indexOf('[') >= 0) || (name.indexOf('<') >= 0)) {
      if (cookie == null) {
        return null;
      } else {
        SymFactory symFactory = cookie.symFile.getSymFactory();
        TypeSym typeSym = (TypeSym) symFactory.createTypeFromText(name);
        if (typeSym == null) {
          return null;
        } else {
          CallerContextImpl callerContext =
            (CallerContextImpl) CallerContext.createContext(cookie, false);
          // The parsed symbol has no position of its own in the source. The caller context built
          // from the cookie gives it the scope used when it is resolved.
          typeSym.setContext(callerContext);
          return typeSym.getResolvedType();
        }
      }
    } else {
      PrimitiveType primitive = PrimitiveType.lookupPrimitive(name);
      if (primitive != null) {
        return primitive;
      } else {
        CompilerContext savedContext = getCompilerContext();
        try {
          setCompilerContext(newContext(cookie));
          return processType(null, name);
        } finally {
          setCompilerContext(savedContext);
        }
      }
    }
  }
  
  /**
   * Looks up a member type named name inside lhs, as seen from cookie. The access check on lhs
   * comes before the member lookup.
   */
  protected final JavaType resolveType(
    Sym cookie, JavaType lhs, String name) {

    if (lhs == null) {
      return null;
    }

    CompilerContext savedContext = getCompilerContext();
    try {
      CompilerContext context = newContext(cookie);
      setCompilerContext(context);
      if (!context.allowAccess(lhs)) {
        return (JavaType) error(context.symCookie, ERROR_NOT_ACCESSIBLE, lhs);
      } else {
        return context.findMemberType(lhs, name);
      }
    } finally {
      setCompilerContext(savedContext);
    }
  }

  /**
   * With no qualifier, names without a dot go through the scope walk and dotted names are split at
   * the first dot. With a qualifier, the whole name is read as a chain of member types.
   */
  private JavaType processType(JavaType qualifyingType, String name) {
    if (qualifyingType == null) {
      int firstDot = name.indexOf('.');
      JavaType out;
      if (firstDot == -1) {
        out = processSimpleType(name);
      } else {
        out = processQualifiedType(name);
      }

      return out;
    } else {
      return processMemberType(qualifyingType, name);
    }
  }

  /**
   * Reports ERROR_NOT_GENERIC_TYPE when type declares no type parameters, for example List<String>
   * written against a non-generic class.
   */
  protected boolean allowsTypeArguments(Sym errorCookie, JavaIsGeneric type) {
      Collection parameters = type.getTypeParameters();
      int parameterCount = parameters.size();
      if (parameterCount == 0) {
        error(errorCookie, ERROR_NOT_GENERIC_TYPE, type);
        return false;
      }
      return true;
  }
  
  protected JavaType[] resolveTypeArguments(Sym errorCookie,
                                            JavaIsGeneric type,
                                            Collection arguments) {
    if (!allowsTypeArguments(errorCookie, type)) {
      return null;
    }

    Collection parameters = type.getTypeParameters();
    int parameterCount = parameters.size();
    int argumentCount = arguments.size();
    // The arity must match exactly. For example, one argument given for a type with two parameters
    // reports a mismatch and returns null.
    if (parameterCount != argumentCount) {
      error(null, ERROR_TYPE_ARGUMENT_MISMATCH, type);
      return null;
    }

    JavaType[] array = new JavaType[argumentCount];
    Iterator argumentIterator = arguments.iterator();
    int i = 0;
    while (argumentIterator.hasNext()) {
      TypeArgumentSym sym = (TypeArgumentSym) argumentIterator.next();
      array[i++] = sym.getResolvedType();
    }

    return array;
  }

  /**
   * Pairs each type parameter with its actual argument in order and checks that the argument
   * passes method conversion to the parameter. A null argument ends the check silently. A null
   * parameter counts as a failure.
   */
  protected void checkTypeArguments(JavaIsGeneric type) {
    Collection arguments = type.getActualTypeArguments();
    if (arguments == null || arguments.isEmpty()) {
      return;
    }

    Collection parameters = type.getTypeParameters();
    if (parameters == null || parameters.isEmpty()) {
      return;
    }

    try {
      boolean success = true;
      Iterator pIterator = parameters.iterator();
      Iterator aIterator = arguments.iterator();
      while (pIterator.hasNext() && success) {
        JavaType parameter = (JavaType) pIterator.next();
        // If there are fewer arguments than parameters, this next() throws NoSuchElementException.
        // That is a RuntimeException, so it is caught below and reported as a mismatch.
        JavaType argument = (JavaType) aIterator.next();

        if (argument == null) {
          return;
        } else if (parameter != null) {
          if (Conversions.applyMethodConversion(argument, parameter, false, null, jdkVersion)) {
            continue;
          }
        }

        success = false;
      }

      if (success) {
        return;
      }
    } catch (RuntimeException e) {
      // just handle this as an error
    }

    error(null, ERROR_TYPE_ARGUMENT_MISMATCH, type);
  }

  /**
   * Checks the resolved type against its enclosing symbol's kind. Primitive and array types get
   * errors for kinds 15, 22 and 24, but the target is still returned. Kind 15 requires an
   * interface. Kind 22 rejects interfaces, enums and final types. Kind 24 requires a subtype of
   * the preloaded class 7.
   */
  private JavaType processTypeFilters(TypeSym typeSym, JavaType target) {
    Sym parentSym = typeSym.getParentSym();
    if (parentSym == null) {
      return target;
    } else if (target.isPrimitive() || target.isArray()) {
      switch (parentSym.symKind) {
      case 15:
      case 22:
        error(typeSym, ERROR_INVALID_SUPERTYPE, target);
        break;
      case 24:
        error(typeSym, ERROR_NOT_THROWABLE, target);
        break;
      }
    } else {
      switch (parentSym.symKind) {
      case 15:
        if (!target.isInterface()) {
          return (JavaType) error(typeSym, ERROR_CANT_IMPLEMENT_CLASS, target);
        }
        break;
      case 22:
        if (target.isInterface()) {
          return (JavaType) error(typeSym, ERROR_CANT_EXTEND_INTERFACE, target);
        } else if (target.isEnum()) {
          return (JavaType) error(typeSym, ERROR_CANT_EXTEND_ENUM, target);
        } else if (Modifier.isFinal(target.getModifiers())) {
          return (JavaType) error(typeSym, ERROR_CANT_EXTEND_FINAL, target);
        }
        break;
      // throws clause
      case 24:
        JavaType javaLangThrowable = getPreloadedClass((byte) 7);
        if (!target.isSubtypeOf(javaLangThrowable)) {
          return (JavaType) error(typeSym, ERROR_NOT_THROWABLE, target);
        }
      default:
        // no checking
      }
    }

    return target;
  }

  /**
   * Resolves an unqualified name. An inner creator with an outer-instance expression is delegated
   * to processInnerCreatorType. Otherwise the name is looked up in each enclosing scope from the
   * innermost outward, and imports are tried only when no scope yields it.
   */
  private JavaType processSimpleType(final String name) {
    CompilerContext context = getCompilerContext();
    if (context == null) {
      return null;
    }
    final Sym cookie = context.symCookie;
    Sym parent = cookie.getParentSym();
    if (parent != null && parent.symKind == 59) {
      ClassCreatorExpr e = (ClassCreatorExpr)parent;
      Expr lhs = e.getLhsOperandSym();
      if (lhs != null) {
        return processInnerCreatorType(lhs, name);
      }
    }
    // Find the first scope
    Sym scope = context.cleanAndInitializeScope();
    boolean allowMemberClasses = true;
    while (scope != null) {
      switch (scope.symKind) {
        case 3:
          // First interesting thing. If we have explicitely declared
          // imports and member classes with same name,
          // the member classes have priority over inherited inner
          // classes
          final ClassSym classSym = (ClassSym) scope;
          // In a class scope, a type that findVisibleType reports as visible is taken through
          // findMemberType before the general findType lookup.
          if (allowMemberClasses &&
            context.findVisibleType(classSym, name)) {
            return context.findMemberType(classSym, name);
          }
          final JavaType found = context.findType(scope, name);
          if (found != null) {
            return found;
          }
          allowMemberClasses = true;
          break;
        case 15:
        case 22:
          // Passing a kind 15 or 22 scope turns off the member-class shortcut for the next class
          // scope. The case then falls through to the general lookup for this scope.
          allowMemberClasses = false;
        default:
          final JavaType found2 = context.findType(scope, name);
          if (found2 != null) {
            return found2;
          }
      }
      scope = context.nextScope();
    }
    // The scope state is cleared only on this path. Matches found inside the loop return without
    // it.
    context.cleanScope();
    return findImportedType(name);
  }

  /**
   * For "java.util.List", the prefix "java" is resolved as a simple type. If nothing matches it,
   * the full dotted name is looked up as a class. Otherwise "util.List" is resolved as members of
   * the type that was found.
   */
  private JavaType processQualifiedType(String name) {
    int dot = name.indexOf('.');
    String firstName = name.substring(0, dot);

    JavaType firstType = processSimpleType(firstName);
    if (firstType == null) {
      return provider.getClass(name);
    } else {
      return processMemberType(firstType, name.substring(dot + 1));
    }
  }

  /**
   * Steps through the dot-separated segments of name, one member lookup per segment. Before each
   * step, usage of the current type is recorded and access to it is checked. For "A.B", "A" is
   * looked up in the qualifier and "B" in the result. A null at any step ends the loop with null.
   */
  private JavaType processMemberType(JavaType qualifyingType, String name) {
    JavaType currentType = qualifyingType;
    int previousDot = -1;
    CompilerContext context = getCompilerContext();
    if (context == null) {
      return currentType;
    }

    while (currentType != null) {
      recordUsage(context.symCookie, currentType);
      if (!context.allowAccess(currentType)) {
        return (JavaType) error(context.symCookie, ERROR_NOT_ACCESSIBLE, currentType);
      }

      int nextDot = name.indexOf('.', previousDot+1);
      
      String nextTarget;
      if (nextDot == -1) {
        nextTarget = name.substring(previousDot+1);
      } else {
        nextTarget = name.substring(previousDot+1, nextDot);
      }

      currentType = context.findMemberType(currentType, nextTarget);

      if (nextDot == -1) {
        break;
      } else {
        previousDot = nextDot;
      }
    }

    return currentType;
  }

  /**
   * Seeks, finds and resolves a type that has been imported. The method
   * will search such types using a cache. If the type was found in an
   * earlier search, the earlier search's result will be returned. If the
   * type has not been sought before, any matching imported types will be
   * recorded in the cache for later behavior.
   * <p>
   * The cache is an important optimization for code sequences which contain
   * many possible imported types.
   *
   * @param name type name to find
   * @return the type in question or null if not found
   */
  protected final JavaType findImportedType(String name) {
    // Only non-null results are cached, so names that were not found are searched again on each
    // call.
    Map<String, JavaType> currentCache = importedTypes;
    if (currentCache != null) {
      JavaType importedType = currentCache.get(name);
      if (importedType != null) {
        return importedType;
      }
    }

    JavaType importedType = findImportedTypeImpl(name);
    if ((importedType != null) && (currentCache != null)) {
      currentCache.put(name, importedType);
    }
    return importedType;
  }

  /**
   * Search order: single-type imports matched by their last segment, then the file's package (or
   * the bare name for an empty package), then on-demand imports, then java.lang.
   */
  private JavaType findImportedTypeImpl(String name) {
    CompilerContext context = getCompilerContext();
    if (context == null) {
      return null;
    }

    FileSym sourceFile = context.symCookie.symFile;

    Collection importSyms = sourceFile.getSourceImports();
    Iterator iterator = importSyms.iterator();
    while (iterator.hasNext()) {
      ImportSym importSym = (ImportSym)  iterator.next();
      if (importSym.isNarrow()) {
        final String fqname = importSym.getName();
        final int lastDot = fqname.lastIndexOf('.');
        String importedName;
        if (lastDot == -1) {
          importedName = fqname;
        } else {
          importedName = fqname.substring(lastDot + 1);
        }

        if (importedName.equals(name)) {
          importSym.setUsed();
          if (importSym.isInvalid()) {
            return null;
          }
          importSym.resolve();
	  // A static single-type import is resolved by looking up its full name as a class. The class
	  // is added to the import's list of used types at most once.
	  if (!importSym.isStatic()) {
            return (JavaType) importSym.getImportedElementAt(0);
	  } else {
            JavaType result = provider.getClass(fqname);
            if (result != null) {
              // try to put it to the used list
              List importList = importSym.getImportObj().importList;
              if (importList != null) {
                if (!importList.contains(result)) {
                  importList.add(result);
                }
              }
            }
            return result;
	  }
	}
      }
    }

    // Types in the file's own package are chosen over any on-demand import.
    String packageName = sourceFile.getPackageName();
    if (packageName.length() > 0) {
      JavaType found = provider.getClass(packageName, name);
      if (found != null) {
        return found;
      }
    } else {
      JavaType found = provider.getClass(name);
      if (found != null) {
        return found;
      }
    }

    ImportSym foundImport=null; 
    JavaType alreadyFound = null;
    boolean javaLangSearched = false;
    HashSet<String> importKeys = new HashSet<String>();
    iterator = importSyms.iterator();
    while (iterator.hasNext()) {
      ImportSym importSym = (ImportSym) iterator.next();
      if ((!importSym.isNarrow()) && (!importSym.isInvalid())) {
        String importName = importSym.getName();
        if ((importName != null) && (importName.equals ("java.lang.*"))) {
          javaLangSearched = true;
        }
        // if there are duplicate packages in import clauses, search only once
        if (importKeys.contains(importName)) {
          continue;
        } else {
          importKeys.add (importName);
        }
        // Removes the trailing ".*", so "java.util.*" gives the package "java.util".
        String prefix = importName.substring(0, importName.length() - 2);
        JavaType foundClass = provider.getClass(prefix, name);
        if (foundClass != null) {
          // When two on-demand imports both supply an accessible match, an ambiguity error is
          // reported and the first match is kept. An accessible later match replaces an earlier
          // one that is not accessible.
          if (alreadyFound != null) {
            boolean foundClassCanAccess = context.allowAccess(foundClass);
            boolean alreadyFoundCanAccess = context.allowAccess(alreadyFound);
            if (foundClassCanAccess && alreadyFoundCanAccess) {
              error(importSym, ERROR_AMBIGUOUS_IMPORT, name);
            } else if (foundClassCanAccess) {
              alreadyFound = foundClass;
              foundImport = importSym;
            }
          } else {
            foundImport = importSym;
            alreadyFound = foundClass;
          }
        }
      }
    }
    // java.lang is searched only when it was not already listed as an on-demand import. A match
    // there that conflicts with an earlier import match is reported as ambiguous, and the import's
    // type is kept.
    if (!javaLangSearched) {
      JavaType foundClass = provider.getClass("java.lang",  name);
      if (foundClass != null) {
        if (alreadyFound == null) {
          alreadyFound = foundClass;
        } else {
          error(foundImport, ERROR_AMBIGUOUS_IMPORT, name);
        }
      }
    }
    // The winning on-demand import is marked used and records the returned type, added at most
    // once.
    if (foundImport != null) {
       foundImport.setUsed();
       List importList = foundImport.getImportObj().importList;
       if (importList != null) {
          if (!importList.contains(alreadyFound)) {
            importList.add(alreadyFound);
          }
       }
    }
    return alreadyFound;
  }
}
