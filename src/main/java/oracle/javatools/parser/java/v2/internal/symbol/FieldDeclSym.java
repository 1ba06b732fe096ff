package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.SourceVariableDeclaration;

/**
 * A field declaration (kind 9): modifiers, annotations, type and its variables (kind 10).
 */
public class FieldDeclSym extends MemberSym implements SourceVariableDeclaration
{
}
