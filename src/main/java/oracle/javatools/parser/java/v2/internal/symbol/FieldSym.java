package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.internal.symbol.doc.DocCommentSym;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;

/**
 * A variable of a field declaration (kind 9), which holds the modifiers, type and doc comment;
 * the brackets after its name (varDims) add to that type. Like a local variable it is checked
 * against the variables declared before it and its initializer against its type.
 */
public class FieldSym extends VariableSym implements SourceFieldVariable
{
  private TreeSym getDeclaration()
  {
    // Only a parent of kind 9 counts as the declaration; any other parent falls back to the
    // variable's own data.
    return (symParent instanceof TreeSym && symParent.symKind == 9) ? (TreeSym)symParent : null;
  }

  public SourceExpression getInitializer()
  {
    return getExpressionSym();
  }

  @Override
  public DocCommentSym getJavadocSym()
  {
    DocCommentSym doc = super.getJavadocSym();
    TreeSym declaration = getDeclaration();
    // The variable's own doc comment wins; the declaration's is used only when it has none.
    return (doc == null && declaration != null) ? declaration.getJavadocSym() : doc;
  }

  @Override
  public int getModifiers()
  {
    TreeSym declaration = getDeclaration();
    // Modifiers come from the declaration, so all variables of one declaration share them.
    return (declaration != null) ? declaration.getModifiers() : super.getModifiers();
  }

  @Override
  public boolean isDeprecated()
  {
    TreeSym declaration = getDeclaration();
    // Deprecated if either the variable itself or its declaration is marked so.
    return super.isDeprecated() || (declaration != null && declaration.isDeprecated());
  }

  @Override
  public int getElementKind()
  {
    return 5;
  }

  public JavaClass getOwningClass()
  {
    return getOwningClassSym();
  }
}
