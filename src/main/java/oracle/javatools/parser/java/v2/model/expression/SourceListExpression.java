/*
 * An expression that is a list; adds nothing to SourceExpression.
 */
package oracle.javatools.parser.java.v2.model.expression;

public interface SourceListExpression extends SourceExpression
{

}
