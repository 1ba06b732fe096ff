package oracle.javatools.parser.java.v2.internal.symbol;

import oracle.javatools.parser.java.v2.model.SourceFormalParameter;

public class FormalParameterSym extends VariableSym implements SourceFormalParameter
{
}
