package oracle.javatools.parser.java.v2.internal.symbol.expr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import oracle.javatools.parser.java.v2.common.CommonUtilities;
import oracle.javatools.parser.java.v2.common.QuickLocalVariable;
import oracle.javatools.parser.java.v2.common.QuickMethod;
import oracle.javatools.parser.java.v2.internal.symbol.LambdaParameterSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;
import oracle.javatools.parser.java.v2.internal.symbol.TypeSym;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.javatools.parser.java.v2.model.SourceLambdaParameter;
import oracle.javatools.parser.java.v2.model.expression.SourceLambdaExpression;

/**
 * A lambda (kind 67): its parameters (kind 31) in a kind 12 sym, then an expression or a block.
 * It resolves to its target functional method, so its resolved type is that method's return type.
 */
public class LambdaExpr extends Expr implements SourceLambdaExpression
{
  public Sym getFormalsSym()
  {
    return getChild((byte)12);
  }

  /**
   * The parameters are declared with their types.
   */
  public boolean hasFormalParameters()
  {
    List<SourceLambdaParameter> parameters = getFormalParameters();
    // An empty parameter list counts as not declared; the first parameter decides for all of them.
    return !parameters.isEmpty() && !((LambdaParameterSym)parameters.get(0)).isInferredFormalParameter();
  }

  public List<SourceLambdaParameter> getFormalParameters()
  {
    TreeSym formals = (TreeSym)getFormalsSym();
    // With no kind 12 sym this is the shared empty list, never null.
    return (formals != null) ? formals.getChildren((byte)31) : kEmptyList;
  }

  /**
   * The declared parameter types; null for an inferred parameter.
   */
  public JavaType[] getFormalParameterTypes()
  {
    List<SourceLambdaParameter> parameters = getFormalParameters();
    JavaType[] types = new JavaType[parameters.size()];
    for (int i = 0; i < types.length; i++)
    {
      TypeSym typeSym = ((LambdaParameterSym)parameters.get(i)).getTypeSym();
      types[i] = (typeSym != null) ? typeSym.getResolvedType() : null;
    }
    return types;
  }

  /**
   * The functional method the lambda implements. As an argument of a resolved call it comes from
   * the call's parameter type with the inferred type arguments put in. A parameter type that
   * still mentions a type variable the inference left open is unknown (null), not that variable.
   */
  public JavaMethod getTargetMethod()
  {
    JavaHasType resolved = getResolvedObject();
    // A lambda that did not resolve, or resolved to something that is not a method, has no target.
    if (!(resolved instanceof JavaMethod))
    {
      return null;
    }
    JavaMethod method = (JavaMethod)resolved;
    List<JavaTypeVariable> open = new ArrayList<JavaTypeVariable>();
    // open collects the type variables that are treated as unknown when the parameter types are
    // checked below.
    JavaMethod fromCall = getTargetMethodFromCall(open);
    if (fromCall != null)
    {
      method = fromCall;
    }
    List<JavaVariable> parameters = new ArrayList<JavaVariable>();
    // A method taken from the call, or any unknown parameter, needs a new method; otherwise the
    // resolved one is returned as it is.
    boolean changed = fromCall != null;
    for (JavaType type : method.getParameterTypes())
    {
      boolean unknown = CommonUtilities.mentionsOpenVariable(type, this, open);
      changed |= unknown;
      // An unknown parameter type becomes a null type rather than the open variable.
      parameters.add(QuickLocalVariable.createLocalVariable(unknown ? null : type, null));
    }
    // The new method keeps the return type and name of the chosen method; only its parameters
    // differ.
    return changed ? QuickMethod.createMethod(null, (char)1, method.getReturnType(), method.getName(),
                                              parameters, null)
                   : method;
  }

  /**
   * The functional method of the resolved call's parameter type, adding to open the type
   * variables the call's inference may have left open; null when there is none.
   */
  private JavaMethod getTargetMethodFromCall(List<JavaTypeVariable> open)
  {
    Sym list = getParentSym();
    // Only a lambda that is an argument, in a kind 55 list under a kind 57 or 59 call, takes its
    // target from the call.
    Sym invoke = (list != null && list.symKind == 55) ? list.getParentSym() : null;
    JavaHasType call = (invoke != null && (invoke.symKind == 57 || invoke.symKind == 59))
                         ? ((Expr)invoke).getResolvedObject() : null;
    if (!(call instanceof JavaMethod))
    {
      return null;
    }
    JavaMethod callee = (JavaMethod)call;
    // The callee's own type parameters may be left uninferred, so all of them count as open.
    open.addAll(callee.getTypeParameters());
    JavaType[] parameterTypes = callee.getParameterTypes();
    // Search back from the last argument for this lambda's position in the list.
    int index = ((Expr)list).getOperandCount() - 1;
    while (index >= 0 && ((Expr)list).getNthOperandSym(index) != this)
    {
      index--;
    }
    // Not found, or a callee with no parameters: the call gives no target.
    if (index < 0 || parameterTypes.length == 0)
    {
      return null;
    }
    // An argument past the last parameter maps to that parameter: in f(a, b, l) with two
    // parameters, l uses the second.
    JavaType parameterType = parameterTypes[Math.min(index, parameterTypes.length - 1)];
    // A varargs argument at or past the last parameter uses the array's component type, so with
    // String... it gets String.
    if (callee.isVarargs() && index >= parameterTypes.length - 1)
    {
      parameterType = parameterType.getComponentType();
    }
    // Only kind 59 uses the call's resolved type. Its erasure is generic when that class declares
    // type parameters.
    JavaType created = (invoke.symKind == 59) ? callee.getResolvedType() : null;
    JavaType generic = (created != null) ? created.getTypeErasure() : null;
    if (generic != null && generic.hasTypeParameters())
    {
      Collection<JavaType> arguments = created.getActualTypeArguments();
      // Given type arguments replace the class's type parameters in the parameter type. Without
      // them those parameters stay open.
      if (created.hasActualTypeArguments() && !arguments.isEmpty())
      {
        parameterType = CommonUtilities.substitute(symFile.getProvider(), parameterType,
                                                   generic.getTypeParameters(),
                                                   arguments.toArray(JavaType.EMPTY_ARRAY));
      }
      else
      {
        open.addAll(generic.getTypeParameters());
      }
    }
    JavaMethod functional = CommonUtilities.getFunctionalInterfaceMethod(parameterType);
    // The interface method must take as many parameters as the lambda declares, or the call gives
    // no target.
    return (functional != null && functional.getParameterTypes().length == getFormalParameters().size())
           ? functional : null;
  }
}
