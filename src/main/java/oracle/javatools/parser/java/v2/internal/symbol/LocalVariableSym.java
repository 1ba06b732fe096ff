/*
 * A local variable that takes all its behavior from VariableSym.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.SourceLocalVariable;

public class LocalVariableSym extends VariableSym implements SourceLocalVariable
{
}
