/*
 * A DocTagSym subclass with no members; it inherits all its behaviour.
 */
package oracle.javatools.parser.java.v2.internal.symbol.doc;

public class DocInlineTagSym extends DocTagSym
{
}
