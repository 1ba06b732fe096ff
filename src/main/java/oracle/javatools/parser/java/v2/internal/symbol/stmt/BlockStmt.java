/*
 * A statement sym with no behaviour beyond what PartSym provides.
 */
package oracle.javatools.parser.java.v2.internal.symbol.stmt;

import oracle.javatools.parser.java.v2.internal.symbol.PartSym;

public class BlockStmt extends PartSym
{

}
