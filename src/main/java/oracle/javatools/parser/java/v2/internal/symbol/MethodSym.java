/*
 * Represents a method or constructor declaration, where kind 6 means constructor. It answers the
 * model's questions from its child syms: formal parameters, throws clause, type parameters and
 * default value. Types come from each child's resolved type, and compiling runs resolve, then the
 * inherited compile, then the compiler's compile.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import oracle.javatools.parser.java.v2.internal.compiler.CompilerDriver;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.model.JavaElement;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.JavaTypeVariable;
import oracle.javatools.parser.java.v2.model.JavaVariable;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceVariable;

public class MethodSym extends MemberSym implements SourceMethod
{
  public Expr getDefaultValueSym()
  {
    return getExpressionSym();
  }

  public Object getDefaultValue()
  {
    Expr value = getDefaultValueSym();
    // Null without a default expression; otherwise that expression's constant value.
    return (value != null) ? value.getConstantValue() : null;
  }

  /**
   * The return type, with the brackets after the formals (memberDims).
   */
  @Override
  public TypeSym getTypeSym()
  {
    // For "int f()[]" memberDims is 1, so the return type is int[].
    return TypeSym.addDims(super.getTypeSym(), this, memberDims);
  }

  public boolean isConstructor()
  {
    return symKind == 6;
  }

  public List<SourceVariable> getSourceParameters()
  {
    TreeSym formals = (TreeSym)getChild((byte)12);
    // Parameters are the formals child's children under filter 96; a method with no formals child
    // gets kEmptyList.
    return (formals != null) ? formals.getChildren((byte)96) : kEmptyList;
  }

  public Collection<JavaVariable> getParameters()
  {
    // The raw Collection cast is needed because List<SourceVariable> does not convert to
    // Collection<JavaVariable>.
    return (Collection)getSourceParameters();
  }

  public JavaType[] getParameterTypes()
  {
    List<SourceVariable> parameters = getSourceParameters();
    JavaType[] types = new JavaType[parameters.size()];
    for (int i = 0; i < types.length; i++)
    {
      // There is one slot per parameter, in parameter order, holding that parameter's resolved
      // type.
      types[i] = parameters.get(i).getResolvedType();
    }
    return types;
  }

  public List getSourceExceptions()
  {
    TreeSym clause = (TreeSym)getChild((byte)24);
    return (clause != null) ? clause.getChildren((byte)27) : kEmptyList;
  }

  public JavaType getReturnType()
  {
    return getResolvedType();
  }

  public boolean hasTypeParameters()
  {
    return getChild((byte)26) != null;
  }

  public Collection<JavaTypeVariable> getTypeParameters()
  {
    return getChildren((byte)26);
  }

  public boolean hasActualTypeArguments()
  {
    // A declaration carries no actual type arguments, so this is false and the next method returns
    // an empty list.
    return false;
  }

  public Collection getActualTypeArguments()
  {
    return Collections.emptyList();
  }

  @Override
  public int getElementKind()
  {
    return 8;
  }

  @Override
  public JavaElement getCompiledObject()
  {
    return this;
  }

  /**
   * The types of the throws clause that resolved.
   */
  public Collection<JavaType> getExceptionTypes()
  {
    List<JavaType> types = new ArrayList<JavaType>();
    for (Iterator iterator = getSourceExceptions().iterator(); iterator.hasNext(); )
    {
      JavaType type = ((TypeSym)iterator.next()).getResolvedType();
      // Unresolved entries are dropped: for "throws IOException, Missing" with Missing unresolved,
      // only IOException's type is returned.
      if (type != null)
      {
        types.add(type);
      }
    }
    return types;
  }

  @Override
  protected JavaElement resolveImpl(CompilerDriver compiler)
  {
    return compiler.resolve(this);
  }

  @Override
  protected JavaElement compileImpl(CompilerDriver compiler)
  {
    // Resolve first, then the inherited compile, then the compiler's compile; the inherited step's
    // result is returned.
    compiler.resolve(this);
    JavaElement result = super.compileImpl(compiler);
    compiler.compile(this);
    return result;
  }
}
