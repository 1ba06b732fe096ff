package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.SourceVariable;

public abstract class VariableSym extends TreeSym implements SourceVariable
{

}
