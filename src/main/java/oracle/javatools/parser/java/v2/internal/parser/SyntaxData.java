/*
 * Holds a sym's kids during parsing; ParserLayer6.build visits kids[0..kidCount) before calling
 * buildSelf on the sym.
 */
package oracle.javatools.parser.java.v2.internal.parser;

import oracle.javatools.parser.java.v2.internal.symbol.Sym;

public class SyntaxData
{
  public boolean flag_noProcess;

  public Sym[] kids;

  public int kidCount;
}
