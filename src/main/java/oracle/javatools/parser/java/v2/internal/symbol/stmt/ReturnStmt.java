package oracle.javatools.parser.java.v2.internal.symbol.stmt;

import oracle.javatools.parser.java.v2.internal.symbol.TreeSym;

public class ReturnStmt extends TreeSym
{

}
