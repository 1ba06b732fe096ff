/*
 * A PartSym with no members of its own, which SymFactory builds for kind 23.
 */
package oracle.javatools.parser.java.v2.internal.symbol;

public class SwitchLabelSym extends PartSym
{
}
