/*
 * Works out the result type of each kind of expression during compilation, reporting problems
 * through error() and usually falling back to a default type so later checks can still run. The
 * resolve overloads dispatch on the expression kind or operator code into private handlers. Unary
 * and infix operators go through handlePrimitiveOperator or handleBinaryOperator, which get
 * operand types from processNthOperand and processHasType. processNthOperand also checks that an
 * operand flagged as an lvalue resolves to a variable-like element. When flag_forgiving is set,
 * several handlers return their default or left-hand type early without checking operands.
 */
package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.Collection;
import java.util.Iterator;

import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.PrimitiveType;
import oracle.javatools.parser.java.v2.internal.symbol.AnnotateSym;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.AnnotateExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ArrayAccessExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ArrayCreatorExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.AssignExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.InfixExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ListExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.LiteralExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.QuestionExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.TypeExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.TypecastExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.UnaryExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.WrapperExpr;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.scanner.LexerLiteral;
import oracle.javatools.parser.java.v2.util.Conversions;

/**
 * Third layer of compiler, deals with source and resolving types.
 */
abstract class CompilerLayer3c extends CompilerLayer3b
{

  /**
   * PRIMOP values are passed only to handlePrimitiveOperator and BINOP values only to
   * handleBinaryOperator; both sets reuse 0 to 3, so a value is meaningful only to its own method.
   * PRIMOP_ADD accepts String operands and otherwise falls through to arithmetic promotion once
   * the first operand is checked as numeric.
   */
  private static final byte PRIMOP_ADD = 0;
  /** Implies numeric operands with unary promotion */
  private static final byte PRIMOP_ARITHMETIC = 1;
  /**
   * Operands must pass isIntegralOrBooleanType; the default result is PRIMITIVE_objects[4].
   */
  private static final byte PRIMOP_BITWISE = 2;
  /**
   * Operands must pass isBooleanType; the default result is PRIMITIVE_objects[0], and under
   * flag_forgiving that default is returned without looking at operands.
   */
  private static final byte PRIMOP_LOGICAL = 3;
  /** Implies LHS is typed. LHS is type of expression. */
  private static final byte BINOP_ASSIGNMENT = 0;
  /**
   * Both operands are unboxed and must be numeric; the result is always PRIMITIVE_objects[0].
   */
  private static final byte BINOP_COMPARISON = 1;
  /** Implies LHS is not typed. LHS is type boolean. */
  private static final byte BINOP_EQUALITY = 2;
  /**
   * Each operand is unary-promoted on its own and must be integral; the result is the promoted
   * left operand.
   */
  private static final byte BINOP_SHIFT = 3;

  /**
   * Resolves and perhaps checks LiteralExpr.
   */
  @Override
  public final JavaHasType resolve(LiteralExpr e)
  {
    // A literal expression with no lexer literal attached resolves to null rather than panicking.
    LexerLiteral literal = e.literal;
    if (literal == null)
    {
      return null;
    }
    JavaType type;
    // Each case picks a type, and the method returns that type's getThisValue(), which is a value
    // of the type rather than the type itself.
    switch (literal.literalToken)
    {
    case 8:
      // int
      type = PrimitiveType.PRIMITIVE_objects[4];
      break;
    case 9:
      // long
      type = PrimitiveType.PRIMITIVE_objects[5];
      break;
    case 10:
      // float
      type = PrimitiveType.PRIMITIVE_objects[6];
      break;
    case 11:
      // double
      type = PrimitiveType.PRIMITIVE_objects[7];
      break;
    case 12:
      // boolean
      type = PrimitiveType.PRIMITIVE_objects[0];
      break;
    case 13:
      // char
      type = PrimitiveType.PRIMITIVE_objects[2];
      break;
    case 14:
      // java.lang.String
      type = getPreloadedClass((byte) 6);
      break;
    case 15:
      // null
      type = PrimitiveType.PRIMITIVE_objects[8];
      break;
    default:
      // An unknown literal token calls panic and then returns null, so callers still need to
      // handle a null result.
      panic(e);
      return null;
    }
    // getPreloadedClass can return null, in which case the String literal resolves to null.
    if (type != null)
    {
      return type.getThisValue();
    }
    return null;
  }

  /**
   * Resolves and perhaps checks AnnotateExpr.
   */
  @Override
  public final JavaHasType resolve(AnnotateExpr e)
  {
    AnnotateSym annotateSym = e.getAnnotateSym();
    if (annotateSym == null)
    {
      return null;
    }
    // The symbol resolves itself through the driver; the cast assumes this compiler object is also
    // a CompilerDriver at runtime.
    return(JavaAnnotation) annotateSym.resolve((CompilerDriver) this);
  }

  /**
   * Resolves and perhaps checks TypeExpr.
   */
  @Override
  public final JavaHasType resolve(TypeExpr e)
  {
    TypeSym typeSym = e.getTypeSym();
    if (typeSym == null)
    {
      return null;
    }
    return(JavaType) typeSym.resolve((CompilerDriver) this);
  }

  /**
   * Resolves and perhaps checks WrapperExpr.
   */
  @Override
  public final JavaHasType resolve(WrapperExpr e)
  {
    // A wrapper takes the type of its first child, and that child still receives the lvalue check
    // in processNthOperand.
    return processNthOperand(e, 0);
  }

  /**
   * Resolves and perhaps checks ListExpr.
   */
  @Override
  public final JavaHasType resolve(ListExpr e)
  {
    // Only list expressions with exprOptcode 5 are typed here; any other list resolves to null.
    // getDimension uses the same code to spot nested lists.
    if (e.exprOptcode != 5)
    {
      return null;
    }

    boolean hasError = false;
    Sym parentSym = e.getParentSym();
    // A list whose parent has symKind 55 and grandparent symKind 57 or 59 is reported as an
    // illegal method argument, and the target-type checks below are skipped.
    if (parentSym != null && parentSym.symKind == 55)
    {
      Sym grandParent = parentSym.getParentSym();
      if (grandParent != null && (grandParent.symKind == 57
          || grandParent.symKind == 59))
      {
        error(e, ERROR_ILLEGAL_METHOD_ARGUMENT_EXPRESSION);
        hasError = true;
      }
    }
    if (!hasError)
    {
      JavaType targetType = null;
      // Only the first candidate target type is used; an empty collection leaves the target null,
      // and no element checks are made.
      Collection<JavaType> targetTypes = CommonUtilities.getTargetType(e, null);
      if (targetTypes.size() > 0)
      {
        targetType = targetTypes.iterator().next();
      }
      if (targetType != null)
      {
        if (!targetType.isArray())
        {
          error(e, ERROR_ILLEGAL_ARRAY_INITIALIZER);
        }
        else
        {
          // see if each piece of the list assignment conversion
          // is assignment compatible with the component type
          targetType = targetType.getComponentType();
          if (targetType != null)
          {
            Iterator iterator = e.getOperands().iterator();
            while (iterator.hasNext())
            {
              Expr expr = (Expr) iterator.next();
              // Nested lists (code 5) are skipped here because they are checked when they resolve
              // themselves against their own target.
              if (expr != null && expr.exprOptcode != 5)
              {
                // A lambda element is checked against the functional method's resolved type
                // instead of the raw component type.
                JavaType thisTargetType = checkForLambdaLhs(expr, targetType);
                JavaType exprJavaType = expr.getResolvedType();
                // Whether the element has a constant value is passed to the conversion, so a
                // constant may be accepted where a non-constant expression of the same type is
                // not.
                boolean constantValue = (expr.getConstantValue() != null);
                if (!Conversions.applyAssignmentConversion(exprJavaType, thisTargetType, constantValue, provider))
                {
                  error(expr, ERROR_ILLEGAL_ARRAY_INITIALIZER);
                }
              }
            }

          }

        }
      }
    }
    // The result is an array of the null type, not of the target component type, and its dimension
    // counts the nesting; for example {{1},{2}} gives dimension 2.
    int dimension = getDimension(e, 1);
    PrimitiveType nullType = PrimitiveType.PRIMITIVE_objects[8];
    return provider.getArrayType(nullType, dimension).getThisValue();
  }

  /** Get the dimension for possibly nested list expressions. */
  private int getDimension(SourceExpression expr, int dimension)
  {
  
    // Each level adds its own 1 to the value returned for a nested list operand, and
    // innerDimension keeps the value from the last nested list seen. Trace for {{{1}}}: the
    // innermost call returns 1, the middle call returns 1+1=2, and the top call returns 1+2=3.
    int innerDimension = 0;
    int operandCount = expr.getOperandCount();
    for (int x = 0; x < operandCount; x++)
    {
      SourceExpression operand = expr.getOperandAt(x);
      if (operand != null && operand.getExpressionCode() == 5)
      {
        innerDimension = getDimension(operand, dimension);
      }
    }
    return dimension + innerDimension;
  }

  /**
   * Resolves and perhaps checks QuestionExpr.
   */
  @Override
  public final JavaHasType resolve(QuestionExpr e)
  {
    return handleQuestion(e);
  }

  /**
   * Resolves and perhaps checks TypecastExpr.
   */
  @Override
  public final JavaHasType resolve(TypecastExpr e)
  {
    return handleTypecast(e);
  }

  /**
   * Resolves and perhaps checks ArrayAccessExpr.
   */
  @Override
  public final JavaHasType resolve(ArrayAccessExpr e)
  {
    return handleArrayDereference(e);
  }

  /**
   * Resolves and perhaps checks ArrayCreatorExpr.
   */
  @Override
  public final JavaHasType resolve(ArrayCreatorExpr e)
  {
    TypeSym typeSym = e.getTypeSym();
    // The type symbol must already be resolved; if its resolved type is null, the creator resolves
    // to null.
    JavaType type = typeSym.getResolvedType();
    if (type == null)
    {
      return null;
    }

    Expr list = e.getNthOperandSym(0);
    // Only when the first operand has expression code 26 and at least one operand does
    // createArrayType wrap the type, using the operand count as the number of added dimensions.
    // For example, a count of 2 adds two dimensions.
    if (list.getExpressionCode() == 26)
    {
      int operandCount = list.getOperandCount();
      if (operandCount > 0)
      {
        type = createArrayType(provider, type, list.getOperandCount());
      }
    }
    return type.getThisValue();
  }

  /**
   * Resolves and perhaps checks AssignExpr.
   */
  @Override
  public final JavaHasType resolve(AssignExpr e)
  {
    // Assignments share the infix path; processInfix picks assignment handling from the operator
    // code.
    return processInfix(e);
  }

  /**
   * Resolves and perhaps checks InfixExpr.
   */
  @Override
  public final JavaHasType resolve(InfixExpr e)
  {
    return processInfix(e);
  }

  /**
   * Resolves and perhaps checks UnaryExpr.
   */
  @Override
  public final JavaHasType resolve(UnaryExpr e)
  {
    // The operator code selects the handler. Qualified this and super return directly because they
    // yield a variable or value, not a type that needs getThisValue().
    int op = e.getOperatorCode();
    JavaType type;
    switch (op)
    {
    case 41:
      type = handlePrimitiveOperator(e, PRIMOP_LOGICAL);
      break;
    case 9:
      type = handlePrimitiveOperator(e, PRIMOP_BITWISE);
      break;
    case 45:
    case 46:
    case 47:
    case 48:
      type = handlePrePostIncPrePostDec(e);
      break;
    case 37:
    case 44:
      type = handlePrimitiveOperator(e, PRIMOP_ARITHMETIC);
      break;
    case 14:
      type = handleClassLiteral(e);
      break;
    case 50:
      return handleQualifiedThis(e);
    case 49:
      return handleQualifiedSuper(e);
    default:
      panic(e);
      return null;
    }
    if (type != null)
    {
      return type.getThisValue();
    }
    return null;
  }

  /**
   * Resolves the nth child of child kind 89 with processExpression and returns that result. It
   * also follows the operand down through symKind 63 (second operand) and symKind 65 (first
   * operand) to a leaf, and if the operand is flagged as an lvalue, it requires the leaf to
   * resolve to element kind 4, 5 or 7.
   */
  private JavaHasType processNthOperand(Expr e, int n)
  {

    /* process node */
    Expr opnp = (Expr) e.getNthChild((byte) 89, n);
    if (opnp == null)
    {
      return null;
    }
    JavaHasType javaHasType = processExpression(opnp);
    // locate the "leaf" expression
    Expr finalOpnp = opnp;
    // For example, a symKind 65 node whose first operand is a plain expression stops at that plain
    // expression after one step.
    leaf:
    while (true)
    {
      if (finalOpnp == null)
      {
        break;
      }
      switch(finalOpnp.symKind)
      {
        case 63:
          finalOpnp = (Expr) finalOpnp.getSecondOperand();
          break;
        case 65:
          finalOpnp = (Expr) finalOpnp.getFirstOperand();
          break;
        default:
          break leaf;
      }
    }
    // The leaf is resolved again on its own so its element kind can be tested; the value returned
    // is still the operand's own result, not the leaf's.
    JavaHasType finalHasType = finalOpnp != null ? processExpression(finalOpnp) : null;
    /* prevent assignments to methods and packages */
    if (finalOpnp == null || finalOpnp.getOperatorCode() == 16)
    {
      return javaHasType;
    }

    if (finalHasType != null && opnp.flag_lvalue())
    {
      int elementKind = finalHasType.getElementKind();
      switch (elementKind)
      {
      case 4:
      case 5:
      case 7:
        break;
      default:
        // no assignments to methods or packages
        error(e, ERROR_REQUIRE_VARIABLE);
      }
    }
    return javaHasType;
  }

  private JavaType processNthOperandType(Expr e, int n)
  {
    // Converts the operand's result to a JavaType without parameterizing generic methods.
    return processHasType(processNthOperand(e, n), false);
  }

  // when requested, a generic method without type arguments is parameterized
  // with the first bound of each of its type parameters
  private JavaType processHasType(JavaHasType hasType, boolean resolveMethodTypeParams)
  {
    // A null input gives null. Otherwise the result is always hasType.getResolvedType(), possibly
    // after replacing a generic method with a parameterized one.
    if (hasType != null)
    {
      // this has type parameters but we need a parameterized method
      // so we're going to transform it
      if (resolveMethodTypeParams && hasType.getElementKind() == 8)
      {
        JavaMethod method = (JavaMethod) hasType;
        if (method.hasTypeParameters() && !method.hasActualTypeArguments())
        {
          Collection<JavaTypeVariable> typeParams = method.getTypeParameters();

          JavaType[] typeArgs = new JavaType[typeParams.size()];

          Iterator<JavaTypeVariable> typeParamIter = typeParams.iterator();
          int count = 0;
          while (typeParamIter.hasNext())
          {
            JavaTypeVariable typeParam = typeParamIter.next();
            Collection<JavaType> bounds = typeParam.getBounds();
            JavaType bound;
            // A type parameter with no bounds uses the resolved type of preloaded class (byte) 4,
            // the same class handleTypecast falls back to.
            if (bounds.isEmpty())
            {
              bound = getPreloadedClass((byte) 4).getResolvedType();
            }
            else
            {
              bound = bounds.iterator().next();
              if (bound != null)
              {
                bound = bound.getResolvedType();
              }
            }
            // If any bound fails to resolve, the loop stops early, count stays below the parameter
            // count, and the method is left unparameterized.
            if (bound == null)
            {
              break;
            }
            typeArgs[count++] = bound;
          }
          if (count == typeParams.size())
          {
            hasType = CommonUtilities.createParameterizedMethod(provider, method, typeArgs);
          }
        }
      }
      return hasType.getResolvedType();
    }
    return null;
  }

  /**
   * Process infix expressions.
   *
   * @param e infix expression
   * @return JavaHasType
   */
  public final JavaHasType processInfix(Expr e)
  {
    // The first switch maps operator codes to a handler and operator family. Instanceof returns
    // directly because its result is already a value.
    int op = e.getOperatorCode();
    JavaType type;
    switch (op)
    {
    case 7:
    case 8:
    case 10:
    case 11:
    case 12:
    case 13:
      type = handlePrimitiveOperator(e, PRIMOP_BITWISE);
      break;
    case 28:
    case 29:
    case 51:
    case 52:
    case 56:
    case 57:
      type = handleBinaryOperator(e, BINOP_SHIFT);
      break;
    case 17:
    case 18:
    case 31:
    case 32:
    case 33:
    case 34:
    case 35:
    case 36:
      type = handlePrimitiveOperator(e, PRIMOP_ARITHMETIC);
      break;

    case 21:
    case 22:
    case 25:
    case 30:
      type = handleBinaryOperator(e, BINOP_COMPARISON);
      break;

    case 20:
    case 42:
      type = handleBinaryOperator(e, BINOP_EQUALITY);
      break;

    case 23:
      return handleInstanceof(e);

    case 6:
      type = handleBinaryOperator(e, BINOP_ASSIGNMENT);
      break;
    case 3:
    case 43:
      type = handlePrimitiveOperator(e, PRIMOP_LOGICAL);
      break;
    case 1:
    case 2:
      type = handlePrimitiveOperator(e, PRIMOP_ADD);
      break;
    default:
      panic(e);
      return null;
    }
    // post-process
    switch (op)
    {
    case 2:
    case 8:
    case 11:
    case 13:
    case 18:
    case 29:
    case 32:
    case 34:
    case 36:
    case 52:
    case 57:
      {
        JavaType assignedToType = processNthOperandType(e, 0);
        if (assignedToType != null)
        {
          type = assignedToType;
        }
      }
    default:
      break;
    }
    if (type != null)
    {
      return type.getThisValue();
    }
    return null;

  }

  /**
   * Handle primitive operators.
   *
   * @param e expression
   * @param primop kind of primitive operator
   * @return result type
   */
  private JavaType handlePrimitiveOperator(Expr e, byte primop)
  {
    // The default result is used for missing, void or invalid operands so checking can go on;
    // logical operators default to PRIMITIVE_objects[0] and all others to PRIMITIVE_objects[4].
    JavaType defaultReturn;
    switch (primop)
    {
    case PRIMOP_LOGICAL:
      defaultReturn = PrimitiveType.PRIMITIVE_objects[0];
      if (flag_forgiving)
      {
        return defaultReturn;
      }
      break;
    default:
      defaultReturn = PrimitiveType.PRIMITIVE_objects[4];
    }
    int opnCount = e.getOperandCount();
    if (opnCount == 0)
    {
      return defaultReturn;
    }
    JavaType attempt = processNthOperandType(e, 0);
    boolean isString = false;
    JavaType lhsType = null;
    // A void or unresolved first operand is not reported here; lhsType simply becomes the default.
    if (attempt != null && !isVoidType(attempt))
    {
      switch (primop)
      {
        case PRIMOP_ADD:
          lhsType = attempt;
          // String is recognized only by its raw name, and from then on every remaining operand is
          // accepted without checks.
          isString = "java.lang.String".equals(lhsType.getRawName());
          break;
        case PRIMOP_ARITHMETIC:
          if (isNumericType(attempt, jdkVersion))
          {
            lhsType = attempt;
          }
          break;
        case PRIMOP_BITWISE:
          if (isIntegralOrBooleanType(attempt, jdkVersion))
          {
            lhsType = attempt;
          }
          break;
        case PRIMOP_LOGICAL:
          if (isBooleanType(attempt))
          {
            lhsType = attempt;
          }
          break;
      }
      if (lhsType == null)
      {
        error(e.getNthOperandSym(0), ERROR_INVALID_OPERATION, attempt);
      }
    }
    if (lhsType == null)
    {
      lhsType = defaultReturn;
    }
    // With one operand, the result is its unary promotion; if promotion fails, the operand is
    // reported and null is returned.
    if (opnCount == 1)
    {
      JavaType unary = applyUnaryPromotion(lhsType, jdkVersion);
      if (unary != null)
      {
        return unary;
      }
      error(e.getNthOperandSym(0), ERROR_INVALID_OPERATION, lhsType);
      return null;
    }
    // Later operands are folded left to right into lhsType. Each case either continues when the
    // operand is acceptable or breaks to the shared error report at the end of the loop.
    for (int opn = 1; opn < opnCount; ++opn)
    {
      JavaType rhsType = processNthOperandType(e, opn);
      // An unresolved right operand becomes the default without an error, while a void one is
      // reported first.
      if (rhsType == null)
      {
        rhsType = defaultReturn;
      }
      else if (isVoidType(rhsType))
      {
        error(e.getNthOperandSym(opn), ERROR_INVALID_OPERATION, rhsType);
        rhsType = defaultReturn;
      }
      switch (primop)
      {
        case PRIMOP_ADD:
          if (isString)
          {
            continue;
          }
          if (rhsType != null && "java.lang.String".equals(rhsType.getRawName()))
          {
            isString = true;
            lhsType = rhsType;
            continue;
          }
          else if (opn == 1)
          {
            JavaType attempt0 = lhsType;
            lhsType = null;
            if (isNumericType(attempt0, jdkVersion))
            {
              lhsType = attempt0;
            }
            if (lhsType == null)
            {
              error(e.getNthOperandSym(0), ERROR_INVALID_OPERATION, attempt0);
              lhsType = defaultReturn;
            }
          }
          // fall through
        case PRIMOP_ARITHMETIC:
          // Binary promotion both widens the running type and acts as the validity test; a null
          // result breaks to the error report.
          JavaType newType = applyBinaryPromotion(lhsType, rhsType, jdkVersion);
          if (newType != null)
          {
            lhsType = newType;
            continue;
          }
          break;
        case PRIMOP_BITWISE:
          // if first argument was numeric
          if (isIntegralOrBooleanType(attempt, jdkVersion))
          {
            JavaType promoted = applyBinaryPromotion(lhsType, rhsType, jdkVersion);
            if (promoted != null)
            {
              lhsType = promoted;
              continue;
            }
          }
          // On failure the running type is promoted against itself before the operand is reported,
          // so the fold continues with a normalized type.
          lhsType = applyBinaryPromotion(lhsType, lhsType, jdkVersion);
          break;
        case PRIMOP_LOGICAL:
          if (isBooleanType(rhsType))
          {
            continue;
          }
          break;
      }
      error(e.getNthOperandSym(opn), ERROR_INVALID_OPERATION, rhsType);
    }
    return lhsType;
  }

  /**
   * Handle binary operator.
   *
   * @param e expression
   * @param binop binary operator code
   * @return discovered result type
   */
  private JavaType handleBinaryOperator(Expr e, byte binop)
  {
    // For assignment the default is null, so a missing or unresolved left side yields null rather
    // than a guessed type.
    JavaType defaultReturn;
    switch (binop)
    {
    case BINOP_ASSIGNMENT:
      defaultReturn = null;
      break;
    case BINOP_COMPARISON:
    case BINOP_EQUALITY:
      defaultReturn = PrimitiveType.PRIMITIVE_objects[0];
      if (flag_forgiving)
      {
        return defaultReturn;
      }
      break;
    default:
      defaultReturn = PrimitiveType.PRIMITIVE_objects[4];
    }

    int opnCount = e.getOperandCount();
    if (opnCount == 0)
    {
      return defaultReturn;
    }
    // Only equality parameterizes generic methods on both sides, so a generic method can be
    // compared with a concrete type.
    JavaType lhsType = processHasType(processNthOperand(e, 0), binop == BINOP_EQUALITY);
    // With one operand, only assignment and shift produce a type; comparison and equality return
    // the boolean default.
    if (opnCount == 1)
    {
      switch (binop)
      {
        case BINOP_ASSIGNMENT:
          return lhsType;
        case BINOP_SHIFT:
          if (lhsType != null)
          {
            lhsType = applyUnaryPromotion(lhsType, jdkVersion);
          }
          else
          {
            lhsType = defaultReturn;
          }
          break;
        default:
          return defaultReturn;
      }
    }
    JavaType rhsType = null;
    // The right operand is resolved directly rather than through processNthOperand, and a lambda
    // right side first replaces lhsType with the functional method's type for every operator
    // family.
    Expr opnp = (Expr) e.getNthChild((byte) 89, 1);
    if (opnp != null)
    {
      // need to check for lambda expr
      lhsType = checkForLambdaLhs(opnp, lhsType);
      JavaHasType rhsHasType = processExpression(opnp);
      rhsType = processHasType(rhsHasType, binop == BINOP_EQUALITY);
    }
    switch (binop)
    {
    case BINOP_ASSIGNMENT:
      if (flag_forgiving)
      {
        return lhsType;
      }
      // Both operands are resolved again here. If either side resolves to a JavaType itself rather
      // than a value of one, the left is reported as not assignable and the right as a type not
      // allowed.
      JavaHasType lhsHasType = processNthOperand(e, 0);
      if (lhsHasType != null && lhsHasType instanceof JavaType )
      {
        error(e.getNthOperandSym(0), ERROR_NOT_ASSIGNABLE, lhsHasType);
      }
      JavaHasType rhsHasType = processNthOperand(e, 1);
      if (rhsHasType != null && rhsHasType instanceof JavaType )
      {
        error(e.getNthOperandSym(1), ERROR_TYPE_NOT_ALLOWED, rhsHasType);
      }

      SourceExpression rhsExpr = e.getSecondOperand();

      // Assignment is tried in order: as is, then with the right side treated as a constant, then
      // against the component type when the left is an array and isComponentAssignment holds. The
      // left type is returned even after an error.
      if (applyAssignmentConversion(rhsType, rhsExpr, lhsType, false, provider, jdkVersion))
      {
        // assignable as is
      }
      else if (applyAssignmentConversion(rhsType, rhsExpr, lhsType, true, provider, jdkVersion))
      {
        // assignable as a constant
      }
      else if (lhsType.isArray() && isComponentAssignment(e))
      {
        JavaType targetType = lhsType.getComponentType();
        if (!applyAssignmentConversion(rhsType, rhsExpr, targetType, true, provider, jdkVersion))
        {
          error(e.getNthOperandSym(1), ERROR_CANT_ASSIGN, rhsType, lhsType);
        }
      }
      else
      {
        error(e.getNthOperandSym(1), ERROR_CANT_ASSIGN, rhsType, lhsType);
      }
      return lhsType;

    case BINOP_COMPARISON:
      // If either side is unresolved, no check is made; the result is always the boolean default.
      if (lhsType == null || rhsType == null)
      {
        return defaultReturn;
      }
      PrimitiveType lhs = PrimitiveType.applyUnboxingConversion(lhsType, jdkVersion);
      if (lhs == null || !lhs.isNumeric())
      {
        error(e.getNthOperandSym(0), ERROR_INVALID_OPERATION, lhsType);
      }
      PrimitiveType rhs = PrimitiveType.applyUnboxingConversion(rhsType, jdkVersion);
      if (rhs == null || !rhs.isNumeric())
      {
        error(e.getNthOperandSym(1), ERROR_INVALID_OPERATION, rhsType);
      }
      applyBinaryPromotion(lhs, rhs, jdkVersion);
      return defaultReturn;
    case BINOP_EQUALITY:
      // binary equality requires lhsType == rhsType or is
      // cast compatible
      if (lhsType == null || rhsType == null)
      {
        return defaultReturn;
      }
      // Equality first tries casting conversion in both directions. If neither works, each
      // non-primitive side is replaced by its unboxed type when one exists, and casting is retried
      // before falling back to binary promotion in either order. Only when all of these fail is
      // the right operand reported.
      if (!Conversions.applyCastingConversion(lhsType, rhsType, provider, jdkVersion)
          && !Conversions.applyCastingConversion(rhsType, lhsType, provider, jdkVersion))
      {
        if (!lhsType.isPrimitive())
        {
          JavaType unboxedType = PrimitiveType.applyUnboxingConversion(lhsType, jdkVersion);
          if (unboxedType != null)
          {
            lhsType = unboxedType;
          }
        }
        if (!rhsType.isPrimitive())
        {
          JavaType unboxedType = PrimitiveType.applyUnboxingConversion(rhsType, jdkVersion);
          if (unboxedType != null)
          {
            rhsType = unboxedType;
          }
        }
        if (Conversions.applyCastingConversion(lhsType, rhsType, provider, jdkVersion)
            || Conversions.applyCastingConversion(rhsType, lhsType, provider, jdkVersion))
        {
          return defaultReturn;
        }
        if (applyBinaryPromotion(lhsType, rhsType, jdkVersion) != null)
        {
          return defaultReturn;
        }
        if (applyBinaryPromotion(rhsType, lhsType, jdkVersion) != null)
        {
          return defaultReturn;
        }
        error(e.getNthOperandSym(1), ERROR_INVALID_OPERATION, rhsType);
      }
      return defaultReturn;

    case BINOP_SHIFT:
      // Each side is promoted separately, unlike arithmetic, so the right operand's type never
      // widens the result.
      JavaType promotedLhs = applyUnaryPromotion(lhsType, jdkVersion);
      if (!isIntegralType(promotedLhs, jdkVersion))
      {
        error(e.getNthOperandSym(0), ERROR_INVALID_OPERATION, lhsType);
      }
      JavaType promotedRhs = applyUnaryPromotion(rhsType, jdkVersion);
      if (!isIntegralType(promotedRhs, jdkVersion))
      {
        error(e.getNthOperandSym(1), ERROR_INVALID_OPERATION, rhsType);
      }

      // the promoted left operand type is the result type
      return promotedLhs;
    default:
      panic(e);

    } return null;
  }

  /**
   * Handle array dereference.
   *
   * @param e array dereference
   * @return array dereference type
   */
  private JavaHasType handleArrayDereference(Expr e)
  {

    // Each index removes one array level. For example, a two-dimensional int array with two
    // indexes goes to a one-dimensional int array and then to int, and each index is
    // unary-promoted and must be integral.
    JavaType lhsType = processNthOperandType(e, 0);
    JavaType componentType = null;
    Expr list = e.getNthOperandSym(1);
    int count = list.getOperandCount();
    for (int i = 0; i < count; i++)
    {
      if (lhsType == null)
      {
        return null;
      }
      componentType = lhsType.getComponentType();
      if (componentType == null)
      {
        // A non-array at any level is reported, and the error result is returned as the
        // expression's type.
        return(JavaHasType) error(e.getNthOperandSym(0), ERROR_REQUIRE_ARRAY, lhsType);
      }
      JavaType rhsType = processNthOperandType(list, i);
      // An unresolved index, or forgiving mode, returns the component type of the current level at
      // once.
      if (rhsType == null || flag_forgiving)
      {
        return componentType.getThisValue();
      }
      rhsType = applyUnaryPromotion(rhsType, jdkVersion);
      if (rhsType != null && !isIntegralType(rhsType, jdkVersion))
      {
        error(e.getNthOperandSym(1), ERROR_INVALID_OPERATION, rhsType);
      }
      lhsType = componentType;
    }
    // An empty index list leaves componentType null, so the result is null.
    if (componentType == null)
    {
      return null;
    }
    return componentType.getThisValue();
  }

  /**
   * Handle class literals.
   *
   * @param e expression
   * @return class literal type
   */
  private JavaType handleClassLiteral(UnaryExpr e)
  {
    // If the preloaded class (byte) 0 is missing, the literal resolves to null; if it has no type
    // parameters, the raw class is returned without looking at the operand.
    JavaClass javaLangClass = getPreloadedClass((byte) 0);
    if (javaLangClass == null)
    {
      return null;
    }
    if (!javaLangClass.hasTypeParameters())
    {
      return javaLangClass;
    }
    JavaType lhsType = processNthOperandType(e, 0);
    if (lhsType != null)
    {
      try
      {
        // A parameterized operand is reported, but its erasure is still used as the type argument.
        if (lhsType.hasActualTypeArguments())
        {
          error(e.getNthOperandSym(0), ERROR_GENERIC_TYPE, lhsType);
        }
        JavaType classType = lhsType.getTypeErasure();
        // On JDK 5 and above, a primitive operand is boxed so that the type argument is a
        // reference type.
        if (classType.isPrimitive() && jdkVersion.isJdk5OrAbove())
        {
          classType = PrimitiveType.applyBoxingConversion((PrimitiveType) classType, provider, jdkVersion);
        }
        JavaType[] arguments = { classType };
        // If creating the parameterized type throws IllegalArgumentException, the catch drops to
        // the raw class below.
        return createParameterizedType(provider, javaLangClass, arguments);
      }
      catch (IllegalArgumentException ex)
      {
        // fall back to the raw class
      }
    }
    return javaLangClass;
  }

  /**
   * Process instanceof expression.
   *
   * @param e instanceof expression
   * @return type is boolean
   */
  private JavaHasType handleInstanceof(Expr e)
  {
    // The result is always a boolean value; the checks below only report errors.
    JavaType booleanType = PrimitiveType.PRIMITIVE_objects[0];
    JavaHasType booleanVar = booleanType.getThisValue();
    if (flag_forgiving)
    {
      return booleanVar;
    }
    JavaHasType rhsHasType = processNthOperand(e, 1);
    JavaType rhsType = rhsHasType != null ? processHasType(rhsHasType, false) : null;
    // The right operand must resolve to element kind 3 and must not be primitive.
    if ((rhsHasType != null && rhsHasType.getElementKind() != 3) || (rhsType != null && rhsType.isPrimitive()))
    {
      // rhs must be a non-primitive type
      error(e.getNthOperandSym(1), ERROR_INVALID_OPERATION, rhsHasType);
    }

    JavaHasType lhsHasType = processNthOperand(e, 0);
    if (lhsHasType != null)
    {
      // lhs must not be a type literal
      if (lhsHasType.getElementKind() == 3)
      {
        error(e.getNthOperandSym(0), ERROR_INVALID_OPERATION, lhsHasType);
      }
      else
      {
        JavaType lhsType = processHasType(lhsHasType, false);
        if (lhsType != null)
        {
          // A primitive left operand is rejected except the null type, which is matched by name.
          // Otherwise, the left must be castable to the right.
          if (lhsType.isPrimitive() && !"null".equals(lhsType.getQualifiedName()))
          {
            error(e.getNthOperandSym(0), ERROR_INVALID_OPERATION, lhsType);
          }
          else if (rhsType != null && !Conversions.applyCastingConversion(lhsType, rhsType, provider, jdkVersion))
          {
            error(e.getNthOperandSym(0), ERROR_CANT_TYPECAST, lhsType, rhsType);
          }
        }
      }
    }

    return booleanVar;
  }

  /**
   * Handle pre- and post-increment or decrement.
   *
   * @param e expression
   * @return type of expression
   */
  private JavaType handlePrePostIncPrePostDec(Expr e)
  {
    // Missing or unresolved operands give PRIMITIVE_objects[4]; under forgiving, the operand's
    // type is returned unchecked.
    JavaType integerType = PrimitiveType.PRIMITIVE_objects[4];

    int opnCount = e.getOperandCount();
    if (opnCount == 0)
    {
      return integerType;
    }
    JavaType lhsType = processNthOperandType(e, 0);
    if (lhsType == null)
    {
      return integerType;
    }
    if (flag_forgiving)
    {
      return lhsType;
    }
    // Promotion against PRIMITIVE_objects[4] serves only as a numeric check; its result is
    // discarded, and the operand's own type is returned.
    JavaType result = applyBinaryPromotion(lhsType, integerType, jdkVersion);
    if (result == null)
    {
      error(e.getNthOperandSym(0), ERROR_INVALID_OPERATION, lhsType);
    }
    return lhsType;
  }

  /**
   * Handle qualified this expression.
   *
   * @param e expression starting with the word "this"
   * @return type of this expression
   */
  private JavaHasType handleQualifiedThis(Expr e)
  {
    JavaType lhsType = processNthOperandType(e, 0);
    if (lhsType == null)
    {
      return null;
    }

    return processThisSuperQualifier(e, lhsType);
  }

  private JavaHasType processThisSuperQualifier(Expr e, JavaType lhsType)
  {
    // Finds the enclosing class that matches the qualifier and returns its this variable, or null
    // when no enclosing scope matches.
    ClassSym found = resolveEnclosingScope(e, lhsType);
    if (found != null)
    {
      // Resolve enclosing variable
      return found.getThisVariable();
    }
    return null;
  }

  /**
   * Handle qualified super expression.
   *
   * @param e super expression
   * @return type of super expression
   */
  private JavaHasType handleQualifiedSuper(Expr e)
  {
    JavaType lhsType = processNthOperandType(e, 0);
    if (lhsType == null)
    {
      return null;
    }

    // interface qualifier of super on Java 8 and above
    if (e.getJdkVersion().isJdk8OrAbove() && lhsType.isInterface())
    {
      return lhsType.getThisValue();
    }
    
    // For a class qualifier, the enclosing class's this variable is reduced to its type and then
    // to its superclass; a missing superclass gives null.
    JavaHasType qualifier = processThisSuperQualifier(e, lhsType);
    JavaType qualifierType = processHasType(qualifier, false);
    if (qualifierType == null)
    {
      return null;
    }
    JavaType superType = qualifierType.getSuperclass();
    if (superType != null)
    {
      return superType.getThisValue();
    }
    return null;
  }

  /**
   * Perform question processing for question expression.
   *
   * @param e question expression
   */
  private JavaHasType handleQuestion(Expr e)
  {
    JavaType firstType = processNthOperandType(e, 0);
    // The condition must be boolean. An unresolved condition is not reported.
    if (firstType != null && !isBooleanType(firstType))
    {
      error(e.getNthOperandSym(0), ERROR_INVALID_OPERATION, firstType);
    }

    JavaHasType lhs = processNthOperand(e, 1);
    JavaHasType rhs = processNthOperand(e, 2);

    // If either branch is unresolved, the other branch is returned unchanged, without combining
    // types.
    if (lhs == null)
    {
      return rhs;
    }
    if (rhs == null)
    {
      return lhs;
    }
    JavaType lhsType = lhs.getResolvedType();
    if (lhsType == null)
    {
      return rhs;
    }
    JavaType rhsType = rhs.getResolvedType();
    if (rhsType == null)
    {
      return lhs;
    }

    // Reference equality with an input type tells whether the original branch result can be
    // reused. Otherwise, a new value of the combined type is returned.
    JavaType resultType = handleQuestion(e, lhsType, rhsType);
    if (resultType == lhsType)
    {
      return lhs;
    }
    if (resultType == rhsType)
    {
      return rhs;
    }
    if (resultType == null)
    {
      // Incompatible branches are reported on the third operand, and the second branch's result is
      // returned.
      error(e.getNthOperandSym(2), ERROR_CANT_ASSIGN, rhsType, lhsType);
      return lhs;
    }
    else
    {
      return resultType.getThisValue();
    }
  }

  /**
   * Handle type cast expression.
   *
   * @param e type cast expression
   */
  private JavaHasType handleTypecast(Expr e)
  {
    JavaType lhsType = processNthOperandType(e, 0);
    if (lhsType == null)
    {
      // An unresolved cast type falls back to a value of preloaded class (byte) 4, or null if that
      // class is missing.
      JavaClass object = getPreloadedClass((byte) 4);
      if (object != null)
      {
        return object.getThisValue();
      }
      return null;
    }
    if (flag_forgiving)
    {
      return lhsType.getThisValue();
    }

    JavaType rhsType = null;
    Expr rhsExpression = (Expr) e.getNthChild((byte) 89, 1);
    if (rhsExpression != null)
    {
      JavaHasType rhsHasType = processExpression(rhsExpression);
      rhsType = processHasType(rhsHasType, false);
    }
    if (rhsType != null)
    {
      // A lambda operand is checked against the functional method's type, but the error message
      // and the result still use the declared cast type.
      JavaType newLhsType = checkForLambdaLhs(rhsExpression, lhsType);
      if (!applyCastingConversion(rhsType, newLhsType, provider, jdkVersion))
      {
        error(e, ERROR_CANT_TYPECAST, rhsType, lhsType);
      }
    }
    return lhsType.getThisValue();
  }

  // Question/Conditional rules
  //
  // If both arguments are identical (eg java.lang.String) then it does not
  // matter what you pick!
  //
  // If one argument is primitive and one boxed then the boxed is unboxed
  // (numeric promotion is applied to the second argument)
  //
  // If one argument is primitive and the other not it is boxed and the lub
  // is used for the types
  //
  // If both arguments are primitive the types are combined
  //

  /**
   * Handle type.
   *
   * @param expr expression
   * @param one type A
   * @param two type B
   */
  private JavaType handleQuestion(Expr expr, JavaType one, JavaType two)
  {
    // equals() short-circuits identical types before any boxing or promotion.
    if (one.equals(two))
    {
      return one;
    }

    boolean oneIsPrimitive = one.isPrimitive();
    boolean twoIsPrimitive = two.isPrimitive();
    // When exactly one side is primitive, the primitive is always passed first, so the mixed
    // overload can unbox or box the reference side.
    if (oneIsPrimitive || twoIsPrimitive)
    {
      if (oneIsPrimitive && twoIsPrimitive)
      {
        return handleQuestionImpl(expr, (PrimitiveType) one, (PrimitiveType) two);
      }
      // apply boxing conversion as necessary
      if (oneIsPrimitive)
      {
        return handleQuestionImpl(expr, (PrimitiveType) one, two);
      }
      // A wrapper that unboxes keeps its place, so the int-constant check sees each operand's type.
      PrimitiveType oneUnboxed = PrimitiveType.applyUnboxingConversion(one, jdkVersion);
      if (oneUnboxed != null)
      {
        return handleQuestionImpl(expr, oneUnboxed, (PrimitiveType) two);
      }
      // The primitive is passed first so the two-argument overload can box the other side.
      return handleQuestionImpl(expr, (PrimitiveType) two, one);
    }
    
    // both non-primitive
    // apply unboxing and numeric promotion
    PrimitiveType oneUnboxed = PrimitiveType.applyUnboxingConversion(one, jdkVersion);
    // Two references are combined as primitives only when both unbox to numeric types; otherwise
    // the subtype and least-upper-bound path decides.
    PrimitiveType twoUnboxed = PrimitiveType.applyUnboxingConversion(two, jdkVersion);
    if (oneUnboxed != null && oneUnboxed.isNumeric() && twoUnboxed != null && twoUnboxed.isNumeric())
    {
      return handleQuestionImpl(expr, oneUnboxed, twoUnboxed);
    }
    // okay, that failed, neither argument is assignment compatible -
    // we throw the buck to the least upper bound machinery
    return handleQuestionImpl(one, two);
  }

  /**
   * Handle two types.
   *
   * @param one type A
   * @param two type B
   */
  private JavaType handleQuestionImpl(JavaType one, JavaType two)
  {
    // When one type is a subtype of the other, the wider type wins. Before JDK 5, unrelated types
    // give null, which the caller reports.
    if (one.isSubtypeOf(two))
    {
      return two;
    }
    if (two.isSubtypeOf(one))
    {
      return one;
    }
    if (!jdkVersion.isJdk5OrAbove())
    {
      return null;
    }
    return leastUpperBound(provider, one, two);
  }

  /**
   * Handle one type and another.
   *
   * @param expr question expression
   * @param one type A
   * @param two type B
   */
  private JavaType handleQuestionImpl(Expr expr, PrimitiveType one, JavaType two)
  {
    // A null branch paired with a reference type yields the reference type directly.
    if ("null".equals(one.getQualifiedName()))
    {
      return two;
    }
    // An unboxable reference is combined as a primitive pair; otherwise the primitive is boxed and
    // the reference rules apply.
    PrimitiveType twoUnboxed = PrimitiveType.applyUnboxingConversion(two, jdkVersion);
    if (twoUnboxed != null)
    {
      return handleQuestionImpl(expr, one, twoUnboxed);
    }
    // no prim type for ref type - so just do boxing
    JavaType oneBoxed = applyBoxingConversion(one, provider, jdkVersion);
    if (oneBoxed != null)
    {
      return handleQuestionImpl(oneBoxed, two);
    }
    return null;
  }

  /**
   * Handle question with two primitive types.
   *
   * @param expr question expression
   * @param one type A
   * @param two type B
   */
  private JavaType handleQuestionImpl(Expr expr, PrimitiveType one, PrimitiveType two)
  {
    // an int constant may take the narrower type of the other operand
    Expr left = (Expr) expr.getNthChild((byte) 89, 1);
    Expr right = (Expr) expr.getNthChild((byte) 89, 2);
    // Only one side's constant is tried: if the first type qualifies, the second is not checked
    // even when the first attempt returns null.
    if (one.primCode == 4 && left.getConstantValue() != null)
    {
      JavaType type = handleQuestionOneConstant(left, two);
      if (type != null)
      {
        return type;
      }
    }
    else if (two.primCode == 4 && right.getConstantValue() != null)
    {
      JavaType type = handleQuestionOneConstant(right, one);
      if (type != null)
      {
        return type;
      }
    }

    if (one.isSubtypeOf(two))
    {
      return two;
    }
    if (two.isSubtypeOf(one))
    {
      return one;
    }
    // Have two types
    JavaType promoted = applyBinaryPromotion(one, two, jdkVersion);
    if (promoted != null)
    {
      return promoted;
    }
    // Left or right one could now be unboxed prim
    if ("null".equals(one.getName()))
    {
      return applyBoxingConversion(two, provider, jdkVersion);
    }
    if ("null".equals(two.getName()))
    {
      return applyBoxingConversion(one, provider, jdkVersion);
    }
    // two primitive types, not subtype relationship, no language
    // conversion -> null
    return null;
  }

  /**
   * Handle question using one constant value as one of the operands.
   *
   * @param one the operand that is a constant
   * @param otherType the non-constant operand's type
   */
  private JavaType handleQuestionOneConstant(Expr one, PrimitiveType otherType)
  {
    // Only Integer constants qualify, and the other type wins only when the value fits its range.
    // For example, 100 with primCode 1 fits -128..127 and returns the other type, while 200
    // returns null, so the caller falls back to subtype and promotion rules.
    Object value = one.getConstantValue();
    if (value instanceof Integer)
    {
      int intValue = ((Integer) value).intValue();
      if (otherType.primCode == 1 && intValue >= java.lang.Byte.MIN_VALUE
          && intValue <= java.lang.Byte.MAX_VALUE)
      {
        return otherType;
      }
      // For primCode 2 the range is 0..65535, so a negative constant returns null.
      if (otherType.primCode == 2 && intValue >= java.lang.Character.MIN_VALUE
          && intValue <= java.lang.Character.MAX_VALUE)
      {
        return otherType;
      }
      if (otherType.primCode == 3 && intValue >= java.lang.Short.MIN_VALUE
          && intValue <= java.lang.Short.MAX_VALUE)
      {
        return otherType;
      }
    }
    return null;
  }

  /**
   * Determine if rhs of an assignment operator is a lambda expr (skipping
   * enclosing wrapper expressions) and if so return the functional method's
   * resolved type; otherwise just pass back the lhsType
   */
  protected JavaType checkForLambdaLhs(Expr rhsExpression, JavaType lhsType)
  {
    // Wrapper nodes (symKind 65) are stripped through their first child before testing for a
    // lambda (symKind 67).
    while (rhsExpression != null && (rhsExpression.symKind == 65))
    {
      rhsExpression = (Expr) rhsExpression.getNthChild((byte) 89, 0);
    }
    if (rhsExpression != null && rhsExpression.symKind == 67)
    {
      // When the target has no functional method, the lambda case still returns the given type
      // unchanged.
      JavaMethod method = CommonUtilities.getFunctionalInterfaceMethod(lhsType);
      if (method != null)
      {
        return method.getResolvedType();
      }
    }
    return lhsType;
  }
}
