/*
 * Resolves annotations, variables, catch parameters and lambda parameters, and checks statements.
 * Each problem is reported through error(), with a symbol as the location. Annotation compilation
 * resolves the type first. It then matches each argument to an element method under a temporary
 * compiler context, tracks elements that lack defaults, and stores checked constant values in the
 * annotation's components. The statement checks share checkExpressionIsBoolean and
 * processConversion. processConversion runs range checks on narrow integral constants before it
 * applies assignment or method conversion. processDuplicates and processMethodDuplicates find
 * repeated names or erased signatures within one collection.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.PrimitiveType;
import oracle.javatools.parser.java.v2.common.QuickComponent;
import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;
import oracle.javatools.parser.java.v2.internal.symbol.BlockSym;
import oracle.javatools.parser.java.v2.internal.symbol.CatchParameterSym;
import oracle.javatools.parser.java.v2.internal.symbol.LambdaParameterSym;
import oracle.javatools.parser.java.v2.internal.symbol.MethodSym;
import oracle.javatools.parser.java.v2.internal.symbol.SwitchLabelSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.internal.symbol.VariableSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ListExpr;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.AssertStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.BlockStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.DoStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.ExpressionStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.ForStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.IfStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.ReturnStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.SwitchStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.SynchStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.ThrowStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.TryStmt;
import oracle.javatools.parser.java.v2.internal.symbol.stmt.WhileStmt;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceLambdaParameter;
import oracle.javatools.parser.java.v2.model.SourceLocalVariable;
import oracle.javatools.parser.java.v2.model.SourceLocalVariableDeclaration;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;
import oracle.javatools.parser.java.v2.model.SourceVariable;
import oracle.javatools.parser.java.v2.model.expression.SourceLambdaExpression;
import oracle.javatools.parser.java.v2.util.Conversions;

/**
 * Compiler layer 4: resolution and compilation checks for annotations, statements and variables.
 */
abstract class CompilerLayer4 extends CompilerLayer3{

  /**
   * @return the resolved or unresolved JavaAnnotation
   */
  public final JavaAnnotation resolve( AnnotateSym sym )
  {
    // The annotation symbol is the error location for every check in this method.
    Sym cookie = sym;
    TypeSym typeSym = sym.getTypeSym();
    // With no type symbol, nothing is checked or recorded and the symbol is returned as is.
    if( typeSym != null )
    {
      JavaType annotateType = typeSym.getResolvedType();
      // An unresolved type returns early without another error, so no usage is recorded for it.
      if( annotateType == null )
      {
        //-------------------------------------------
        // type did not resolve
        //-------------------------------------------
        return sym;
      }
      // A type that resolves but is not an annotation type is reported, and no usage is recorded.
      if( !annotateType.isAnnotation() )
      {
        error(cookie, ERROR_NOT_ANNOTATION_TYPE, annotateType);
        return sym;
      }

      //----------------------------------------------------
      // type use annotation check: dim index
      //----------------------------------------------------
      if (sym.dimensionIndex > 0 && !CommonUtilities.isTypeUseAnnotation(sym, false))
      {
        // A positive dimensionIndex is accepted only when CommonUtilities reports a type-use
        // annotation. Otherwise the wrong-target error is raised and the usage is not recorded.
        error(cookie, ERROR_WRONG_TARGET_META_ANNOTATION);
        return sym;
      }

      // record a usage
      recordUsage(sym, annotateType);
    }

    // The same symbol comes back on every path, so callers learn of failures only through reported
    // errors.
    return  sym;
  }

  /**
   * Compile annotations, yield errors if component methods are unassigned.
   */
  public final JavaAnnotation compile(AnnotateSym sym)
  {
    // Resolution runs before the resolved type is read, so the check below sees its result.
    sym.resolve();

    JavaType annotateType = sym.getResolvedType();
    // A missing or non-annotation type ends compilation without adding a second error here.
    if( annotateType == null || !annotateType.isAnnotation() )   // resolve yielded error
    {
      return sym;
    }
    
    // With no arguments, every declared element needs a default value. Only the first element
    // without one is reported, and then the method returns.
    if( sym.getArgumentCount()<= 0 )
    {
      // yield error for unassigned methods with no default value
      Collection<JavaMethod> methods = annotateType.getDeclaredMethods();
      for( JavaMethod method: methods )
      {
        if( method.getDefaultValue()== null )
        {
          error( sym, ERROR_MISSING_ANNOTATION_ARGUMENT, method );
          return sym;
        }
      }
      return sym;
    }
    ListExpr args = sym.getArgumentListSym();

    // The current context is saved so that the finally block restores it even if processComponents
    // throws.
    CompilerContext savedContext = getCompilerContext();
    
    try
    {
      // set context
      setCompilerContext( newContext(sym) );
      
      // The component checks read the context's symCookie to record usages, so they must run
      // inside the new context.
      processComponents( annotateType, sym, args );
    
    }finally
    {
      setCompilerContext( savedContext );
    }
    
    return sym;
  }

  public final JavaElement resolve(BlockSym sym)
  {
    // Only the duplicate-name check runs, and only when the child of kind 18 is present. The
    // method always returns null.
    if( sym.getChild( (byte) 18 ) != null )
    {
      // check for duplicate local variable names
      processDuplicates( sym.getLocalVariables() );
    }
    
    return null;
  }
  
  public final JavaElement compile(TryStmt sym)
  {
    //-------------------------------------------
    // continue if resources are declared
    //-------------------------------------------
    if( sym.hasResourceVariables() )
    {
      List<SourceLocalVariableDeclaration> resourceVariables = sym.getResourceVariables();
      // The size test skips an empty list even when hasResourceVariables reports resources.
      if( resourceVariables.size() > 0 )
      {
        //---------------------------------------------------------------------------
        // looks for duplicates and yield error if exist
        //---------------------------------------------------------------------------
        processDuplicates( sym.getSyms( (byte) 99 ) );
        
        // The AutoCloseable check runs only from JDK 7 on, and only when the provider can load
        // java/lang/AutoCloseable. Otherwise it is skipped without an error.
        if( jdkVersion.isJdk7OrAbove() )
        {
          JavaClass autoCloseable = provider.getClassByVMName( "java/lang/AutoCloseable" );
          if( autoCloseable != null )
          {
            for( SourceLocalVariableDeclaration decl: resourceVariables )
            {
              List<SourceVariable> vars = decl.getVariables();
              for( SourceVariable var: vars )
              {
                // Every variable of every resource declaration must be a subtype of AutoCloseable.
                // Variables whose type did not resolve are skipped rather than reported.
                JavaType type = var.getResolvedType();
                if( type != null )
                {
                  if( !type.isSubtypeOf( autoCloseable) )
                  {
                    error( (Sym) var, ERROR_TYPE_IS_NOT_AUTOCLOSEABLE );
                  }
                }
              }
            }
          }
        }
      }
    }

    return sym;
  }
  
  public final JavaVariable resolve( VariableSym sym )
  {
    String name = sym.getName();
    // A nameless variable skips definition recording and the clash lookup, but its initializer is
    // still checked by process.
    if( name != null && name.length() > 0 )
    {
      // The definition is recorded before the lookup. lookupExclusiveLocal excludes this symbol by
      // identity, so it never matches itself.
      recordDefine( sym );
      
      CompilerContext savedContext = getCompilerContext();
      
      try
      {
        // set context
        setCompilerContext( newContext(sym) );
      
        // The lookup needs the variable's own context, because it walks outward from that
        // context's scopes.
        JavaVariable found = lookupExclusiveLocal( sym, name );

        if( found != null  )
        {
          // A clash is reported against the earlier variable, but resolution continues and the
          // initializer is still converted.
          error( sym, ERROR_DUPLICATE, name, found );
        }
      }finally 
      {
        setCompilerContext( savedContext );
      }
    }
    return process( sym );
  }
  
  public final JavaType resolve( CatchParameterSym sym)
  {
    // Unresolved alternatives of the multi-catch are dropped without an error.
    List<JavaType>       resolvedTypes = new ArrayList();
    List<SourceTypeReference> list = sym.getSourceTypes();

    for( SourceTypeReference type: list )
    {
      JavaType resolvedType = type.getResolvedType();
      if( resolvedType != null )
      {
        resolvedTypes.add(resolvedType);
      }
    }
    if( resolvedTypes.isEmpty() )
    {
      // When no alternative resolved, null is returned and nothing is reported here.
      return null; // error
    }
    else {
      //--------------------------------------
      // Ensure no restatements of the same type
      //--------------------------------------
      pairs:
      for (int x=0;x<resolvedTypes.size();x++)
      {
        // Each unordered pair is compared once. The labeled break stops at the first failing pair,
        // so at most one disjunction error is reported per parameter.
        for (int y=(x+1);y<resolvedTypes.size();y++)
        {
          JavaType one = resolvedTypes.get(x);
          JavaType two = resolvedTypes.get(y);
          
          JavaType lub = CompilerUtilities.leastUpperBound( provider,  one,   two);
          
          if (lub != null)
          {
            // Names are compared in raw form, so type arguments do not matter when deciding
            // whether the bound equals one of the pair.
            String lubName = lub.getRawName();

            //----------------------
            // It's an error if the least upper bound of two multi catch
            // parameter types is one of those types
            //----------------------
            if (lubName.equals(one.getRawName()) || lubName.equals(two.getRawName()))
            {
              error( sym, ERROR_TYPE_IS_NOT_DISJUNCTIVE );
              break pairs;
            }
          }
        }
      }
      
      //-----------------------------------------------------------------
      // get the lub
      //-----------------------------------------------------------------
      while( resolvedTypes.size() > 1 )
      {
        JavaType one     = resolvedTypes.get(0);
        JavaType two     = resolvedTypes.get(1);
        // The list is reduced from the front. The first two types are replaced by their bound, or
        // the second is dropped when no bound exists. Each pass removes one entry, so [A, B, C]
        // becomes [lub(A,B), C] and then one type.
        JavaType lub     = CompilerUtilities.leastUpperBound( provider,  one,   two);
        // When there is no bound the first type survives, so the result can depend on the order in
        // which the alternatives are written.
        if( lub == null )
        {
          // no common upper bound: drop the second type
          resolvedTypes.remove(1);
        }
        else {
          resolvedTypes.remove(0);  // one
          resolvedTypes.remove(0);  // two
          resolvedTypes.add(0,lub);
        }
      }
      
      //-----------------------------------------------------------------
      // reach here if either a single element in the list or no more possible lub's exist
      //-----------------------------------------------------------------
      return resolvedTypes.get(0);
    }
  }
  
  public final JavaType resolve( LambdaParameterSym sym)
  {
    // An implicitly typed parameter takes the target method's parameter type at the same position.
    // An explicitly typed one uses its declared source type.
    if( sym.isInferredFormalParameter() )
    {
      SourceLambdaExpression parent = sym.getOwningLambdaExpression();
      if( parent != null )
      {
        JavaMethod targetMethod = parent.getTargetMethod();
        if( targetMethod != null )
        {
          int targetMethodIndex = -1;
          List<SourceLambdaParameter> formalParameters = parent.getFormalParameters();
          // The parameter is found by identity in the owning lambda's list. For (a, b) -> ... with
          // a target taking (String, int), b sits at index 1 and gets int.
          for( int x=0; x<formalParameters.size(); x++ )
          {
            if( sym == formalParameters.get(x) )
            {
              //-----------------
              // note that this is the index
              //-----------------
              targetMethodIndex = x;
              break;
            }
          }
          if( targetMethodIndex >= 0 )
          {
            JavaType[] targetParameterTypes = targetMethod.getParameterTypes();
            // A position beyond the target method's parameter count yields null rather than an
            // error.
            if( targetMethodIndex < targetParameterTypes.length )
            {
              return targetParameterTypes[targetMethodIndex];
            }
          }
          // Null here means the type could not be inferred; no error is reported by this method.
          return null;
        }
      }
      return null;
    }
    else {
      return sym.getSourceType().getResolvedType();
    }
  }

  public final JavaElement compile(ExpressionStmt sym)
  {
    // Only checks that the expression is of a kind allowed as a statement.
    processExpressionStatement( sym.getExpressionSym() );
    return null;
  }
  public final JavaElement compile(ForStmt sym)
  {
    // for type 2 is the enhanced for loop
    if( sym.getForType() == 2)
    {
      // An array yields its component type. An Iterable yields its first actual type argument, or
      // a preloaded class when it has none.
      Expr collectionSym = sym.getCollectionSym();
      if( collectionSym != null )
      {
        JavaType elementType = null;
        JavaType collectionType = collectionSym.getResolvedType();
        if( collectionType != null )
        {
          if( collectionType.isArray() )
          {
            elementType =  collectionType.getComponentType();
          }
          else
          {
            //-----------------------------------------------------------
            // the expression's type must be Iterable or a subtype of it
            //-----------------------------------------------------------
            JavaType iterable = null;

            // Iterable is recognized by raw name, so a parameterized Iterable<String> matches
            // directly.
            if( isIterable( collectionType ) )
            {
              iterable = collectionType;
            }
            else
            {
              //--------------------------------------------------
              // otherwise look for Iterable among the supertypes
              //--------------------------------------------------
              Set<JavaType> parents = collectionType.getHierarchy();
              // The first Iterable found in the hierarchy set is used; when more than one appears,
              // the set's iteration order decides.
              for( JavaType parent: parents )
              {
                if( isIterable(parent) )
                {
                  iterable = parent;
                  break;
                }
              }
            }
            if( iterable == null )
            {
              // A non-iterable type is reported, and elementType stays null for the assignment
              // check that follows.
              error( collectionSym, ERROR_TYPE_IS_NOT_ITERABLE );
            }
            else
            {
              Collection<JavaType> actualTypeArguments = iterable.getActualTypeArguments();
              if( actualTypeArguments.size()> 0 )
              {
                // Iterable has one type parameter, so the first actual argument is the element
                // type, e.g. String for Iterable<String>.
                elementType = actualTypeArguments.iterator().next();
              }
              if( elementType == null )
              {
                elementType = getPreloadedClass( (byte) 4 );
              }
            }
          }
         
        }
        List<SourceLocalVariable> forVariables = sym.getForVariables();
        if( forVariables.size() > 0 )
        {
          // Only the first loop variable is checked. Its declared type must accept the element
          // type under assignment conversion.
          SourceLocalVariable localVariable = forVariables.get(0);
          JavaType lhsType = localVariable.getResolvedType();
          if( !Conversions.applyAssignmentConversion( elementType, collectionSym, lhsType, false, provider, jdkVersion ) )
          {
            error( (Sym) localVariable, ERROR_CANT_ASSIGN, elementType, lhsType );
          }
        }
      }
    }
    else {
      // A basic for loop requires every initializer and every update to be a valid expression
      // statement.
      processExpressionStatements(sym.getInitializationsSym());
      processExpressionStatements(sym.getUpdatesSym());
    }

    // The condition is checked only in the basic form. An absent condition, as in for(;;), is
    // allowed.
    if( sym.getForType() != 2)
    {
      Expr conditionalSym = sym.getConditionalSym();
      if( conditionalSym != null )
      {
        checkExpressionIsBoolean( conditionalSym );
      }
    }
    
    return sym;
  }

  private boolean isIterable(JavaType javaType)
  {
    // A null type is simply not iterable, so hierarchy entries need no null check at the call
    // sites.
    return ( javaType != null &&
             javaType.isInterface() &&
             "java.lang.Iterable".equals( javaType.getRawName() )
             );
  }
  public final JavaElement compile(SwitchStmt sym)
  {
    // The selector type is computed first and then drives the label checks. A disallowed type is
    // still returned, so its labels are compared against it.
    JavaType switchType = compileSwitchStmtSym( sym );

    //----------------------------------------------------
    // begin compiling switch labels
    //----------------------------------------------------
    compileSwitchLabels( switchType, sym );

    return null;
  }
  
  private void compileSwitchLabels(JavaType switchType, SwitchStmt sym)
  {
    // A missing body or inner block ends the label check without an error.
    BlockStmt switchStmtBlock = (BlockStmt) sym.getChild( (byte) 33 );
    if( switchStmtBlock == null )
    {
      return;
    }

    Sym switchBlock = switchStmtBlock.getChild( (byte) 2 );
    
    if( switchBlock == null )
    {
      return;
    }

    List labels = switchBlock.getChildren();
    // Constants are keyed by their toString text, so two labels whose constants print the same are
    // duplicates.
    Map<String, SwitchLabelSym> previousLabels = new HashMap();
    Iterator labelIter =labels.iterator();
    SwitchLabelSym defaultLabel = null;
    // Once a label has been seen, later non-label children are statements under it and are not
    // reported.
    boolean foundFirstLabel = false;
    
    while( labelIter.hasNext() )
    {
      Sym child = (Sym)labelIter.next();
      
      // symbol kind 23 is a switch label
      if( child.symKind == 23 )
      {
        foundFirstLabel = true;
        SwitchLabelSym labelSym = (SwitchLabelSym)child;
        
        Expr expr = labelSym.getExpressionSym();
        if( expr != null )
        {
          // A label expression needs a constant value. A non-constant label is reported and is not
          // recorded.
          Object constantValue = expr.getConstantValue();
          if( constantValue == null )
          {
            error( expr, ERROR_INVALID_EXPR_STMT );
          }
          else
          {
            //-----------------------------------
            // record and check for duplicates
            //-----------------------------------
            SwitchLabelSym previous = previousLabels.get( constantValue.toString() );
            // A repeat is reported against the first label with that text. The repeat is not
            // stored, so later repeats also point at the first label.
            if( previous != null )
            {
              //----------------------------------------------
              // error. already switch on the same value
              //----------------------------------------------
              error( expr, ERROR_DUPLICATE, constantValue.toString(), previous );
            }
            else 
            {
              //-------------------------------------------------------
              // else check the label type against the switch type
              //-------------------------------------------------------
              previousLabels.put( constantValue.toString(), labelSym );
              
              // With no selector type, labels are checked only for being constant and for
              // duplicates.
              if( switchType != null )
              {
                JavaType labelType = expr.getResolvedType();
                if( labelType != null )
                {
                  // A boxed label type is unboxed first. Then any primitive label passes for a
                  // primitive selector, and any other label must equal the selector type.
                  JavaType unboxedType = PrimitiveType.applyUnboxingConversion( labelType, jdkVersion );
                  if( unboxedType != null )
                  {
                    labelType = unboxedType;
                  }
                  if( ( labelType.isPrimitive() && switchType.isPrimitive() ) ||
                      labelType.equals(switchType)
                      )
                  {
                    // ok
                  }
                  else {
                    error( expr, ERROR_INVALID_EXPR_STMT, expr );
                  }
                }
              }
            }
          }
        }
        else  // no expression: default label
        {
          String labelText = labelSym.getText();
          // A label without an expression counts as default only when its text starts with
          // "default". A second default is reported against the first.
          if( labelText != null && labelText.startsWith("default") )
          {
            if( defaultLabel != null )
            {
              error( labelSym, ERROR_DUPLICATE, "default", defaultLabel );
            }
            else
            {
              defaultLabel = labelSym;
            }
          }
        }
      }
      else {
        // Children before the first label are reported unless their kind lies in 68 through 77.
        // The first range test excludes 68 to 74 and the second excludes 75 to 77.
        if( !foundFirstLabel && 
            ( child.symKind < 68 || child.symKind >= 75 ) &&
            ( child.symKind < 75 || child.symKind >= 78 )
          )
        {
          error( child, ERROR_MISSING_CASE_OR_DEFAULT_LABEL );
        }
      }
    }
    
  }
  
  private JavaType compileSwitchStmtSym( SwitchStmt sym)
  {
    Expr expr = sym.getExpressionSym();
    if( expr == null )
    {
      // With no selector expression, null is returned and labels are later checked without a type.
      return null;  // no switch expression
    }
    JavaType javaType = expr.getResolvedType();
    if( javaType != null )
    {
      // A boxed selector is unboxed first, so it is checked as its primitive.
      JavaType unboxed = PrimitiveType.applyUnboxingConversion(javaType, jdkVersion);
      if( unboxed != null )
      {
        javaType = unboxed;
      }
      if( javaType.isPrimitive() )
      {
        PrimitiveType primitive = (PrimitiveType)javaType;
        // Only primitive codes 1 to 4 return without error; any other primitive falls through to
        // the error below.
        switch( primitive.primCode )
        {
          // For all other primitive types, yield compile error
          case 1:
          case 2:
          case 3:
          case 4:
              return javaType;
        }
      }
      else {
        // Enums are allowed at any JDK level. Strings are allowed only from JDK 7, and are matched
        // by the simple name "String".
        if( javaType.isEnum() )
        {
          return javaType;
        }
        else if( jdkVersion.isJdk7OrAbove() )
        {
          if( "String".equals( javaType.getName() ) )
          {
            return javaType;
          }
        }
      }
      //-------------------------------------------------
      // if it gets here, then error
      //-------------------------------------------------
      error( expr, ERROR_TYPE_NOT_ALLOWED, javaType );
    }
    // The type is returned even after an error. Null comes back only when the selector is absent
    // or unresolved.
    return javaType;
  }

  public final JavaElement compile(ReturnStmt sym)
  {
    JavaType returnType = null;
    boolean isConstructor = false;
    // Assignment conversion is the default; the lambda branch below switches to method conversion.
    Conversions.ConversionType conversionType = Conversions.ConversionType.ASSIGNMENT;
    
    //----------------------------------------------------------------------------------------
    // find the enclosing method, constructor or lambda expression
    //----------------------------------------------------------------------------------------
    for( Sym owner = sym.getParentSym(); owner != null; owner = owner.getParentSym() )
    {
      // The walk stops at the first owner of kind 2 whose parent is marked kind 85 or is a lambda.
      // Kind-2 owners with other parents are passed over.
      if( owner.symKind == 2 )
      {
        Sym parent = owner.getParentSym();
        if( parent != null )
        {
          if( parent.is( (byte) 85 ) )
          {
            // symbol kind 19 is a method, 6 a constructor
            if( parent.symKind == 19 ||
                parent.symKind == 6
                )
            {
              returnType = ((SourceMethod)parent).getReturnType();
              isConstructor = parent.symKind == 6;
            }
            // A kind-85 parent that is neither a method nor a constructor ends the walk with
            // returnType still null.
            break;
          }
          else if( parent.symKind == 67 )
          {
            // Inside a lambda, the lambda's resolved type is used as the return type.
            returnType = ((SourceLambdaExpression)parent).getResolvedType();
            conversionType = Conversions.ConversionType.METHOD;
            break;
          }
        }
      }
    }
    
    Expr e = sym.getExpressionSym();
    
    // Constructors follow the void path, so a constructor returning a value is reported as a void
    // return.
    if( !isVoidType( returnType ) && !isConstructor )
    {
      if( returnType != null )
      {
        if( e != null )
        {
          // An expression that resolves to a type rather than a value is reported, and the
          // conversion check below still runs.
          JavaHasType hasType = e.getResolvedObject();
          if( hasType != null && hasType instanceof JavaType )
          {
            error( e, ERROR_TYPE_NOT_ALLOWED, hasType );
          }
          
          JavaType type = e.getResolvedType();
          if( type != null )
          {
            processConversion( returnType, e, conversionType );
          }
        }
        else
        {
          // A bare return in a non-void method is reported as assigning void to the return type.
          error( sym, ERROR_CANT_ASSIGN, PrimitiveType.getVoidType(), returnType);
        }
      }
    }
    else
    {
      if( e != null )
      {
        error( e, ERROR_VOID_RETURN );
      }
    }
    
    return null;
  }

  public final JavaElement compile(SynchStmt sym)
  {
    Expr e = sym.getExpressionSym();
    
    // A missing lock expression returns without an error.
    if( e == null )
      return null;
  
    // When the lock expression resolves to a type rather than an object, an object is required and
    // the error is raised.
    JavaHasType lhs = processExpression( e );

    if( lhs == null )
      return null;
    
    if( lhs instanceof JavaType)
    {
      error(e, ERROR_REQUIRE_OBJECT, lhs);
    }
    
    return null;
  }
  public final JavaElement compile(ThrowStmt sym)
  {
    Expr e = sym.getExpressionSym();
    if( e == null )
    {
      return null;
    }

     // From JDK 7, a thrown expression that compiles to a catch parameter returns before
     // checkException, so no exception check is made for it.
     if( jdkVersion.isJdk7OrAbove() )
     {
         //-------------
         // rethrowing a catch parameter (symbol kind 28) is not checked
         //-------------
         JavaElement thrownObject = e.getCompiledObject();
         if( thrownObject != null && thrownObject.isSourceElement() && ((SourceElement)thrownObject).getSymbolKind() == 28 )
         {
           return null;
         }
     }
    
    JavaType type = e.getResolvedType();
    if( type == null )
      return null;
    
    // An unresolved thrown expression is skipped; otherwise checkException validates the type for
    // this throw statement.
    checkException( sym, type );
    
    return null;
  }
  public final JavaElement compile(AssertStmt sym)
  {
    // The condition must be boolean. The optional detail expression, the kind-89 child at index 1,
    // may have any type except void.
    checkExpressionIsBoolean( sym.getExpressionSym() );

    Expr e = (Expr) sym.getNthChild( (byte) 89, 1);
    if( e != null )
    {
      JavaType type = e.getResolvedType();
      if( PrimitiveType.getVoidType().equals(type) )
      {
        error(e, ERROR_TYPE_NOT_ALLOWED, type);
      }
    }
    
    return sym;
  }

  public final JavaElement compile( IfStmt sym )
  {
    // Uses the same boolean check as the while, do and basic for conditions.
    checkExpressionIsBoolean( sym.getExpressionSym() );
    
    return sym;
  }

  public final JavaElement compile( WhileStmt sym )
  {
    checkExpressionIsBoolean( sym.getExpressionSym() );
    return sym;
  }
  
  public final JavaElement compile( DoStmt sym )
  {
    checkExpressionIsBoolean( sym.getExpressionSym() );
    return sym;
  }
  
  private void checkExpressionIsBoolean( Expr e )
  {
    if( e == null )
    {
      return;
    }
    JavaType type = e.getResolvedType();
    // Missing or unresolved conditions are skipped without an error.
    if( type == null)
    {
      return;
    }
    if( CompilerUtilities.isBooleanType(type) )
    {
      return;
    }
    // The expected type reported is primitive code 0, shown next to the actual type.
    error( e, ERROR_INCOMPATIBLE_TYPES, PrimitiveType.getPrimitiveType(0), type);
  }

  //--------------------------------------------
  // Annotation related process
  //--------------------------------------------
  
  private void processComponents( JavaType annotateType, AnnotateSym sym, ListExpr args )
  {
    // A missing or empty argument list leaves nothing to check and nothing is reported as missing.
    if( args == null )
    {
      return;
    }
    
    int count = args.getOperandCount();
    if( count == 0 )
    {
      return;
    }
    
    // The set starts with every element that lacks a default. Each matched name = value removes
    // its method, and whatever remains after the loop is reported.
    Set<JavaMethod> nonDefaultMethods = new HashSet();
    
    Collection<JavaMethod> methods = annotateType.getDeclaredMethods();
    for( JavaMethod method: methods )
    {
      if( method.getDefaultValue() == null )
      {
        nonDefaultMethods.add(method);
      }
    }
    
    if( count == 1 )
    {
      // A lone argument that is not name = value uses the value shorthand, so @A(5) is checked as
      // value = 5. That path runs its own missing-element check and returns before the report
      // loop.
      Expr e = args.getNthOperandSym(0);
      // opcode 6 is an assignment (name = value)
      if( e != null && e.exprOptcode != 6 )
      {
        //----------------------------------------------------
        // single value 
        //----------------------------------------------------
        processSingleValueNoName( annotateType, sym, e, nonDefaultMethods );
        return;
      }
    } 
    
    // Each argument is checked on its own, so one bad argument does not stop the others.
    for( int i=0; i<count; i++ )
    {
      Expr arg = args.getNthOperandSym(i);
      
      processNormalComponent(sym, arg, nonDefaultMethods);
    } 
    // Each element still unassigned gets its own error, unlike the no-argument path in compile,
    // which reports only the first.
    for( JavaMethod nonDefaultMethod: nonDefaultMethods )
    {
      error( sym, ERROR_MISSING_ANNOTATION_ARGUMENT, nonDefaultMethod );
    }
  }
  
  private void processSingleValueNoName( JavaType annotateType, AnnotateSym sym, Expr arg, Set<JavaMethod> nonDefaultMethods )
  {
    // The shorthand needs a no-argument element named value. Without one, the member is reported,
    // plus a missing-name error when some element lacks a default.
    JavaMethod valueM = annotateType.getDeclaredMethod("value", JavaType.EMPTY_ARRAY );
    if( valueM == null )
    {
      error(arg, ERROR_MEMBER_NOT_FOUND, "value", annotateType, annotateType.getQualifiedName());
      if( !nonDefaultMethods.isEmpty() )
      {
        error(arg, ERROR_MISSING_ANNOTATION_ELEMENT_NAME);
      }
      return;
    }
    
    Collection methods = annotateType.getDeclaredMethods();
    for (Iterator iterator = methods.iterator(); iterator.hasNext();)
    {
      // Every other element needs a default because the shorthand assigns only value. The first
      // one without a default is reported, and the value itself is then not checked.
      JavaMethod method = (JavaMethod)iterator.next();
      String name = method.getName();
      if( !"value".equals(name) )
      {
        if( method.getDefaultValue() == null )
        {
          error( sym, ERROR_MISSING_ANNOTATION_ARGUMENT, method );
          return;
        }
      }
    }
    
    //-------------------------------------
    // record use against entire text (could be text somewhere within)
    //-------------------------------------
    CompilerContext context = getCompilerContext();
    if( context != null )
    {
      // The usage is recorded against the context's symCookie, not against the argument
      // expression.
      recordUsage( context.symCookie, valueM );
    }
        
    JavaType expected = valueM.getResolvedType();
    
    Object value = processComponentValue( expected, arg );
    
    if( value != null )
    {
      // Only a value that passes processComponentValue is stored, with the raw constant beside it.
      // For example, 5 is kept beside {5} for an array element.
      sym.getComponents().assignValue( "value", value, arg == null ? null : arg.getConstantValue() );
    }
  }
  
  private void processNormalComponent( AnnotateSym sym, Expr arg, Set<JavaMethod> nonDefaultMethods )
  {
    // Any argument not of the form name = value is reported as missing its element name. In a list
    // of several arguments, this also applies to a positional first argument.
    if( arg.exprOptcode != 6 )
    {
      error(arg, ERROR_MISSING_ANNOTATION_ELEMENT_NAME);
      return;
    }
    
    Expr lhs = arg.getNthOperandSym(0);
    JavaHasType result = lhs.getResolvedObject();
    
    // The left side must resolve to an object of element kind 4, which is then used as a
    // QuickComponent. Anything else is an unknown element name.
    if( result != null && result.getElementKind() == 4 )
    {
      Expr rhs = arg.getNthOperandSym(1);
      QuickComponent qc = (QuickComponent)result;
      
      //----------------------------------------------
      // record and remove from non default methods
      //----------------------------------------------
      JavaMethod method = qc.getMethod();
      if( method != null )
      {
        CompilerContext context = getCompilerContext();
        if( context != null )
        {
          recordUsage( context.symCookie, method );
        }
        // Removing the method marks the element as supplied for the missing-argument report in
        // processComponents.
        nonDefaultMethods.remove(method);
      }
      
      JavaType expected = qc.getResolvedType();
      
      Object value = processComponentValue( expected, rhs );
      
      if( value != null )
      {
        sym.getComponents().assignValue( qc.getName(), value, rhs == null ? null : rhs.getConstantValue() );
      }
    }
    else
    {
      // When the expression has no name, the raw source text is used, so the error shows what was
      // written.
      String text = lhs.getName();
      if( text == null || text.isEmpty() )
      {
        text = lhs.getText();
      }
      error( lhs, ERROR_ANNOTATION_ELEMENT_NAME_NOT_FOUND, text );
    }
  }
  
  private Object processComponentValue( JavaType expected, Expr arg )
  {
    // Non-constant values are rejected first. An unresolved argument type returns null without an
    // error, and a null expected type accepts the value unchecked.
    Object value = arg.getConstantValue();
    if( value == null )
    {
      error( arg, ERROR_NOT_A_CONSTANT_EXPRESSION);
      return null;
    }
    JavaType argType = arg.getResolvedType();
    if( argType == null )
    {
      return null;
    }
    if( expected == null )
    {
      return value;
    }
    // Direct assignability returns the value unchanged; only otherwise is the single-value array
    // case tried.
    if( expected.isAssignableFrom(argType) )
    {
      return value;
    }
    if( expected.isArray() )
    {
      JavaType baseExpected = expected.getComponentType();
      // An array element also accepts a single value of its component type, wrapped in a
      // one-element Object[]. For example, x = "a" for a String[] element yields {"a"}. A null
      // component type accepts any value.
      if( baseExpected == null || baseExpected.isAssignableFrom(argType) )
      {
        //-----------------------------------------------------------
        // single value assigned as an array.  Allow and assign as an Object[]
        //-----------------------------------------------------------
        return new Object[] { value };
      }
    }
    
    // Reached when the value is neither assignable nor wrappable into the expected array.
    error( arg, ERROR_CANT_ASSIGN, argType, expected );
    return null;
  }

  //=============================================
  // VariableSym  symbol related process
  //=============================================
  
  public final JavaVariable process(VariableSym sym)
  {
    Expr e = sym.getExpressionSym();
    if( e != null )
    {
      JavaType lhsType = sym.getResolvedType();
      // Only a variable with an initializer is checked. The initializer must reach the declared
      // type by assignment conversion, including the constant range checks in processConversion.
      processConversion( lhsType, e, Conversions.ConversionType.ASSIGNMENT );
    }
    return sym;
  }

  /**
   * Looks up a variable with the given name in the enclosing scopes,
   * skipping scopes of kind 18 and stopping at a scope of kind 3.
   * 
   * @param  cookie the variable being declared; it is never returned.
   * @param  name name of variable to lookup.
   * @return the variable if found, <code>null</code> if not found.
   */
  private JavaVariable lookupExclusiveLocal(VariableSym cookie, String name)
  {
    CompilerContext context = getCompilerContext();
    
    if( context == null )
    {
      return null;
    }
    
    // The walk starts at cleanAndInitializeScope and advances with nextScope on the same context,
    // so it always begins from a fresh position.
    Sym scope = context.cleanAndInitializeScope();
    
    if( scope == null )
    {
      return null;
    }
    
    for( ; scope != null && scope.symKind != 3; scope = context.nextScope() )
    {
      if(  scope.symKind == 18 )
      {
        continue;
      }
      
      JavaVariable foundVariable = context.findVariable( scope, name, true  );
      
      // The declaring variable is skipped by identity, so it never counts as its own duplicate
      // even after recordDefine.
      if( foundVariable != null &&
          foundVariable != cookie
        )
      {
        return foundVariable;
      }
    }
    
    return null;   
  }
  
  protected final void processDuplicates( Collection variables )
  {
    HashMap<String,VariableSym> locals = null;
    
    for( Iterator things = variables.iterator(); things.hasNext();)
    {
      // Every element must be a VariableSym; any other type fails the cast.
      VariableSym variable = (VariableSym)things.next();
      
      String name = variable.getName();
      if( locals == null )
      {
        // The map is created on the first element, so an empty collection allocates nothing.
        locals = new HashMap();
      }
      VariableSym found = locals.get( name );
      if( found != null )
      {
        Sym cookie = variable;
        Sym nameSym = variable.getNameSym();
        if( nameSym != null )
        {
          cookie = nameSym;
        }
        // Each variable replaces the map entry for its name. For x, x, x, the second is reported
        // against the first and the third against the second. The error points at the name symbol
        // when one exists.
        error( cookie, ERROR_DUPLICATE, name, found );
      }
      locals.put( name, variable);
    }
  }
  
  protected final void processMethodDuplicates( Collection methods )
  {
    // Methods are grouped by name first, so signatures are compared only among methods that share
    // a name.
    HashMap<String,List<MethodSym>> previousMethodList = new HashMap( methods.size() );
    
    for( Iterator methodIter =methods.iterator(); methodIter.hasNext();)
    {
      MethodSym method = (MethodSym)methodIter.next();
      String methodName = method.getName();
      List<MethodSym> previousMethods = previousMethodList.get(methodName);
      if( previousMethods == null )
      {
        previousMethods = new ArrayList();
        previousMethodList.put(methodName, previousMethods);
      }
      previousMethods.add( method );
    }
    
    HashMap<String,MethodSym> methodSignatureList = new HashMap();
    
    for( List<MethodSym> previousMethods: previousMethodList.values() )
    {
      // A name used by a single method cannot clash and is skipped.
      if( previousMethods.size() > 1 )
      {
        // add to the methodSignatureList
        for( int y=0; y<previousMethods.size(); y++ )
        {
          //------------------------------------------------------------------------------
          // compare methods by a signature built from the erased parameter types
          //------------------------------------------------------------------------------
          MethodSym method       = previousMethods.get(y);
          String    signature    = methodEquivalenceSignature(method);
          // Within a group, the first method with a given erased signature is kept and each later
          // one is reported against it. m(List<String>) and m(List<Integer>) both erase to List,
          // so the second is reported.
          MethodSym previousMethod = methodSignatureList.get(signature);
          
          if( previousMethod != null )
          {
            String errorName;
            // Constructors are named after their owning class in the error, falling back to the
            // method name when no owner is found.
            if( method.isConstructor() )
            {
              JavaClass owner = method.getOwningClass();
              if( owner != null )
              {
                errorName = owner.getName();
              }
              else {
                errorName = method.getName();
              }
            }
            else {
              errorName = method.getName();
            }
            
            error( method, ERROR_DUPLICATE, errorName, previousMethod );
          }
          else 
          {
            methodSignatureList.put(signature, method);
          }
        }
        // The map is cleared for each name group. Signatures begin with the method name, so
        // different groups could not collide anyway.
        methodSignatureList.clear();
      }
    }
    
    previousMethodList.clear();
  }
  
  private static String methodEquivalenceSignature( SourceMethod method)
  {
    StringBuilder buf = new StringBuilder();
    
    buf.append(method.getName());
    buf.append('(');
        
    List<SourceVariable> parameters = method.getSourceParameters();
    // bufLength marks the position just after '(' so that a comma is added only before the second
    // and later appended types.
    int bufLength = buf.length();
    
    for( int x=0; x<parameters.size(); x++ )
    {
      SourceVariable parameter = parameters.get(x);
      // Do not include a leading parameter named 'this'
      if (x == 0 && method.getJdkVersion().isJdk8OrAbove() && "this".equals(parameter.getName()))
      {
        // From JDK 8, a leading parameter named this is left out of the signature.
        continue;
      }
     
      JavaType paramType = parameter.getResolvedType();
      if( paramType != null )
      {
        // use the erased type
        JavaType erasedType = paramType.getTypeErasure();
        // A parameter whose type or erasure does not resolve adds nothing to the signature.
        if( erasedType != null )
        {
          if( (buf.length() != bufLength) )
          {
            buf.append(", ");
          }
          
          // The result has the form name(sig1, sig2), using each erased type's signature.
          buf.append(erasedType.getTypeSignature() );
        }
      }
    }
    
    buf.append(')');
    
    return buf.toString();
  }
    
  private void processConversion(JavaType lhsType, Expr e, Conversions.ConversionType conversionType )
  {
    // Nothing is checked when the expression is absent or either side is unresolved.
    if( e == null || (lhsType == null) )
    {
      return;
    }
    JavaType rhsType = e.getResolvedType();
        
    if( rhsType == null )
    {
      return;
    }
    
    // unwrap expressions of symbol kind 65
    Expr unwrappedExpr = e;
    while( unwrappedExpr != null && unwrappedExpr.symKind == 65  )
    {
      // Wrappers of kind 65 are peeled through their kind-89 child at index 0, so the checks below
      // see the inner expression. Errors are still reported on the outer expression.
      unwrappedExpr = (Expr) unwrappedExpr.getNthChild( (byte) 89, 0 );
    }
    
    if( unwrappedExpr != null )
    {
      // checkForLambdaLhs may replace the target type before the lambda and method-reference
      // checks use it.
      lhsType = checkForLambdaLhs(unwrappedExpr, lhsType);
      
      // Lambda expression (symbol kind 67)
      if( unwrappedExpr.symKind == 67 )
      {
        // A lambda whose target is void must itself resolve to void. Anything else is reported and
        // the conversion stops.
        if( PrimitiveType.getVoidType().equals(lhsType) )
        {
          if( PrimitiveType.getVoidType().equals(rhsType) )
          {
            // void compatible
          }
          else {
            error(e, ERROR_CANT_ASSIGN, rhsType, lhsType);
            return;
          }
        }
      }
      // Method reference (symbol kind 66)
      else if( unwrappedExpr.symKind == 66 )
      {
        // Skip further method ref processing if it's void
        if( PrimitiveType.getVoidType().equals(lhsType) )
        {
          // A method reference with a void target returns with no further checks.
          return;
        }
      }
      
      if( unwrappedExpr.symKind != 66 )  
      {
        JavaHasType hasType = e.getResolvedObject();
        // Except for method references, an expression that resolves to a type rather than a value
        // is reported.
        if( hasType != null && hasType instanceof JavaType )
        {
          error(e, ERROR_TYPE_NOT_ALLOWED, hasType );
          return;
        }
      }
    }
    
    //---------------------------------------------------------
    // confirm integral constants fit into narrower types
    //---------------------------------------------------------
    Object constantRhsValue = e.getConstantValue();
    // An integral primitive constant bound for a byte, char or short target is accepted exactly
    // when it fits, and then no general conversion runs. byte b = 200 fails because 200 > 127,
    // while byte b = 100 passes.
    if(  rhsType.isPrimitive() &&
        ((PrimitiveType)rhsType).isIntegral() &&
        constantRhsValue instanceof Number 
      )
    {
      //byte value:  -128 to 127.
      //short values: -32,768 to 32,767
      //char : 0 thru 65535
      int value = ((Number)constantRhsValue).intValue();
      // getPrimitiveType applies the unboxing conversion to a non-primitive target, so a boxed
      // target can also reach these range checks.
      PrimitiveType primitiveLhs = getPrimitiveType(lhsType);
      if( primitiveLhs != null )
      {
        boolean constantValueError = false;
        boolean handled = false;
        switch( primitiveLhs.primCode )
        {
          case 1:   // byte
            constantValueError = (value > 127 || value < -128); 
            handled = true;
            break;
          case 2:   // char
            constantValueError = (value > 65535 || value < 0); 
            handled = true;
            break;
          case 3:   // short
            constantValueError = (value > 32767 || value < -32768);
            handled = true;
            break;
        }
        
        if( constantValueError )
        {
          error( e, ERROR_CANT_ASSIGN, rhsType, lhsType  );
          return;
        }
        
        // Targets with primitive codes other than 1, 2 and 3 fall through to the general
        // conversion below.
        if( handled )
        {
          // already tested
          return;
        }
      }
    }
    
    if( conversionType == Conversions.ConversionType.ASSIGNMENT )
    {
      // Assignment conversion is told whether the right side has a constant value.
      if( applyAssignmentConversion( rhsType, e, lhsType, (constantRhsValue != null), provider, jdkVersion ))

      {
        return;    // passed
      }
    }
    else {
      // In this layer the only other kind passed is METHOD, used for returns inside lambda bodies.
      assert conversionType == Conversions.ConversionType.METHOD;
      if( applyMethodConversion( rhsType, lhsType, true, provider, jdkVersion ) )
      {
        return;
      }
    }
    
    // Reached when neither conversion accepts the right-hand type.
    error( e, ERROR_CANT_ASSIGN, rhsType, lhsType );
  }
  
  private PrimitiveType getPrimitiveType( JavaType type )
  {
    if( !type.isPrimitive() )
    {
      // This may yield null for a type that cannot be unboxed; processConversion then skips the
      // range checks.
      return PrimitiveType.applyUnboxingConversion( type, jdkVersion );
    }
    return (PrimitiveType)type;
  }
  //-------------------------
  // lhs expressions
  //-------------------------
  public final void processExpressionStatements( ListExpr list )
  {
    // A null list is ignored without an error.
    if( list == null )
      return;
    
    // Each operand is checked separately, so one invalid update does not hide the others.
    for( Iterator things = list.getOperands().iterator(); things.hasNext();)
    {
      Expr e = (Expr)things.next();
      
      processExpressionStatement( e );
    }
  }
  public final void processExpressionStatement( Expr e )
  {
    if( e == null )
    {
      return;
    }

    // Kinds 52, 57 and 59 are accepted outright, and kind 64 only for opcodes 45 to 48. Every
    // other kind leaves the switch and reaches the error at the end.
    switch( e.symKind )
    {
      // expression kinds allowed as statements
      case 52:
      case 57:
      case 59:
        return;
        
      //-----------------------------------------------
      // operator expression: only some opcodes are allowed as statements
      //-----------------------------------------------
      case 64:
        switch( e.exprOptcode )
        {
          case 45:
          case 46:
          case 47:
          case 48:
            return;
            
          default:
            // Any other opcode of kind 64 is reported here and returns, so it is not reported
            // twice.
            error( e, ERROR_INVALID_EXPR_STMT );
            return;
        }
    }
    
    error( e, ERROR_INVALID_EXPR_STMT );
  }
  
}
