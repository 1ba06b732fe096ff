/*
 * Runs the compiler checks for imports, classes, methods, type parameters and enum constants, and
 * fills their per-symbol state objects (ImportObj, ClassObj, TypeVariableObj) with resolved
 * supertypes and import results. Most entry points are guarded by a flag_resolved, flag_compiled
 * or isProcessed check, so repeated calls return early. For imports, resolve(RootSym) first marks
 * duplicate and ambiguous imports invalid, then resolve(ImportSym) either fixes importResults or
 * leaves an importList to fill. compile(RootSym) later turns that list into the final array and
 * warns about unused imports. In usage mode, the root-level import checks, import finalisation and
 * duplicate checks are skipped.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.QuickMethod;
import oracle.javatools.parser.java.v2.internal.InternalUtilities;
import oracle.javatools.parser.java.v2.internal.symbol.ClassBodySym;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.EnumConstantSym;
import oracle.javatools.parser.java.v2.internal.symbol.FieldSym;
import oracle.javatools.parser.java.v2.internal.symbol.FormalsSym;
import oracle.javatools.parser.java.v2.internal.symbol.ImportSym;
import oracle.javatools.parser.java.v2.internal.symbol.InitializerSym;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.internal.symbol.NameSym;
import oracle.javatools.parser.java.v2.internal.symbol.RootSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeParameterSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ListExpr;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceVariable;
import oracle.javatools.parser.java.v2.util.Conversions;

abstract class CompilerLayer5 extends CompilerLayer5j
{
  /**
   * Checks the imports for repeats and for ambiguous simple names. An import whose full name was
   * already seen is marked invalid without a message, and it still goes through the narrow check
   * below. For example, narrow imports a.List and b.List share the key "List", so both are marked
   * invalid and each gets ERROR_AMBIGUOUS_IMPORT.
   */
  public final JavaElement resolve(RootSym rootSym)
  {
    if  (inUsageMode())
    {
      return rootSym;
    }


    HashSet importNames = new HashSet();
    // Seeding the set means an explicit import of java.lang.* counts as a repeat and is marked
    // invalid.
    importNames.add("java.lang.*");

    String name;
    Collection importSyms = rootSym.getSourceImports();

    // Keyed by the text after the last dot. If there is no dot, lastIndexOf gives -1 and
    // substring(0) keeps the whole name.
    HashMap narrowNames = new HashMap(importSyms.size());

    for  (Iterator iterator = importSyms.iterator(); iterator.hasNext();)
    {
      final ImportSym importSym = (ImportSym)iterator.next();
      name = importSym.getName();
      if  (importNames.contains(name))
      {
        importSym.setInvalid();
      }
      importNames.add(name);
      if  (importSym.isNarrow())
      {
        int lastDot = name.lastIndexOf('.');
        String lastname = name.substring(lastDot + 1);
        ImportSym foundImport = (ImportSym)narrowNames.get(lastname);
        if  (foundImport != null)

        {
          // The earlier import gets its error only once, so a third clashing import only reports
          // on itself.
          if (!foundImport.isInvalid())
          {
            foundImport.setInvalid();
            error(foundImport, ERROR_AMBIGUOUS_IMPORT, name);
          }
          importSym.setInvalid();
          error(importSym, ERROR_AMBIGUOUS_IMPORT, name);
        }
        // The map keeps the latest import for each simple name, so the next clash is checked
        // against this one.
        narrowNames.put(lastname, importSym);
      }
    }
    return rootSym;
  }

  /**
   * Finalises imports after use. A valid, used import that still has the importList left by
   * resolve(ImportSym) gets that list copied into importResults. A valid import that was never
   * used gets WARNING_IMPORT_UNUSED. Invalid imports are skipped, so they never get the warning.
   */
  public final void compile(RootSym rootSym)
  {
    if (inUsageMode())
    {
      return;
    }
    Collection importSyms = rootSym.getSourceImports();
    for (Iterator iterator = importSyms.iterator(); iterator.hasNext();)
    {
      final ImportSym importSym = (ImportSym)iterator.next();
      if (importSym.isInvalid())
      {
        continue;
      }
      ImportObj importObj = importSym.getImportObj();
      if  (importSym.isUsed())

      {
        if  (importObj.importList != null)
        {
          // Having both a pending list and final results breaks the rule that resolve(ImportSym)
          // sets only one of them, so this calls panic.
          if (importObj.importResults != null)
          {
            panic(importSym);
          }
          int size = importObj.importList.size();
          if  (size == 0)
          {
            importObj.importResults = JavaHasType.EMPTY_ARRAY;
          }
          else
          {
            importObj.importResults = (JavaHasType[])importObj.importList.toArray(new  JavaHasType[size]);
          }
          // Nulling the list marks the conversion as done, so a later pass does not redo it.
          importObj.importList = null;
        }
      }
      else
      {
        error(importSym, WARNING_IMPORT_UNUSED);
      }
    }

    processClassDuplicates(rootSym.getSourceClasses());

  }

  /**
   * Resolves one import once. For a static import, the part before the last dot must name a class
   * known to the provider, and that class is kept as importQualifyingType. For example,
   * "java.util.Collections.sort" gives the qualifier "java.util.Collections". A non-static narrow
   * import looks up its whole name and stores one result. A non-static on-demand import looks
   * nothing up here.
   */
  public final void resolve(ImportSym importSym)
  {
    ImportObj importObj = importSym.getImportObj();
    if  (importObj.flag_resolved)
    {
      return;
    }
    if (importSym.isInvalid())
    {
      return;
    }

    String name = importSym.getName();
    // An empty name returns before flag_resolved is set, so every call for it returns here without
    // any error.
    if  (name.length() == 0)
    {
      return;
    }

    boolean errorFound;
    if (importSym.isStatic())
    {
      errorFound = true;
      int lastDot = name.lastIndexOf('.');
      if (lastDot != -1)
      {
        String qualifier = name.substring(0, lastDot);
        final JavaClass qualifyingType = provider.getClass(qualifier);
        if (qualifyingType != null)
        {
          importObj.importQualifyingType = qualifyingType;
          errorFound = false;
        }
      }
    }
    else
    {
      errorFound = false;
      if (importSym.isNarrow())
      {
        final JavaClass result = provider.getClass(name);
        if (result != null)
        {
          recordUsage(importSym, result);
          importObj.importResults = new  JavaHasType[1];
          importObj.importResults[0] = result;
        }
        else
        {
          errorFound = true;
        }
      }
    }
    if (errorFound)
    {
      importSym.setInvalid();
      // Giving a failed import an empty result array keeps later readers of importResults off
      // null.
      importObj.importResults = JavaHasType.EMPTY_ARRAY;
      error(importSym, ERROR_IMPORT_NOT_FOUND, name);
    }

    // An import that is invalid or already has results needs no list. Otherwise the list is
    // cleared, so that it starts empty for the later collection that compile(RootSym) finalises.
    if  (importSym.isInvalid() || importObj.importResults != null)
    {
      importObj.importList = null;
    }
    else
    {
      importObj.importList.clear();
    }
    importObj.flag_resolved = true;
  }

  /**
   * Fixes the superclass, resolves the interface types, adds a synthetic <clinit> method when
   * needed, clears the cached hierarchy, resolves the class's own types, and then looks for
   * inheritance cycles. flag_resolved is set before the cycle walk, so any later call returns at
   * the guard above.
   */
  public final JavaClass resolve(ClassSym classSym)
  {
    ClassObj classObj = classSym.getClassObj();
    if  (classObj.flag_resolved)
    {
      return classSym;
    }
    JavaType superclass = null;

    TypeSym tySuper = classSym.tySuper;
    if  (tySuper != null)
    {
      tySuper.resolve((CompilerDriver) this);
      JavaType resolved = tySuper.getResolvedType();
      if (resolved != null)
      {

        // A superclass resolved to an interface or to a type that is no class does not become the
        // superclass. The default from resolveSuperclass is used instead.
        if  (resolved.getElementKind() != 3)
        {
          error(tySuper, ERROR_COMPILE_GENERIC);
        }
        else if (!((JavaClass)resolved).isInterface())
        {
          // An interface named as the superclass is dropped here without a message, and the
          // default from resolveSuperclass takes its place.
          superclass = resolved;
        }
      }
    }

    if  (superclass == null)
    {

      superclass = resolveSuperclass(classSym);
    }
    classObj.typeSuperclass = superclass;

    if ((classSym.hasInterfaces()))
    {
      for (Iterator iter = classSym.getSourceInterfaces().iterator(); iter.hasNext();)
      {
        final TypeSym sym = (TypeSym)iter.next();
        sym.resolve((CompilerDriver) this);
      }
    }

    if  (needsClinitMethod(classSym))
    {
      classObj.classClinit = QuickMethod.createMethod(classSym, (char) 8, null, "<clinit>", null, null);
    }
    // The cached hierarchy is cleared because the superclass was just replaced.
    classObj.typeHierarchy = null;

    classObj.resolveSelfTypes((CompilerDriver) this);
    classObj.flag_resolved = true;
    checkClassCircularity(classSym, classSym, new  ArrayList());
    return classSym;
  }

  /**
   * Walks depth first from currentClass up the superclass chain, or through the superinterfaces
   * when the original type is an interface. An error is reported only when the walk reaches a type
   * already in processed that equals originalClass. Reaching any other visited type ends that
   * branch with false. The first cycle found stops the whole walk.
   */
  private boolean checkClassCircularity(ClassSym originalClass, JavaType currentClass, ArrayList processed)
  {
    if (CommonUtilities.classProcessed(processed, currentClass))
    {
      if (CommonUtilities.equals(currentClass, originalClass))
      {
        error(originalClass, ERROR_CLASS_CIRCULARITY);
        return true;
      }
    }
    else
    {
      final Collection baseTypes;
      if (originalClass.isInterface())
      {
        baseTypes = currentClass.getInterfaces();
        for (Iterator baseInterfaces = baseTypes.iterator(); baseInterfaces.hasNext();)
        {
          final JavaType baseInterface = (JavaType)baseInterfaces.next();
          if (checkClassCircularity(originalClass, baseInterface, processed))
          {
            return true;
          }
        }
      }
      else
      {
        JavaType baseClass = currentClass.getSuperclass();
        if  (baseClass != null)
        {
          if  (checkClassCircularity(originalClass, baseClass, processed))
          {
            return true;
          }
        }
      }
    }
    return false;
  }

  public final void compile(ClassSym classSym)
  {

    recordDefine(classSym);
  }

  /**
   * In usage mode no duplicate checks run. Methods and constructors are checked in separate calls,
   * so a method is never compared with a constructor.
   */
  public final JavaElement compile(ClassBodySym sym)
  {


    if (!inUsageMode())
    {
      processDuplicates(sym.getSourceFieldVariables());
      processMethodDuplicates(sym.getSourceMethods());
      processMethodDuplicates(sym.getSourceConstructors());
      processClassDuplicates(sym.getSourceClasses());
    }
    return sym;
  }

  /**
   * For an annotation type, the member's return type must be an allowed element type, and its
   * default value must be assignable to that type. Otherwise, on JDK 8 or later, a first parameter
   * named "this" must have exactly the owning class as its type.
   */
  public final void compile(MethodSym methodSym)
  {

    JavaClass cls = methodSym.getOwningClass();
    JavaType methodType;
    Expr defaultValueSym;
    if (cls != null && cls.isAnnotation())
    {
      methodType = methodSym.getReturnType();
      if (!validAnnotationElementType(methodType))
      {
        error(methodSym.getTypeSym(), ERROR_INVALID_ANNOTATION_MEMBER_TYPE, methodSym.getReturnType());
      }

      defaultValueSym = methodSym.getDefaultValueSym();
      if (defaultValueSym != null)
      {
        JavaType defaultValueType = defaultValueSym.getResolvedType();
        // If either type is unresolved, the check is skipped rather than reported.
        if  (defaultValueType != null && methodType != null && !methodType.isAssignableFrom(defaultValueType))
        {

          error(defaultValueSym, ERROR_CANT_ASSIGN, defaultValueType, methodType);
        }
      }
    }
    else if (cls != null && jdkVersion.isJdk8OrAbove())
    {
      List<SourceVariable> parameters = methodSym.getSourceParameters();
      if (parameters.size() > 0)
      {
        SourceVariable firstParameter = parameters.get(0);
        if ("this".equals(firstParameter.getName()))
        {
          JavaType paramType = firstParameter.getResolvedType();
          if (paramType != null && !paramType.equals(cls))
          {
            error((Sym) firstParameter, ERROR_WRONG_RECEIVER_TYPE);
          }
        }
      }
    }
  }

  /**
   * An unresolved (null) type is accepted, so no second error is raised for it. Arrays are judged
   * only by their innermost component, so int[] is accepted through int, while Object is rejected.
   * The comparisons use raw names, so any parameterisation of Class is accepted.
   */
  private boolean validAnnotationElementType(JavaType javaType)
  {
    if (javaType == null)
    {
      return true;
    }
    if (javaType.isArray())
    {
      return validAnnotationElementType(javaType.getBaseComponentType());
    }
    if  (javaType.isPrimitive() || javaType.isEnum() || javaType.isAnnotation())
    {
      return true;
    }
    if ("java.lang.String".equals(javaType.getRawName()))
    {
      return true;
    }
    if ("java.lang.Class".equals(javaType.getRawName()))
    {
      return true;
    }
    return false;
  }

  /**
   * Resolves a type parameter once. It computes the bounds, clears the cached hierarchy, records
   * the definition, and then sets both the processed mark and flag_resolved.
   */
  public final JavaTypeVariable resolve(TypeParameterSym parameterSym)
  {

    final TypeVariableObj typeObj = parameterSym.getTypeVariableObj();
    if (typeObj.flag_resolved)
    {
      return parameterSym;
    }
    resolveBounds(parameterSym);
    typeObj.typeHierarchy = null;
    recordDefine(parameterSym);
    parameterSym.setProcessed();
    typeObj.flag_resolved = true;
    return parameterSym;
  }

  /**
   * Makes sure resolve has run first. Compiling only sets flag_compiled.
   */
  public final JavaTypeVariable compile(TypeParameterSym parameterSym)
  {
    TypeVariableObj typeObj = parameterSym.getTypeVariableObj();
    if (!typeObj.flag_resolved)
    {
      resolve(parameterSym);
    }
    if (typeObj.flag_compiled)
    {
      return parameterSym;
    }




    typeObj.flag_compiled = true;
    return parameterSym;
  }

  public final JavaElement resolve(FormalsSym sym)
  {

    if (!inUsageMode())
    {
      // Duplicate checks run only on children of kind 13, and only outside usage mode. This method
      // always returns null.
      if (sym.getChild((byte) 13) != null)
      {
        processDuplicates(sym.getChildren((byte) 13));
      }
    }
    return null;
  }

  public final JavaElement resolve(ClassBodySym sym)
  {




    return sym;
  }

  public final JavaMethod resolve(MethodSym sym)
  {
    if  (sym.isProcessed())
    {
      return sym;
    }








    // Abstract and native methods need no body.
    boolean canOmitBodies = (sym.getModifiers() & 0x500) != 0;
    if  (!canOmitBodies)
    {
      if (sym.getBlock() == null)
      {

        // The error is placed on the method's name when there is one, otherwise on the whole
        // method.
        Sym cookie = sym;
        NameSym nameSym = sym.getNameSym();
        if  (nameSym != null)
        {
          cookie = nameSym;
        }
        error(cookie, ERROR_MISSING_METHOD_BODY);
      }
    }
    JavaClass owningClass = sym.getOwningClass();
    if  (sym.symKind == 19 && owningClass != null)
    {
      boolean hasOverriddenMethods = false;
      Collection allInheritedMethods = CommonUtilities.getMethods(owningClass, sym.getName());
      Iterator methodIterator = allInheritedMethods.iterator();
      while (methodIterator.hasNext())
      {
        JavaMethod superMethod = (JavaMethod)methodIterator.next();
        if  (superMethod == sym)
        {
          continue;
        }
        // Methods declared in the owning class itself are not override candidates. Only
        // supertypes' methods are.
        if  (owningClass == superMethod.getOwningClass())
        {
          continue;
        }
        if  (Conversions.hasSubsignatureOf(sym, superMethod))
        {
          if (InternalUtilities.hasOverrideCompatibleVisibility(sym, superMethod))
          {
            if  (!Conversions.isReturnTypeSubstitutable(sym, superMethod))
            {
              error(sym, ERROR_ILLEGAL_METHOD_RETURN_TYPE_OVERRIDE, superMethod);
              // Each break stops at the first error. hasOverriddenMethods keeps only what earlier
              // matches set, so an @Override whose only match fails here is also reported.
              break;
            }
            if  (InternalUtilities.methodThrowsMoreCheckedExceptions(sym, superMethod))
            {
              error(sym, ERROR_ILLEGAL_METHOD_THROW_TYPE_OVERRIDE, superMethod);
              break;
            }
            hasOverriddenMethods = true;
          }
          else if (CompilerUtilities.methodHasWeakerAccess(sym, superMethod))
          {
            // A private method that meets a package-private inherited method is not reported.
            // Every other weaker-access case is reported.
            if  (!superMethod.isPackagePrivate() || !sym.isPrivate())
            {
              error(sym, ERROR_ILLEGAL_METHOD_VISIBILITY_OVERRIDE, superMethod);
              break;
            }
          }
        }
      }      
      checkForIllegalOverride(sym, hasOverriddenMethods);

    }
    else if  (sym.symKind == 6)
    {
      // Symbols of kind 6 are never treated as overriding, so any @Override on them is reported.
      checkForIllegalOverride(sym, false);
    }

    recordDefine(sym);
    sym.setProcessed();
    return sym;
  }


  /**
   * Only annotations whose resolved type is java.lang.Override count. Unresolved annotations are
   * ignored, and at most one error is reported per method.
   */
  private void checkForIllegalOverride(MethodSym sym, boolean hasOverriddenMethods)
  {
    List<SourceAnnotation> annotations = sym.getSourceAnnotations();
    for (SourceAnnotation annotation : annotations)
    {
      JavaType annotationType = annotation.getResolvedType();
      if (annotationType != null && "java.lang.Override".equals(annotationType.getQualifiedName()))
      {
        if (!hasOverriddenMethods)
        {
          error((Sym) annotation, ERROR_ILLEGAL_OVERRIDE_ANNOTATION);
          break;
        }
      }
    }
  }


  /**
   * Checks an enum constant once; a repeat call returns null instead of the earlier constructor.
   * Then it finds the constructor that matches its arguments. Only constants that were already
   * processed are compared, so for two constants with the same name, the one resolved second gets
   * ERROR_DUPLICATE.
   */
  public final JavaMethod resolve(EnumConstantSym sym)
  {


    if  (sym.isProcessed())
    {
      return null;
    }
    recordDefine(sym);

    String name = sym.getName();
    if  (name != null && name.length() > 0)
    {
      loop:
      for (Sym parentSym = sym.getParentSym(); parentSym != null; parentSym = parentSym.getParentSym())
      {
        if  (parentSym instanceof ClassBodySym)
        {
          ClassBodySym classBodySym = (ClassBodySym)parentSym;
          final List enums = classBodySym.getSourceEnumConstants();

          for  (Iterator enumIter = enums.iterator(); enumIter.hasNext();)
          {
            final EnumConstantSym otherEnum = (EnumConstantSym)enumIter.next();
            if  (otherEnum == sym || !otherEnum.isProcessed() || !name.equals(otherEnum.getName()))
            {
              continue;
            }
            error(sym, ERROR_DUPLICATE, name, otherEnum);
            break loop;
          }
          // Only the nearest enclosing class body is checked.
          break;
        }
      }
    }

    JavaMethod result = null;
    ListExpr argumentsSym = sym.getArgumentsSym();
    JavaType[] argumentTypes;
    JavaHasType[] arguments;

    if  (argumentsSym != null)
    {
      argumentTypes = getArgumentTypes(argumentsSym, null);
      // The argument expressions are passed alongside their types, so the constructor lookup can
      // use both.
      arguments = new  JavaHasType[argumentsSym.getOperandCount()];
      for (int x = 0; x < arguments.length; x++)
      {
        arguments[x] = argumentsSym.getOperandAt(x);
      }
    }
    else
    {
      // Without an argument list, the lookup uses zero arguments and so looks for a constructor
      // that takes none.
      argumentTypes = new  JavaType[0];
      arguments = new  JavaHasType[0];
    }

    // The current context is restored in finally, so a failed lookup cannot leave the constant's
    // context in place.
    CompilerContext savedContext = getCompilerContext();
    try
    {
      CompilerContext context = newContext(sym);

      setCompilerContext(context);
      result = context.findMethod(sym.getResolvedType(), "<init>", null, arguments, argumentTypes, null);
    }
    finally
    {
      setCompilerContext(savedContext);
    }

    if  (result == null)
    {
      // The error names the nearest enclosing ClassSym. If there is none, the loop ends with owner
      // null, so the constant's own name and the constant itself are used.
      String errorName = name;
      JavaElement owner = sym.getOwner();
      while ((owner) != null)
      {
        if (owner instanceof ClassSym)
        {
          errorName = ((ClassSym)owner).getName();
          break;
        }
        owner = owner.getOwner();
      }
      error(sym, ERROR_METHOD_NOT_FOUND, errorName, argumentTypes, owner != null ? owner : sym, null);
    }
    // The constant is marked processed even when lookup failed, so the error is not reported
    // again.
    sym.setProcessed();
    return result;
  }

  /**
   * Picks the default superclass. java.lang.Object gets none. Type kind 2 gets java.lang.Enum
   * parameterised by the class itself, Enum<C> for a class C, or the raw Enum if parameterising
   * fails. Kind 3 gets java.lang.annotation.Annotation. Kind 1 gets the preloaded class 4. Other
   * cases try the declared superclass, with preloaded class 4 as the last fallback.
   */
  private JavaType resolveSuperclass(ClassSym classSym)
  {
    if  ("java.lang.Object".equals(classSym.getRawName()))
    {
      return null;
    }
    JavaType superclass = null;
    switch (classSym.getTypeKind())
    {
      case 2:
        JavaType enumType;

        if ((enumType = provider.getClassByVMName("java/lang/Enum")) != null)
        {


          JavaType[] bounds = new  JavaType[]
          {
            classSym
          };

          superclass = CommonUtilities.createParameterizedType(provider, enumType, bounds);
          if (superclass == null)
          {
            superclass = enumType;
          }
        }
       break;

      case 1:
        superclass = getPreloadedClass((byte) 4);
        break;

      case 3:
        superclass = getSystemClass("java/lang/annotation/Annotation");
        break;

      default:
        break;
    }


    if  (superclass == null)
    {
      TypeSym typeSym = (TypeSym)classSym.getSourceSuperclass();
      if  (typeSym != null)
      {
        JavaType type = (JavaType)typeSym.resolve((CompilerDriver) this);
        // Only a resolved non-interface class of element kind 3 is accepted from the source
        // superclass.
        if (type != null && type.getElementKind() == 3 && !type.isInterface())
        {
          superclass = type;
        }

      }

      // For an anonymous class whose parent has kind 7, the owning class symbol replaces whatever
      // superclass was found above.
      if  (classSym.isAnonymousClass())
      {
        Sym parentSym = classSym.getParentSym();
        if  (parentSym != null && parentSym.symKind == 7)
        {

          superclass = classSym.getOwningClassSym();
        }
      }

      if (superclass == null)
      {
        superclass = getPreloadedClass((byte) 4);
      }
    }
    if (superclass != null)
    {
      // The chosen superclass is recorded as a usage of this class, for the usage tracking that
      // recordUsage feeds.
      recordUsage(classSym, superclass);
    }
    return superclass;
  }

  /**
   * Resets the bounds, then fills them. A circular bound is reported and leaves only the default
   * superclass. A single bound becomes the superclass, or a one-element interface list if it is an
   * interface. With several bounds, the objects fetched with kind 27 are used. If the first of
   * those X is not an interface, it becomes the superclass, so X, I1, I2 gives superclass X and
   * interfaces [I1, I2].
   */
  private void resolveBounds(TypeParameterSym parameterSym)
  {

    TypeVariableObj obj = parameterSym.getTypeVariableObj();
    obj.typeSuperclass = null;
    obj.typeInterfaces = kEmptyCollection;
    boolean circularityError = false;

    if (CommonUtilities.hasBoundsCircularity(parameterSym))
    {
      circularityError = true;
      error(parameterSym, ERROR_FORWARD_REFERENCE);
    }
    TypeSym firstBound = parameterSym.getFirstBoundSym();

    if (!circularityError && firstBound != null)
    {
      List bounds = parameterSym.getSourceBounds();

      if (bounds.size() == 1)
      {
        JavaType type = firstBound.getResolvedType();
        if (type != null)
        {
          if (!type.isInterface())
          {
            obj.typeSuperclass = type;
          }
          else
          {
            // Arrays.asList gives a fixed-size list, so nothing may be added to these interfaces
            // later.
            obj.typeInterfaces = Arrays.asList(new  JavaType[]
            {
              type
            });
          }
        }
      }
      else
      {
        ArrayList list = new  ArrayList();
        list.addAll(parameterSym.getObjects((byte) 27));
        if (!list.isEmpty())
        {
          JavaType firstType = (JavaType)list.get(0);
          if (!firstType.isInterface())
          {
            obj.typeSuperclass = firstType;
            list.remove(0);
          }
        }
        obj.typeInterfaces = list;
      }
    }
    // Every path ends with a superclass: when no class bound was found, preloaded class 4 is used.
    if (obj.typeSuperclass == null)
    {
      obj.typeSuperclass = getPreloadedClass((byte) 4);
    }
  }

  /**
   * A static initializer is needed when the class has enum constants, a static field with an
   * initializer, or a static initializer block. Instance fields and instance blocks do not count.
   */
  private boolean needsClinitMethod(ClassSym classSym)
  {
    if  (!classSym.getSourceEnumConstants().isEmpty())
    {
      return true;
    }
    for (Iterator iter = classSym.getSourceFieldVariables().iterator(); iter.hasNext();)
    {
      FieldSym field = (FieldSym)iter.next();
      if (!field.isStatic())
      {
        continue;
      }
      if (field.getInitializer() != null)
      {
        return true;
      }
    }
    for (Iterator iter = classSym.getSourceInitializers().iterator(); iter.hasNext();)
    {
      InitializerSym initializerSym = (InitializerSym)iter.next();
      if  (initializerSym.isStatic())
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Compares names in iteration order. The first class with a given name is kept, and each later
   * one is reported against it. For A, B, A, the third is reported against the first, and a fourth
   * A would also point at the first.
   */
  protected final void processClassDuplicates(Collection classes)
  {
    Map previousClasses = new HashMap();
    for  (Iterator iter = classes.iterator(); iter.hasNext();)
    {
      SourceClass sourceClass = (SourceClass)iter.next();
      String name = sourceClass.getName();
      SourceClass previous = (SourceClass)previousClasses.get(name);
      if (previous != null)
      {
        error((Sym) sourceClass, ERROR_DUPLICATE, name, previous);

      }
      else
      {
        previousClasses.put(name, sourceClass);
      }
    }
  }

}
