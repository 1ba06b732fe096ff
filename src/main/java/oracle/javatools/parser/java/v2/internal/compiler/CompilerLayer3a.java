package oracle.javatools.parser.java.v2.internal.compiler;

import java.util.List;
import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.JdkVersion;
import oracle.javatools.parser.java.v2.common.PrimitiveType;
import oracle.javatools.parser.java.v2.internal.symbol.ClassSym;
import oracle.javatools.parser.java.v2.internal.symbol.Sym;
import oracle.javatools.parser.java.v2.internal.symbol.expr.AnnotateExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ArrayAccessExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ArrayCreatorExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.AssignExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ClassCreatorExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.Expr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.InfixExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.ListExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.LiteralExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.MethodCallExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.MethodReferenceExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.QuestionExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.TypeExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.TypecastExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.UnaryExpr;
import oracle.javatools.parser.java.v2.internal.symbol.expr.WrapperExpr;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaHasType;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

abstract class CompilerLayer3a extends CompilerLayer2
{
  public JavaHasType resolveName(Expr p0, JavaHasType p1, boolean p2)
  {
    throw new UnsupportedOperationException();
  }

  public JavaMethod resolveMethodCall(MethodCallExpr p0, JavaHasType p1, JavaType[] p2, JavaHasType[] p3, JavaType[] p4, boolean p5)
  {
    throw new UnsupportedOperationException();
  }

  public void resolveExceptions(Expr p0, JavaMethod p1)
  {
    throw new UnsupportedOperationException();
  }

  public List<JavaMethod> resolveMethod(MethodReferenceExpr p0, String p1, JavaHasType p2, JavaType[] p3)
  {
    throw new UnsupportedOperationException();
  }

  public JavaMethod resolveMethodCall(ClassCreatorExpr p0, JavaHasType p1, JavaType[] p2, JavaHasType[] p3, JavaType[] p4)
  {
    throw new UnsupportedOperationException();
  }

  public JavaType processExpressionType(Expr p0, boolean p1)
  {
    throw new UnsupportedOperationException();
  }

  public JavaHasType resolveName(MethodCallExpr p0, JavaHasType p1, Sym p2, String p3, boolean p4)
  {
    throw new UnsupportedOperationException();
  }

  public JavaHasType processExpression(Expr p0)
  {
    throw new UnsupportedOperationException();
  }

  public abstract JavaHasType resolve(LiteralExpr p0);

  public abstract JavaHasType resolve(AnnotateExpr p0);

  public abstract JavaHasType resolve(TypeExpr p0);

  public abstract JavaHasType resolve(WrapperExpr p0);

  public abstract JavaHasType resolve(ListExpr p0);

  public abstract JavaHasType resolve(QuestionExpr p0);

  public abstract JavaHasType resolve(TypecastExpr p0);

  public abstract JavaHasType resolve(ArrayAccessExpr p0);

  public abstract JavaHasType resolve(ArrayCreatorExpr p0);

  public abstract JavaHasType resolve(AssignExpr p0);

  public abstract JavaHasType resolve(InfixExpr p0);

  public abstract JavaHasType resolve(UnaryExpr p0);

  public ClassSym resolveEnclosingScope(Sym p0, JavaType p1)
  {
    throw new UnsupportedOperationException();
  }

}
